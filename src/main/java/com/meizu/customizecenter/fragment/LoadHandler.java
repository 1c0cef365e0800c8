package com.meizu.customizecenter.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the local list fragments: a load running on a worker thread posts what
 * it found here, and the fragment, while it is still there, handles it on the main thread.
 */
public class LoadHandler extends Handler {
    /** What of a message whose obj is a list of loaded items. */
    public static final int MSG_LOADED = 1000001;
    /** What of the message a finished load posts last. */
    public static final int MSG_LOAD_DONE = 1000002;

    /**
     * The fragment side of the handler.
     */
    public interface Receiver {
        void onLoadMessage(Message message);
    }

    private final WeakReference<Receiver> receiver;

    public LoadHandler(Receiver receiver) {
        super(Looper.getMainLooper());
        this.receiver = new WeakReference<Receiver>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        Receiver r = receiver.get();
        if (r != null) {
            r.onLoadMessage(msg);
        }
    }
}
