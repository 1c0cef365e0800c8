/*
 * Handler that turns message 0 into a load-more request and message 1 into a load-more
 * notification, each sent to its own listener. Because it uses the no-argument Handler
 * constructor, an instance must be created on a thread that has a Looper.
 */
package com.meizu.customizecenter.service;

import android.os.Handler;
import android.os.Message;

import com.meizu.customizecenter.util.Logger;

public class WallpaperHandler extends Handler {
    private OnLoadMoreListener loadMoreListener;
    private OnLoadMoreNotifyListener notifyListener;
    private static WallpaperHandler instance = null;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnLoadMoreNotifyListener {
        public void onLoadMoreNotify();
    }

    /**
     * Setting a listener replaces the previous one; null turns that message off.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnLoadMoreNotifyListener(OnLoadMoreNotifyListener listener) {
        notifyListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The listeners are read when the message is handled, not when it is sent. A listener
        // unset by then means the message is only logged, and any other message code is ignored.
        switch (msg.what) {
            case 0:
                Logger.debug("LoadMore", "LOAD_MORE_MESSAGE");
                if (loadMoreListener != null) {
                    Logger.debug("LoadMore", "LOAD_MORE_MESSAGE in");
                    loadMoreListener.onLoadMore();
                }
                break;
            case 1:
                Logger.debug("LoadMore", "LOAD_MORE_NOTIFY_MESSAGE");
                if (notifyListener != null) {
                    Logger.debug("LoadMore", "LOAD_MORE_NOTIFY_MESSAGE in");
                    notifyListener.onLoadMoreNotify();
                }
                break;
        }
    }
}
