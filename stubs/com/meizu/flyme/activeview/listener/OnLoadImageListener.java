// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

import android.graphics.Bitmap;

/**
 * Told the image an ActiveView has loaded; state 1 is success.
 */
public interface OnLoadImageListener {

    void onLoadFinished(int state, Bitmap bitmap);
}
