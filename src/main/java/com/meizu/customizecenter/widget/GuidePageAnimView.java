/*
 * Shows a theme's previews in a loop on a guide page. The constructor loads the theme named by the
 * package_name XML attribute and preloads its three previews (homepage, lock screen, mms) into a
 * cache of rounded drawables keyed by URL. It then builds an AnimatorSet with one step per
 * preview; each step grows the next-image area while shifting the current image left. The
 * constructor order matters: attributes must be read before loadPreview, and previewUrls must be
 * filled before buildAnimatorSet counts it. startAnimation and stopAnimation do nothing when no
 * theme data was found, and detaching stops the loop and drops the cache.
 */
package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.ThemePreviewGenerator;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页中循环展示主题预览图的动画控件
 */
public class GuidePageAnimView extends FrameLayout {

    /**
     * Theme identifier from the package_name attribute. When it equals
     * ThemePathConfig.systemThemeName the built-in theme is used; any other value is loaded by
     * name, and an empty value means no preview and no animation.
     */
    private String packageName;

    private ImageView indexImageView;
    private ImageView nextImageView;
    private FrameLayout nextImageArea;

    /**
     * Ordered preview sources, where the order is the display order. Its size, three once a theme
     * is loaded and zero otherwise, sets both the number of animation steps and when the loop
     * resets.
     */
    private List<String> previewUrls = new ArrayList<>();

    /**
     * Rounded drawables keyed by the same strings as previewUrls. Both the preload and on-demand
     * loads fill it, so later steps can swap images without reloading; it is cleared on detach.
     */
    private Map<String, RoundedBitmapDrawable> previewDrawables = new HashMap<>();

    private AnimatorSet animatorSet;

    private ThemeData themeData;

    /**
     * Count of animation steps finished since the last stop. showNextPreview reads it modulo the
     * list size, and isAnimationFinished compares it with the size.
     */
    private int pageIndex;

    private int previewWidth = Math.round(getResources().getDimension(AppResources.DimenIds.theme_preview_width));

    private int previewHeight = Math.round(getResources().getDimension(AppResources.DimenIds.theme_preview_height));

    /**
     * Gap used by offsetForProgress: 14dp, which is 42 px at a density of 3.
     */
    private float marginPx = dpToPx(14);

    public GuidePageAnimView(Context context) {
        this(context, null);
    }

