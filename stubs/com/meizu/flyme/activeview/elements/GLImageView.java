// Stand-in for the maker's ActiveView GL image element (com.meizu.flyme.activeview.elements): a plain ImageView without the wave and aperture shaders.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.view.TextureView;
import android.widget.ImageView;

import com.meizu.flyme.activeview.json.ApertureData;
import com.meizu.flyme.activeview.json.WaveData;

/**
 * Shows its bitmap as an ImageView does; the surface and shader settings are ignored.
 */
public class GLImageView extends ImageView {

    public GLImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setOpaque(boolean opaque) {
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
    }

    public void setScalRate(float scaleRate) {
    }

    public void setStartEndApertureData(ApertureData start, ApertureData end, float progress) {
    }

    public void setStartEndWaveData(WaveData start, WaveData end, float progress) {
    }
}
