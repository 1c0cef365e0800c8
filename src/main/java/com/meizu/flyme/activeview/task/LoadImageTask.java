package com.meizu.flyme.activeview.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.meizu.flyme.activeview.listener.OnAsyncTaskListener;
import com.meizu.flyme.activeview.utils.LogUtil;

/**
 * Decodes an image file of a package. With a width and height above 0 the bitmap is scaled to that
 * size; -1 keeps the file's size. The listener gets the task and the bitmap, or null when the file
 * can't be decoded. A cancelled task calls nothing.
 */
public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
    private static final String LOG_TAG = "LoadImageTask";

    private final String mImagePath;
    private final float mWidth;
    private final float mHeight;
    private OnAsyncTaskListener mListener;

    public LoadImageTask(String imagePath, OnAsyncTaskListener listener, float width, float height) {
        this.mImagePath = imagePath;
        this.mListener = listener;
        this.mWidth = width;
        this.mHeight = height;
    }

    public String getImagePath() {
        return mImagePath;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        if (bitmap == null) {
            LogUtil.e(LOG_TAG, "Can't decode " + mImagePath);
            return null;
        }
        int width = Math.round(mWidth);
        int height = Math.round(mHeight);
        if (width > 0 && height > 0 && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (mListener != null) {
            mListener.onLoadFinished(this, result);
            mListener = null;
        }
    }
}
