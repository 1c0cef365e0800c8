/*
 * Lets a bound client hand its progress listener to a restore service; each restore service
 * supplies its own subclass.
 */
package com.meizu.customizecenter.service;

import android.os.Binder;

import com.meizu.customizecenter.RestoreProgressActivity;

public abstract class RestoreBinder extends Binder {
    public abstract void setProgressListener(
            RestoreProgressActivity.RestoreProgressUIListener listener);
}
