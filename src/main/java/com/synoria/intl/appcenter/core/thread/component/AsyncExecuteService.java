/*
 * Service base whose handler passes each message to handleExecMessage and logs a warning with the
 * message code whenever that returns false. The default implementation always returns false, so
 * subclasses override it to claim the messages they handle.
 */
package com.synoria.intl.appcenter.core.thread.component;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public abstract class AsyncExecuteService extends Service implements IExecComponent {

    private TaskComponent component = new TaskComponent();

    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * service.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;

            if (!handleExecMessage(msg)) {
                logWarning("msg not be handle = " + msg.what);
            }
        }
    };

    protected boolean handleExecMessage(Message message) {
        return false;
    }

    protected static void logWarning(String message) {
        // Prefixing an empty string lets a null message be logged as the text null.
        Log.w("AsyncExecuteService", "" + message);
    }

}
