/*
 * Callback that receives a Bitmap through its single method, onActiveViewBitmap.
 */
package com.meizu.customizecenter.interfaces;

import android.graphics.Bitmap;

public interface IActiveViewRequestListener {
    public void onActiveViewBitmap(Bitmap bitmap);
}
