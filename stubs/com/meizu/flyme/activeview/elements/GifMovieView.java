// Stand-in for the maker's ActiveView GIF element (com.meizu.flyme.activeview.elements): shows the first frame of the GIF.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifMovieView extends ImageView implements ActiveAnimation {

    public GifMovieView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setMovieResource(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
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
