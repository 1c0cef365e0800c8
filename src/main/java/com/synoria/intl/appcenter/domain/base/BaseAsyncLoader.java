/*
 * Caches the result of a subclass's loadData, computed on a background thread, and hands that
 * cache back whenever loading restarts. releaseResult is the hook subclasses override to free a
 * result that is replaced, canceled or discarded.
 */
package com.synoria.intl.appcenter.domain.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseAsyncLoader<D> extends AsyncTaskLoader<D> {
    public D result;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public D loadInBackground() {
        return loadData();
    }

    @Override
    public void deliverResult(D data) {
        // After a reset nothing is delivered or cached, and the incoming data is released at once.
        if (isReset()) {
            if (data != null) {
                releaseResult(data);
            }
            return;
        }

        D oldResult = result;
        result = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cache is released only when a different object replaced it, so delivering the
        // same result again keeps it alive.
        if (oldResult != null && oldResult != data) {
            releaseResult(oldResult);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (result != null) {
            releaseResult(result);
            result = null;
        }
    }

    protected void releaseResult(D data) {

    }

    public abstract D loadData();
}
