// Stand-in for the maker's download SDK network watcher (com.meizu.cloud.download.app.NetworkStatusManager), over the platform's connectivity broadcast.
package com.meizu.cloud.download.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the network type whenever connectivity changes: 0 none, 1 Wi-Fi, 2 any
 * other network. {@link #getInstance()} is null until {@link #init(Context)} has run.
 */
public class NetworkStatusManager {

    /** Told on the main thread when the network type changes. */
    public interface NetworkChangeListener {
        void onNetworkChanged(int type);
    }

    private static NetworkStatusManager instance;

    private final Context context;
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int type;

    private NetworkStatusManager(Context context) {
        this.context = context;
        type = readType();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int now = readType();
                if (now != type) {
                    type = now;
                    for (NetworkChangeListener listener : listeners) {
                        listener.onNetworkChanged(now);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts watching, for the application of the context; once per application. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NetworkStatusManager(app);
        }
    }

    public static synchronized NetworkStatusManager getInstance() {
        return instance;
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public int getNetworkType() {
        return type;
    }

    private int readType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
