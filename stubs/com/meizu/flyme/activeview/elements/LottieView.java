// Stand-in for the maker's ActiveView Lottie element (com.meizu.flyme.activeview.elements), over Lottie's LottieAnimationView.
package com.meizu.flyme.activeview.elements;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

/**
 * Pausing and resuming are LottieAnimationView's own.
 */
public class LottieView extends LottieAnimationView implements ActiveAnimation {

    public LottieView(Context context) {
        super(context);
    }

    public void setContentComposition(LottieComposition composition) {
        setComposition(composition);
    }

    @Override
    public void startAnimation() {
        playAnimation();
    }

    @Override
    public void stopAnimation() {
        cancelAnimation();
    }
}
