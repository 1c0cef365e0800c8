package com.meizu.customizecenter.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps the user's download history on the server in step with what is on the device. Records
 * (a package, its version and operate 1 added / 0 removed) are submitted while the user is signed
 * in; otherwise, or when a submit fails, they wait in local storage and go with the next sync.
 * Submits run on a worker thread between {@link #init()} and {@link #release()}; records made
 * outside that time wait locally.
 */
public abstract class BaseHistoryManager {
    private static final String TAG = "BaseHistoryManager";
    /** optype of a submit whose records each add (operate 1) or remove (operate 0) one entry. */
    protected static final int OPTYPE_RECORDS = 0;
    /** optype of a submit carrying the full list of what the device holds. */
    protected static final int OPTYPE_FULL = 1;

    protected Context context;
    private HandlerThread workerThread;
    private Handler worker;

    protected abstract String getSubmitUrl();

    protected boolean isLoggedIn() {
        return PrefUtil.isLoggedIn(context);
    }

    /**
     * Whether a stored record still describes something on the device.
     */
    protected abstract boolean isValidRecord(BaseItemInfo record);

    /**
     * Waiting records are kept in the preferences, under the storage key.
     */
    protected Set<String> loadLocalKeys(String key) {
        return PrefUtil.getStringSet(context, key);
    }

    protected void saveLocalKeys(String key, Set<String> localKeys) {
        PrefUtil.setStringSet(context, key, localKeys);
    }

    protected void clearLocalKeys(String key) {
        PrefUtil.removeKey(context, key);
    }

    /**
     * The storage key of the records waiting to be submitted.
     */
    protected abstract String getStorageKey();

    /**
     * One record per item on the device.
     */
    protected abstract ArrayList<BaseItemInfo> getLocalRecords();

    protected LinkedList<BasicNameValuePair> buildSubmitParams(String accessToken, ArrayList<? extends BaseItemInfo> submitRecords, int operate) {
        return ThemeRequestBuilder.buildOptypeParams(context, accessToken, submitRecords, operate);
    }

    protected abstract BaseItemInfo parseRecord(String json);

    /**
     * Starts the worker and syncs: the waiting records that are still valid, then the full list
     * of what the device holds.
     */
    public synchronized void init() {
        if (workerThread == null) {
            workerThread = new HandlerThread(getClass().getSimpleName());
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        });
    }

    /**
     * Stops the worker; submits not yet run are dropped, and later records wait locally.
     */
    public synchronized void release() {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            worker = null;
        }
    }

    public void addRecord(BaseItemInfo record) {
        ArrayList<BaseItemInfo> records = new ArrayList<BaseItemInfo>();
        records.add(record);
        post(records, OPTYPE_RECORDS);
    }

    /**
     * Reports a change of versions on the device, one record per item.
     */
    public void updatePackageVersions(List<? extends BaseItemInfo> records) {
        if (records != null && records.size() > 0) {
            post(new ArrayList<BaseItemInfo>(records), OPTYPE_RECORDS);
        }
    }

    /**
     * Sends the full list of items the device holds, so the server can tell which have updates.
     */
    public void checkUpdates(ArrayList<? extends BaseItemInfo> records) {
        if (records != null) {
            post(new ArrayList<BaseItemInfo>(records), OPTYPE_FULL);
        }
    }

    private synchronized void post(final ArrayList<BaseItemInfo> records, final int optype) {
        if (worker == null) {
            if (optype == OPTYPE_RECORDS) {
                store(records);
            }
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                if (!submit(records, optype) && optype == OPTYPE_RECORDS) {
                    store(records);
                }
            }
        });
    }

    private void sync() {
        if (!isLoggedIn()) {
            return;
        }
        Set<String> keys = loadLocalKeys(getStorageKey());
        if (keys != null && keys.size() > 0) {
            ArrayList<BaseItemInfo> waiting = new ArrayList<BaseItemInfo>();
            for (String json : keys) {
                BaseItemInfo record = parseRecord(json);
                if (record != null && isValidRecord(record)) {
                    waiting.add(record);
                }
            }
            if (waiting.isEmpty() || submit(waiting, OPTYPE_RECORDS)) {
                clearLocalKeys(getStorageKey());
            }
        }
        submit(getLocalRecords(), OPTYPE_FULL);
    }

    private void store(List<BaseItemInfo> records) {
        synchronized (BaseHistoryManager.class) {
            Set<String> stored = loadLocalKeys(getStorageKey());
            Set<String> keys = stored == null ? new HashSet<String>() : new HashSet<String>(stored);
            for (BaseItemInfo record : records) {
                keys.add(record.toJson());
            }
            saveLocalKeys(getStorageKey(), keys);
        }
    }

    /**
     * Blocks until the server answers. True only for code 200.
     */
    private boolean submit(ArrayList<BaseItemInfo> records, int optype) {
        if (!isLoggedIn()) {
            return false;
        }
        String token = AccountAuthHelper.getToken(context, false);
        String url = getSubmitUrl();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(url)) {
            return false;
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        CustomizeRequest<String> request = new CustomizeRequest<String>(url,
                buildSubmitParams(token, records, optype), future, future, null);
        CustomizeCenterApplication.getInstance().addRequest(request);
        try {
            String result = future.get(60, TimeUnit.SECONDS);
            int code = JsonParser.getCode(result);
            if (code != 200) {
                Logger.e(TAG, "history submit: " + code + " " + JsonParser.getMessage(result));
            }
            return code == 200;
        } catch (Exception e) {
            Logger.e(TAG, "history submit failed: " + e);
            return false;
        }
    }
}
