/*
 * A ViewPager that shows neighbouring pages beside the current one, shrunk and pulled inward,
 * using a custom scroll interpolator and a scaling page transformer installed in init. The
 * transformer reads the pager's pageOverlap and initialOffset fields. setMinScaleLager and
 * setMinScaleSmall pass scale limits to it through BannerPageTransformerInterface. On each
 * transform call it normalises the page position against a captured baseline, then sets
 * translation, scale and elevation by range.
 */
package com.meizu.customizecenter.modules.mixPage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import flyme.support.v4.view.ViewPager;

public class MixViewPager extends ViewPager {
    /**
     * Cubic Bezier control points for the settle animation; init passes the result to
     * setInterpolator.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = PathInterpolatorCompat.create(0.33f, 0.0f, 0.2f, 1.0f);

    /**
     * Extra horizontal shift in pixels that side pages get on top of offset; setOverlap replaces
     * it, and the transformer reads it on every call.
     */
    private float pageOverlap = 40;
    /**
     * Baseline position captured by the transformer and subtracted from every later position; it
     * is shared with the inner class and never reset.
     */
    private float initialOffset = 0;
    private BannerPageTransformerInterface pageTransformer;

    public MixViewPager(Context context) {
        this(context, null);
    }

    public MixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Clipping of children and padding is turned off so that scaled and translated neighbour
        // pages drawn outside their slot stay visible.
        setClipChildren(false);
        setFlipMode(ViewPager.a.FLIP_MODE_DEFAULT);
        setInterpolator(SCROLL_INTERPOLATOR);
        pageTransformer = new ScaleTransformer();

        // The cast is needed because the field is typed as the private interface, while
        // setPageTransformer takes a PageTransformer.
        setPageTransformer(true, (PageTransformer) pageTransformer);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
    }

    public void setMinScaleLager(float minScale) {
        pageTransformer.setLargeScale(minScale);
    }

    public void setMinScaleSmall(float smallMinScale) {
        pageTransformer.setSmallScale(smallMinScale);
    }

    public void setOverlap(float overlap) {
        this.pageOverlap = overlap;
    }

    /**
     * a utility method for rounding positions to thousandth decimal places
     */
    private float roundToThousandths(float position) {
        // Example: 0.12345 becomes 123.45, rounds to 123 and returns 0.123, which removes float
        // noise before the range comparisons.
        return (float) Math.round(position * 1000) / 1000;
    }

    private interface BannerPageTransformerInterface {
        void setLargeScale(float scale);

        void setSmallScale(float scale);
    }

    ;

    private class ScaleTransformer implements ViewPager.PageTransformer, BannerPageTransformerInterface {
        /**
         * Half of the width lost between the two scale limits, computed on first use from a page's
         * width, since the page has a width only once the transform runs.
         */
        private float offset = 0;
        private float maxScale = 1f;
        private float minScale = 0.87f;

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void a(View page, float position) {
            adjustScaleForScreen();

            // While initialOffset is still zero, the current rounded position becomes the
            // baseline, so a first page seen at a nonzero position is shifted to 0.
            if (initialOffset == 0f) {
                initialOffset = roundToThousandths(position);
            }
            position = roundToThousandths(position) - initialOffset;
            position = roundToThousandths(position);

            if (offset == 0) {
                // Example: a width of 1000 with scales 1 and 0.87 gives (2 - 1 - 0.87) * 1000 / 2
                // = 65 pixels; with 0.88 and 0.87 it gives 125.
                offset = (((2 - maxScale - minScale) * page.getWidth()) / 2f);
            }

            // Pages fully to the left sit at the smallest scale, shifted right by offset plus
            // overlap, at elevation 1.
            if (position <= -1f) {
                page.setTranslationX(offset + pageOverlap);
                page.setScaleX(minScale);
                page.setScaleY(minScale);
                page.setZ(1);
            } else if (position <= 1) {
                // zoom grows linearly from 0 at |position| 1 to maxScale - minScale at 0. At
                // position 0.25 with scales 1 and 0.87 it is 0.0975, so scaleX is 0.9675.
                float zoom = (1 - Math.abs(position)) * (maxScale - minScale);

                float xTranslation = -offset * position;

                // In the outer halves the overlap is added in proportion to the distance past 0.5,
                // from none at 0.5 to the full pageOverlap at 1.
                if (position <= -0.5) {
                    // specific translation
                    page.setTranslationX(xTranslation + (pageOverlap * Math.abs(0.5f - Math.abs(position)) / 0.5f));
                    page.setScaleY(minScale + zoom);
                } else if (position <= 0) {
                    // reverse the translation effect
                    page.setTranslationX(xTranslation);
                    // Between -0.5 and 0 the height blends from the scale midpoint up to 1. At
                    // -0.5 this gives (maxScale + minScale) / 2, and at 0 it gives exactly 1.
                    page.setScaleY((Math.abs(0.5f - Math.abs(position)) / 0.5f) * (1 - (maxScale + minScale) / 2) + (maxScale + minScale) / 2);
                } else if (position >= 0.5) {
                    // specific translation
                    page.setTranslationX(xTranslation - (pageOverlap * Math.abs(0.5f - Math.abs(position)) / 0.5f));
                    page.setScaleY(minScale + zoom);
                } else {
                    // reverse the translation effect
                    page.setTranslationX(xTranslation);
                    page.setScaleY((Math.abs(0.5f - Math.abs(position)) / 0.5f) * (1 - (maxScale + minScale) / 2) + (maxScale + minScale) / 2);
                }

                // The central band is raised to elevation 10 so that the current page draws over
                // its neighbours.
                if (position >= -0.5 && position <= 0.5) {
                    page.setZ(10);
                } else {
                    page.setZ(1);
                }

                page.setScaleX(minScale + zoom);
            } else {
                // Pages fully to the right mirror the left case with the shift negated.
                page.setZ(1);
                page.setScaleX(minScale);
                page.setScaleY(minScale);
                page.setTranslationX(-offset - pageOverlap);
            }
        }

        private void adjustScaleForScreen() {
            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            // Display width in pixels divided by density gives the width in dp. Any width other
            // than 360 sets maxScale to 0.88 on every call, overriding a value set through
            // setMinScaleLager.
            if (windowManager.getDefaultDisplay().getWidth() / outMetrics.density != 360) {
                // Adjust the ratio on non-standard screens to reduce the scaling ratio
                maxScale = 0.88f;
            }
        }

        @Override
        public void setLargeScale(float maxScale) {
            this.maxScale = maxScale;
        }

        @Override
        public void setSmallScale(float minScale) {
            this.minScale = minScale;
        }
    }
}
