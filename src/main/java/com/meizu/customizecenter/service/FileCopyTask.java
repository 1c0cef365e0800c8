/*
 * Copies one file on an AsyncTask background thread and reports to an IDoUICallBackListener. It
 * calls onUiStart before the copy, then onUiUpdate with the success flag after it, or onUiEnd if
 * the task is cancelled. The first two execute arguments are passed to ThemeFileUtils.copyFile in
 * that order.
 */
package com.meizu.customizecenter.service;

import android.os.AsyncTask;

import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.interfaces.IDoUICallBackListener;

import java.io.IOException;

public class FileCopyTask extends AsyncTask {
    private IDoUICallBackListener callback;

    public FileCopyTask(IDoUICallBackListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onUiStart();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Expects the params array itself to be a String[] holding at least two paths.
        return copyFile((String[]) params);
    }

    /**
     * Returns false, after printing the stack trace, when the copy throws IOException. An array
     * shorter than two throws ArrayIndexOutOfBoundsException instead of returning.
     */
    protected Boolean copyFile(String... fileNames) {
        try {
            ThemeFileUtils.copyFile(fileNames[0], fileNames[1]);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onUiEnd();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    protected void notifyResult(Boolean copied) {
        super.onPostExecute(copied);
        // Only the boolean outcome reaches the callback; the other two arguments are always false
        // and null.
        callback.onUiUpdate(copied.booleanValue(), false, null);//通知UI（刷新UI）
    }
}
