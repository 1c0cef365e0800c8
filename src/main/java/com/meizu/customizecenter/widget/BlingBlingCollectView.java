/*
 * A two-state collect icon built on the diverging-light image view. Turning it on plays the
 * parent's animation, and the animate listener swaps in the final image when it ends; turning it
 * off cancels any animation and shows the uncollected image at once. The selected state follows
 * the collected flag.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.meizu.customizecenter.AppResources;

public class BlingBlingCollectView extends DivergingLightImageView {

    private boolean collected = false;
    private int collectedResId = AppResources.DrawableRes.collected;
    private int uncollectedResId = AppResources.DrawableRes.uncollected;

    /**
     * On animation end the image follows the flag as it is then, not as it was when the animation
     * began.
     */
    private AnimateListener animateListener = new AnimateListener() {
        @Override
        public void onAnimationStarted() {
        }

        @Override
        public void onAnimationEnded() {
            if (collected) {
                setImageResource(collectedResId);
            } else {
                setImageResource(uncollectedResId);
            }
        }
    };
    private int colorValue = 0;

    public BlingBlingCollectView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public BlingBlingCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * With attributes, reads the animation height and both icons, each with a default; in every
     * case the collected icon becomes the animation image and the uncollected icon the resting
     * one.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.BlingBlingCollectView);
            animHeight = a.getDimensionPixelOffset(AppResources.StyleableRes.BlingBlingCollectView_bling_anim_height, getResources().getDimensionPixelOffset(AppResources.DimenRes.diverging_light_image_view_anim_height));
            uncollectedResId = a.getResourceId(AppResources.StyleableRes.BlingBlingCollectView_uncollect_src, AppResources.DrawableRes.uncollected);
            collectedResId = a.getResourceId(AppResources.StyleableRes.BlingBlingCollectView_collect_src, AppResources.DrawableRes.collected);
            a.recycle();
        }
        setTwoStateImageResource(collectedResId, uncollectedResId);
        setAnimateListener(animateListener);
    }

    public void setCollect(boolean collect) {
        // A call that repeats the current state is ignored, so an already collected view does not
        // animate again.
        if (this.collected != collect) {
            this.collected = collect;
            if (this.collected) {
                updateWindowLocation();
                startAnimationIfChanged();
                super.setSelected(true);
            } else {
                cancelAnimation();
                setImageResource(uncollectedResId);
                super.setSelected(false);
            }
        }
    }

    public void setCollect(boolean collect, boolean startAnim) {
        if (this.collected != collect) {
            this.collected = collect;
            if (this.collected) {
                // With startAnim false the collected icon is shown at once, without animation.
                if (startAnim) {
                    updateWindowLocation();
                    startAnimationIfChanged();
                } else setImageResource(collectedResId);
                super.setSelected(true);
            } else {
                cancelAnimation();
                setImageResource(uncollectedResId);
                super.setSelected(false);
            }
        }
    }

    public void setTwoStateImageResource(int animRes, int imgRes) {
        setTwoStateImageResource(animRes, imgRes, 0);
    }

    /**
     * Sets the resting image, then the animation image, then the colour filter; the two-argument
     * form passes 0 as the colour.
     */
    public void setTwoStateImageResource(int animRes, int imgRes, int defaultValue) {
        setImageResource(imgRes);
        setAnimationImageRes(animRes);
        setColor(defaultValue);
    }

    public void setColor(int value) {
        colorValue = value;
        setColorFilter(colorValue);
    }
}