    public GuidePageAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePageAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Field initializers for preview size and margin have already run after super, so loadPreview
     * can size its requests. buildAnimatorSet must come last because it counts previewUrls.
     */
    public GuidePageAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        initAttributes(context, attrs, defStyleAttr);
        loadPreview();
        buildAnimatorSet();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The views are reset while cached drawables still exist, and only then is the cache
        // released; a later loadImage falls back to ImageLoader.
        stopAnimation();
        previewDrawables.clear();
    }

    private void initViews() {
        View view = View.inflate(getContext(), AppResources.LayoutIds.guide_page_anim_view, this);
        indexImageView = (ImageView) view.findViewById(AppResources.ViewIds.index_img);
        nextImageView = (ImageView) view.findViewById(AppResources.ViewIds.next_img);
        nextImageArea = (FrameLayout) view.findViewById(AppResources.ViewIds.next_img_area_layout);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // getIndexCount covers only attributes actually supplied, so packageName stays null when
        // the attribute is absent. The TypedArray must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.GuidePageAnimView, defStyleAttr, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == AppResources.StyleableIds.GuidePageAnimView_package_name) {
                packageName = typedArray.getString(attr);
            }
        }
        typedArray.recycle();
    }

    private void loadPreview() {
        // With no package name or no theme found, previewUrls stays empty. That leaves the
        // animator set empty and hasTheme false.
        if (!TextUtils.isEmpty(packageName)) {
            clearCache();
            loadThemeData();
            if (themeData != null) {
                buildPreviewUrls();
                // The first preview is requested before preloading, so the view has an image
                // before any animation starts.
                loadImage(indexImageView, previewUrls.get(0));
                loadPreviewImages();
            }
        }
    }

    private void clearCache() {
        // Only the system theme regenerates its preview files here, before buildPreviewUrls points
        // at them under THEME_PREVIEW_PATH.
        if (TextUtils.equals(packageName, ThemePathConfig.systemThemeName)) {
            ThemePreviewGenerator.getInstance(getContext()).generatePreviews();
        }
    }

    private void loadThemeData() {
        if (TextUtils.equals(packageName, ThemePathConfig.systemThemeName)) {
            themeData = ThemeUnzipper.createDefaultTheme(getContext().getApplicationContext(), AppResources.StringIds.system_theme_name);
        } else {
            themeData = ThemeUnzipper.loadThemeByName(packageName);
        }
    }

    private void buildPreviewUrls() {
        if (TextUtils.equals(packageName, ThemePathConfig.systemThemeName)) {
            previewUrls.add("file://" + AppConstants.THEME_PREVIEW_PATH + "small_" + "homepage" + "_preview.jpg");
            previewUrls.add("file://" + AppConstants.THEME_PREVIEW_PATH + "small_" + "lock_view" + "_preview.jpg");
            previewUrls.add("drawable://" + AppResources.DrawableRes.default_preview_mms);
        } else {
            // Other themes: paths inside the theme directory, in the same homepage, lock screen,
            // mms order.
            previewUrls.add(themeData.getPath() + File.separator + "homepage");
            previewUrls.add(themeData.getPath() + File.separator + "lockscreen");
            previewUrls.add(themeData.getPath() + File.separator + "mms");
        }
    }

    private void loadPreviewImages() {
        for (String url : previewUrls) {
            // Each source is loaded at preview size with the preload options and is not bound to a
            // view. Each result is wrapped with ImageLoader.CORNER_RADIUS and stored under its
            // URL.
            ImageLoader.getInstance().loadImage(url, new ImageSize(previewWidth, previewHeight), ImageLoader.getPreloadOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(url, view, loadedImage);
                    RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(loadedImage, ImageLoader.CORNER_RADIUS, 0);
                    previewDrawables.put(url, drawable);
                }
            });
        }
    }

    private void resetAnimation() {
        // Returns to the pre-animation state: first preview in front, next image cleared, and
        // progress 0, so the area width is 0 and the current image sits at x 0. pageIndex is
        // zeroed only by stopAnimation.
        loadImage(indexImageView, previewUrls.get(0));
        loadImage(nextImageView, null);
        updateProgress(0);
    }

    private void updateProgress(float progress) {
        // Example with previewWidth 300 and marginPx 42 at progress 0.5: the next area becomes 150
        // px wide, the next image sits at x = round(-258 * 0.5) = -129, and the current image
        // moves to x = -150. At progress 1 these are 300, 0 and -300.
        int width = widthForProgress(progress);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nextImageArea.getLayoutParams();
        layoutParams.width = width;
        nextImageArea.setLayoutParams(layoutParams);
        nextImageView.setX(offsetForProgress(progress));
        indexImageView.setX(-width);
    }

    private int widthForProgress(float progress) {
        return Math.round(previewWidth * progress);
    }

    /**
     * Moves linearly from marginPx - previewWidth at progress 0 to 0 at progress 1.
     */
    private float offsetForProgress(float progress) {
        return Math.round((marginPx - previewWidth) * (1.0f - progress));
    }

    private ValueAnimator.AnimatorUpdateListener createUpdateListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator comes from ofFloat(0, 1), so the animated value is a Float. The
                // ease curve stays within 0..1.
                float progress = (float) animation.getAnimatedValue();
                updateProgress(progress);
            }
        };
    }

    private AnimatorListenerAdapter createAnimationListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Each step picks its current and next images when it starts, from the pageIndex
                // left by the step before.
                showNextPreview();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the last step pageIndex equals the list size, and the views go back to the
                // first preview so the loop ends on its starting frame.
                pageIndex++;
                if (isAnimationFinished()) {
                    resetAnimation();
                }
            }
        };
    }

    private void showNextPreview() {
        // Example with three previews: pageIndex 2 puts the mms preview in front, and next wraps
        // to 0, the homepage preview.
        int index = pageIndex % previewUrls.size();
        loadImage(indexImageView, previewUrls.get(index));
        int next = index + 1;
        if (next == previewUrls.size()) {
            next = 0;
        }
        loadImage(nextImageView, previewUrls.get(next));
    }

    private boolean isAnimationFinished() {
        return pageIndex == previewUrls.size();
    }

    private boolean hasTheme() {
        return themeData != null;
    }

    private void loadImage(ImageView view, String url) {
        // A null or empty URL clears the image; resetAnimation uses this to blank the next image.
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
        } else {
            RoundedBitmapDrawable drawable = previewDrawables.get(url);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                // Cache miss: ImageLoader displays the image into the view, and the rounded result
                // is cached so later requests for this URL use the map.
                ImageLoader.getInstance().displayImage(url, view, ImageLoader.getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(url, view, loadedImage);
                        RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(loadedImage, ImageLoader.CORNER_RADIUS, 0);
                        previewDrawables.put(url, drawable);
                    }
                });
            }
        }
    }

    private ValueAnimator createAnimator(long startDelay) {
        // Each step runs 0 to 1 in 330 ms on a cubic-bezier ease with control points (0.2, 0) and
        // (0.4, 1).
        final PathInterpolator interpolator = new PathInterpolator(0.2f, 0, 0.4f, 1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(330);
        animator.addListener(createAnimationListener());
        animator.addUpdateListener(createUpdateListener());
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private void buildAnimatorSet() {
        animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // There is one step per preview, chained with play().after(). Every step after the first
        // waits 1000 ms after the previous one ends, so each image holds for a second. An empty
        // list leaves the set with no children.
        for (int i = 0; i < previewUrls.size(); i++) {
            animators.add(createAnimator(i == 0 ? 0 : 1000));
            if (i != 0) {
                animatorSet.play(animators.get(i)).after(animators.get(i - 1));
            }
        }
    }

    public void startAnimation() {
        // Ignored while the set is running or when no theme was loaded.
        if (!animatorSet.isRunning() && hasTheme()) {
            animatorSet.start();
        }
    }

    public void stopAnimation() {
        if (hasTheme()) {
            // cancel can deliver end callbacks to steps already started, and those increment
            // pageIndex. Zeroing it last discards those increments.
            animatorSet.cancel();
            resetAnimation();
            pageIndex = 0;
        }
    }

    public ThemeData getThemeData() {
        return themeData;
    }

    private static int dpToPx(float dp) {
        // Uses the application's display metrics, which lets field initializers call it. The
        // result is rounded to whole pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, CustomizeCenterApplication.getInstance().getResources().getDisplayMetrics()));
    }
}
