package com.meizu.flyme.activeview.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meizu.flyme.activeview.listener.OnLoadDataListener;
import com.meizu.flyme.activeview.utils.ActiveUsageStatsUtils;
import com.meizu.flyme.activeview.utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a JSON file and binds it to the given class. The listener gets state 1 and the object, or
 * state 0 and null when the file can't be read or parsed. A cancelled task calls nothing. It takes
 * no parameters; they are typed Object because ActiveView starts it through a raw reference.
 */
public class LoadDataTask<T> extends AsyncTask<Object, Void, T> {
    private static final String LOG_TAG = "LoadDataTask";

    private final String mJsonPath;
    private final Class<T> mDataClass;
    private OnLoadDataListener mListener;

    public LoadDataTask(Context context, String jsonPath, Class<T> dataClass, OnLoadDataListener listener) {
        this.mJsonPath = jsonPath;
        this.mDataClass = dataClass;
        this.mListener = listener;
    }

    @Override
    protected T doInBackground(Object... params) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(mJsonPath), "UTF-8");
            return new Gson().fromJson(reader, mDataClass);
        } catch (IOException | JsonParseException e) {
            LogUtil.e(LOG_TAG, "Can't load " + mJsonPath + ": " + e);
            ActiveUsageStatsUtils.recordException(mJsonPath, e.toString());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "close " + mJsonPath + ": " + e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mListener != null) {
            mListener.onLoadDataResult(result != null ? 1 : 0, result);
            mListener = null;
        }
    }
}
