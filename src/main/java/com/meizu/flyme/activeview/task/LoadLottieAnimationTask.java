/*
 * Parses a Lottie animation from a JSON file on a background thread and hands the composition to a
 * listener on the main thread. doInBackground opens the file and parses it synchronously, logging
 * and yielding null on a missing file or a parse error. onPostExecute passes that result to the
 * listener and then drops it, so the listener fires at most once.
 */
package com.meizu.flyme.activeview.task;

import android.content.Context;
import android.os.AsyncTask;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.meizu.flyme.activeview.listener.OnAsyncTaskListener;
import com.meizu.flyme.activeview.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Parses a Lottie JSON file of a package. The listener gets the task and the composition, or null
 * when the file can't be read or parsed. A cancelled task calls nothing.
 */
public class LoadLottieAnimationTask extends AsyncTask<Void, Void, LottieComposition> {
    private static final String LOG_TAG = "LoadLottieAnimationTask";

    private final String mJsonPath;
    private OnAsyncTaskListener mListener;

    public LoadLottieAnimationTask(Context context, String jsonPath, OnAsyncTaskListener listener) {
        this.mJsonPath = jsonPath;
        this.mListener = listener;
    }

    @Override
    protected LottieComposition doInBackground(Void... params) {
        try {
            LottieResult<LottieComposition> result =
                    LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(mJsonPath), mJsonPath);
            if (result.getException() != null) {
                LogUtil.e(LOG_TAG, "Can't parse " + mJsonPath + ": " + result.getException());
            }
            // When parsing failed, the result holds only the exception, so this returns null after
            // the error has been logged.
            return result.getValue();
        } catch (FileNotFoundException e) {
            LogUtil.e(LOG_TAG, "Can't read " + mJsonPath + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(LottieComposition result) {
        if (mListener != null) {
            mListener.onLoadFinished(this, result);
            // Dropping the listener stops the task from holding it after the result has been
            // delivered.
            mListener = null;
        }
    }
}
