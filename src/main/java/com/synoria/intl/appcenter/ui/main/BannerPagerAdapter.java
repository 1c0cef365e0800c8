/*
 * Pages a fixed list of banner views for a looping ViewPager. The list carries two duplicate pages
 * at each end, and onPageScrolled silently jumps from a duplicate to the matching real page. The
 * last selected page is remembered per collection id in a static map, so a new adapter for the
 * same collection can start where the user left off. Dragging pauses the pager's auto-scroll, and
 * idle resumes it.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.widget.BannerViewPager;

import flyme.support.v4.view.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<? extends View> views;
    private BannerViewPager pager;
    private CollectionBean collection;
    /**
     * The map is static, so it is shared by all adapters and lasts as long as the process.
     */
    private static Map<String ,Integer> positionById = new HashMap<>();

    public static int getInitialPosition(String collectionId) {
        if (positionById.containsKey(collectionId)) {
            return positionById.get(collectionId);
        }
        // 2 is the first real page after the two leading duplicates.
        return 2;
    }

    public BannerPagerAdapter(BannerViewPager pager, List<? extends View> viewList, CollectionBean collectionId) {
        this.pager = pager;
        this.collection = collectionId;
        this.views = viewList;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The views themselves are added and removed, so each view can be in the container only
        // once at a time.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        container.removeView(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int targetPosition = position;
        if(views.size() > 1){
            // wrap around between the duplicated pages at both ends
            if(position <= 1){
                // With 7 views (real pages at 2 to 4), position 1 maps to 7 + 1 - 4 = 4 and
                // position 0 maps to 3. Position 5 maps to 5 + 4 - 7 = 2, and position 6 maps to
                // 3.
                targetPosition = views.size() + position -4;
            }else if(position >= views.size() - 2){
                targetPosition = position + 4 - views.size();
            }
            // The jump waits until the offset is nearly zero, that is, until the page has settled.
            // Passing false disables animation, so the swap to an identical page cannot be seen.
            if( targetPosition != position && positionOffset < 0.01f ){
                pager.setCurrentItem(targetPosition, false);
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Needs a non-null collection, since its id is the map key.
        positionById.put(collection.id,position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 and 0 match ViewPager's dragging and idle states. Settling, state 2, leaves
        // auto-scroll as it is.
        switch (state) {
        case 1: // dragging
            pager.pause();
            pager.setScrolling(true);
            break;
        case 0: // idle
            pager.resume();
            pager.setScrolling(false);
            break;
        default:
            break;
        }
    }
}
