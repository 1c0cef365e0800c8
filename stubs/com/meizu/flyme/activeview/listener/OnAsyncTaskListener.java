// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

import android.os.AsyncTask;

/**
 * Told the result of a resource task.
 */
public interface OnAsyncTaskListener {

    void onLoadFinished(AsyncTask task, Object result);
}
