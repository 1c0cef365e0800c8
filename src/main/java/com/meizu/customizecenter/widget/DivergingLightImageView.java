/*
 * An image view that can play a Flip3dAnimation of a second image inside a popup window laid over
 * it, reaching animHeight pixels above the view. XML attributes can supply the default image, the
 * animation image and that extra height. The constructor builds the animation from alpha, scale
 * and angle tables. startAnimationIfChanged starts a run only when nothing is running and the
 * shown image differs from the animation image. A run places the popup over the view and animates
 * the popup's image; when it ends, listeners are told and, 10 ms later, the popup is dismissed and
 * the animating and restartPending flags are cleared.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.animation.Flip3dAnimation;

public class DivergingLightImageView extends ImageView {

    /**
     * Both callbacks are relayed from the animation's own listener: started when a run begins,
     * ended when it finishes, before the delayed reset.
     */
    public interface AnimateListener {
        void onAnimationStarted();
        void onAnimationEnded();
    }

    /**
     * Default from a dimension resource; readAttributes replaces it when attributes are given.
     */
    protected int animHeight = getResources().getDimensionPixelOffset(
            AppResources.DimenRes.diverging_light_image_view_anim_height);
    /**
     * Set by runLightAnimation and cleared only in resetAnimationState; while true,
     * startAnimationIfChanged does nothing.
     */
    private boolean animating;
    /**
     * Set by cancelAnimation during a run; if still set, the next animation start is cancelled at
     * once, and only resetAnimationState clears it.
     */
    private boolean restartPending;
    /**
     * Tracked by the setImageResource override so isImageChanged can compare resource ids.
     */
    private int currentImageRes;

    private AnimateListener animateListener;
    private PopupWindow popupWindow;
    private ImageView animationImage;
    private int animationImageRes =AppResources.DrawableRes.collected;
    private int defaultImageRes = AppResources.DrawableRes.uncollected;

    private Flip3dAnimation lightAnimation;
    /**
     * Run length in milliseconds, applied once in readAttributes.
     */
    private long duration = 1000;

    private float[] alphaValues = {1.0F, 0.88404197F, 0.7459967F, 0.6366648F, 0.54776365F, 0.47321922F, 0.41027057F, 0.35560465F,
            0.30811706F, 0.2661513F, 0.22970735F, 0.19657648F, 0.16896743F, 0.14411928F, 0.122032024F, 0.10270569F,
            0.08614025F, 0.07178354F, 0.05908338F, 0.048591938F, 0.04030922F, 0.033683047F, 0.028161237F, 0.023743788F,
            0.01987852F, 0.016565433F, 0.013252347F, 0.010491441F, 0.008282717F, 0.006073992F, 0.003865268F,
            0.002760906F, 0.001656543F, 0.000552181F, 0.0F, 0.0F, 0.0F, 0.000552181F, 0.001104362F, 0.002208724F,
            0.003865268F, 0.006073992F, 0.008282717F, 0.011043622F, 0.014356709F, 0.018221976F, 0.022639425F,
            0.028161237F, 0.036443952F, 0.050800662F, 0.07067918F, 0.097183876F, 0.13031474F, 0.17062396F, 0.21811154F,
            0.274434F, 0.3390392F, 0.41413584F, 0.49917173F, 0.5858642F};


    private float[] angleValues = {0.0F, 1.2F, 2.9F, 4.7F, 6.7F, 9.0F, 11.4F, 14.1F, 17.1F, 20.4F, 24.0F, 28.1F, 32.7F, 37.6F,
            42.5F, 47.3F, 52.0F, 56.7F, 61.4F, 66.0F, 70.6F, 75.1F, 79.6F, 84.1F, 88.5F, 92.9F, 97.2F, 101.6F, 105.9F,
            110.1F, 114.1F, 118.6F, 122.9F, 127.1F, 131.3F, 135.6F, 139.8F, 144.0F, 148.0F, 151.6F, 154.9F, 157.8F,
            160.5F, 162.9F, 165.2F, 167.3F, 169.1F, 170.9F, 172.5F, 174.0F, 175.3F, 176.5F, 177.6F, 178.5F, 179.4F,
            180.0F, 180.0F, 180.0F, 180.0F, 180.0F};

    private float[] scaleValues = {1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.99F, 0.98F, 0.96F,
            0.93F, 0.89F, 0.84F, 0.77F, 0.68F, 0.55F, 0.36F, 0.0F};


    public DivergingLightImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DivergingLightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * With null attributes, the field defaults stay in place; in both cases the popup image view
     * is created before setAnimationImageRes, which needs it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    AppResources.StyleableRes.DivergingLightImageView);
            animHeight = array.getDimensionPixelOffset(
                    AppResources.StyleableRes.DivergingLightImageView_anim_height,
                    getResources().getDimensionPixelOffset(
                            AppResources.DimenRes.diverging_light_image_view_anim_height));
            defaultImageRes = array.getResourceId(
                    AppResources.StyleableRes.DivergingLightImageView_default_src,
                    AppResources.DrawableRes.uncollected);
            animationImageRes = array.getResourceId(
                    AppResources.StyleableRes.DivergingLightImageView_animation_src,
                    AppResources.DrawableRes.collected);
            // The TypedArray is returned once all three values have been read.
            array.recycle();
        }
        animationImage = new ImageView(getContext());
        setImageResource(defaultImageRes);
        setAnimationImageRes(animationImageRes);

        lightAnimation = new Flip3dAnimation(null, alphaValues, null, scaleValues, angleValues,
                0.5f, 0.5f, true, true);
        lightAnimation.setDuration(duration);
        // Keeps the last frame applied after the run ends, until the animation is reset.
        lightAnimation.setFillAfter(true);
        lightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animateListener != null) {
                    animateListener.onAnimationStarted();
                }

                if (restartPending) {
                    cancelAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animateListener != null) {
                    animateListener.onAnimationEnded();
                }
                // Dismissal and flag clearing happen 10 ms after the end, so
                // startAnimationIfChanged stays blocked during that gap.
                postDelayed(new Runnable() {
                    public void run() {
                        resetAnimationState();
                    }
                }, 10);
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        currentImageRes = resId;
    }

    public void setAnimationImageRes(int res) {
        animationImageRes = res;
        // Changes both the image shown in the popup and the id that isImageChanged compares with.
        animationImage.setImageResource(animationImageRes);
    }

    public void startAnimationIfChanged() {
        // Example: showing uncollected while the animation image is collected starts a run; once
        // the caller sets the image to collected, further calls do nothing.
        if (!animating && isImageChanged()) {
            runLightAnimation();
        }
    }

    private boolean isImageChanged() {
        return currentImageRes != animationImageRes;
    }

    public void updateWindowLocation() {
        int[] loc = new int[2];
        // Position in window coordinates, which showPopupAt uses to place the popup.
        getLocationInWindow(loc);
        showPopupAt(loc[0], loc[1]);
    }

    /* package */ void runLightAnimation() {
        // Start the animation
        animating = true;
        updateWindowLocation();
        // Sized with the popup image's size and this view's size; the extra height is passed
        // separately right after.
        lightAnimation.initialize(animationImage.getWidth(), animationImage.getHeight(),
                getWidth(), getHeight());
        lightAnimation.setParentSize(0, animHeight);
        animationImage.startAnimation(lightAnimation);
    }

    public void cancelAnimation() {
        if (animating) {
            restartPending = true;
        }
        // Cancel followed by reset also clears the fill-after frame kept by setFillAfter.
        lightAnimation.cancel();
        lightAnimation.reset();
    }

    protected void resetAnimationState() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        restartPending = false;
        animating = false;
    }

    /**
     * The popup is built once, using this view's width and height at that moment; later size
     * changes do not resize it.
     */
    private void showPopupAt(int x, int y) {
        if (popupWindow == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            animationImage.setLayoutParams(lp);
            animationImage.setScaleType(ScaleType.CENTER_INSIDE);

            FrameLayout layout = new FrameLayout(getContext());
            layout.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            getHeight() + animHeight));
            layout.addView(animationImage);

            popupWindow = new PopupWindow(layout, getWidth(), getHeight() + animHeight);
            // A transparent background drawable for the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets touches go on to the popup's normal handling.
                    return false;
                }
            });
        }
        if (popupWindow.isShowing()) {
            // showAtLocation does nothing on a popup that is already showing, so it is dismissed
            // first in order to move it.
            popupWindow.dismiss();
        }
        // Shifted up by animHeight so that the popup's bottom lines up with the view's bottom; for
        // example, with animHeight 40 and the view at y=100 with height 60, the popup spans y 60
        // to 160.
        popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, x, y - animHeight);
    }

    public void setAnimateListener(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        // The tint is mirrored onto the popup image so both match.
        animationImage.setColorFilter(cf);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is dismissed and the animation stopped before the flags are cleared, so
        // nothing stays on screen after the view leaves its window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        animationImage.clearAnimation();
        resetAnimationState();
        super.onDetachedFromWindow();
    }

}
