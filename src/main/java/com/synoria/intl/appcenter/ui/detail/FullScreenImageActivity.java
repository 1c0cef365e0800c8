/*
 * Shows a list of image URLs full screen in a swipeable pager, opening at the index passed in the
 * intent and animating in and out as a shared element. The pager's transition name is updated as
 * pages change, and the shared element callback maps that name, so the return animation pairs with
 * the view for the page being shown. On exit, the current and starting positions are returned as
 * the result. Picasso loads are tagged so onStop can cancel them, and onStart then rebuilds the
 * pages to start them again.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meizu.common.util.i;
import com.meizu.common.widget.LoadingView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.widget.CloudImageView;
import com.synoria.intl.appcenter.widget.TabScrollerLayout;

import flyme.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FullScreenImageActivity extends FragmentActivity {
    /**
     * currentIndex follows paging and feeds the exit mapping and the result; startingIndex keeps
     * the index the activity opened with.
     */
    private int currentIndex;
    private int startingIndex;
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    protected Bundle savedInstanceState;
    protected Drawable backgroundDrawable;
    private TabScrollerLayout tabScrollerLayout;
    private i tabScroller;
    private final ArrayList<RelativeLayout> pageLayouts = new ArrayList<>();
    private static String tag = "FullScreenImageActivity";
    /**
     * Set by onStop after cancelling tagged loads; onStart uses it to decide whether the pages
     * must be recreated.
     */
    private boolean loadsCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        backgroundDrawable =new ColorDrawable(Color.BLACK);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_viewpager_layout);
        setEnterSharedElementCallback(sharedElementCallback);

        getWindow().setSharedElementEnterTransition(createEnterTransition());
        getWindow().setSharedElementExitTransition(createExitTransition());
        this.savedInstanceState = savedInstanceState;
        // Requires the ExtraImageArray extra holding the URL list; a missing ExtraAppImageIndex
        // reads as 0 through getInt's default.
        Bundle data = getIntent().getExtras();
        imageUrls = data.getStringArrayList("ExtraImageArray");
        currentIndex = data.getInt("ExtraAppImageIndex");
        startingIndex = currentIndex;
        initViewPager();
    }

    /**
     * Both transitions are 400 ms ChangeBounds and differ only in the curve's first control point:
     * 0.32 on exit, 0.2 on enter.
     */
    private Transition createExitTransition() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(400);
        changeBounds.setInterpolator(PathInterpolatorCompat.create(0.32f, 0.85f, 0.2f, 1f));
        return changeBounds;
    }

    private Transition createEnterTransition() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(400);
        changeBounds.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.85f, 0.2f, 1f));
        return changeBounds;
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.fullscreen_viewpager);
        // The initial transition name uses the opening index, so the entering shared element pairs
        // with the calling view of the same name.
        viewPager.setTransitionName("detail:header:image" + currentIndex);
        viewPager.setBackground(backgroundDrawable);

        tabScrollerLayout = (TabScrollerLayout) findViewById(R.id.fullscreen_pager_scroller);
        tabScroller = tabScrollerLayout.getTabScroller();
        tabScroller.a(
                getResources().getDrawable(R.drawable.mz_full_screen_picture_scrollbar));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps currentIndex and the pager's transition name in step with the reported
                // position, and makes the scroller layout visible if it was hidden.
                currentIndex = position;
                viewPager.setTransitionName("detail:header:image" + position);
                if (tabScroller != null) {
                    tabScroller.a(position, positionOffset);
                    if (tabScrollerLayout.getVisibility() != View.VISIBLE) {
                        tabScrollerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void a(int position) {
                Log.d(FullScreenImageActivity.this.getClass().getSimpleName(), "onPageSelected position=" + position);
            }

            @Override
            public void b(int state) {
            }
        });

        pagerAdapter = new ImagePagerAdapter();
        // Page layouts are added to the scroller before the adapter is set and the pager is
        // positioned.
        addPageLayouts();
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);

        if (savedInstanceState != null) {
            viewPager.setBackground(backgroundDrawable);
        }

        viewPager.setCurrentItem(currentIndex);

        tabScroller.a(currentIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations replace the default window transition on a plain finish.
        overridePendingTransition(0, 0);
    }

    /**
     * Adds one zero-width, weight-1 layout per image to the scroller layout, so with 4 images each
     * takes a quarter of its width.
     */
    private void addPageLayouts() {
        for (int i = 0; i < imageUrls.size(); i++) {
            RelativeLayout layout = new RelativeLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));

            tabScrollerLayout.addView(layout);
            pageLayouts.add(layout);
            tabScroller.a(layout);
        }
    }

    private final SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names,
                                        Map<String, View> sharedElements) {

            // Names and views are replaced rather than added to, so exactly one pair is mapped:
            // the name built from currentIndex, and the pager, whose transition name the page
            // callback keeps at the same value.
            names.clear();
            names.add("detail:header:image" + currentIndex);

            sharedElements.clear();
            sharedElements.put(viewPager.getTransitionName(), viewPager);
        }
    };

    @Override
    public void finishAfterTransition() {
        if (tabScrollerLayout != null) {
            // The scroller is hidden before the exit transition. The result carries both positions
            // so the caller can compare the page left on with the one opened.
            tabScrollerLayout.setVisibility(View.GONE);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_current_item_position", currentIndex);
        returnIntent.putExtra("extra_starting_item_position", startingIndex);
        setResult(RESULT_OK, returnIntent);
        super.finishAfterTransition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the same adapter again recreates the pages and their loads. currentIndex is
        // copied first and restored afterwards.
        if (loadsCancelled && viewPager != null) {
            // Loads cancelled in onStop are started again by rebuilding the pages.
            loadsCancelled = false;
            int index = currentIndex;
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is the same tag set on every Picasso load in instantiateItem.
        CloudImageView.cancelRequest(this, tag);
        loadsCancelled = true;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        public ImagePagerAdapter() {
            // Sets the outer activity's inflater, which instantiateItem uses.
            inflater = LayoutInflater.from(FullScreenImageActivity.this);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match, and
            // destroyItem removes that same view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = imageUrls.get(position);
            View view = inflater.inflate(R.layout.fullscreen_image_pager_item, container, false);
            final ImageView thumbView = (ImageView) view.findViewById(R.id.image_item_thumb);
            final LoadingView loadingView = (LoadingView) view.findViewById(R.id.loading_progressbar);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.a();
            // Tapping an image hides the scroller and leaves with the shared element transition.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabScrollerLayout != null) {
                        tabScrollerLayout.setVisibility(View.GONE);
                    }
                    FullScreenImageActivity.this.finishAfterTransition();
                }
            });
            // RGB_565 uses half the memory per pixel of ARGB_8888. The memory policy skips
            // Picasso's memory cache for both lookup and storage, and the tag lets onStop cancel
            // all pending loads at once.
            Picasso.with(thumbView.getContext())
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .tag(tag)
                    .into(thumbView, new Callback() {
                        // Success and error both hide the loading view, so it does not stay
                        // visible after a load ends either way.
                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                            loadingView.b();
                        }

                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                            loadingView.b();
                        }
                    });
            container.addView(view);
            return view;
        }
    }


}
