// Stand-in for the maker's ActiveView particle element (com.meizu.flyme.activeview.elements): an empty view, no particles are drawn.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ParticleView extends View implements ActiveAnimation {

    public ParticleView(Context context, AttributeSet attrs, List<Bundle> particleAttrs) {
        super(context, attrs);
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void resumeAnimation() {
    }
}
