/*
 * Drives the account screen: it gets an account token off the main thread, passes it to the model
 * to load cloud theme and font data, and counts local plus cloud items for four resource types on
 * a shared executor. Background work reaches the view only by posting messages to UiHandler, which
 * acts only while view.isLoggedIn() returns false. initialize() must run first, because it creates
 * the handler that the token thread and count tasks post to, along with the account listener and
 * the content observer. resume() and pause() register and unregister that observer, and release()
 * tears the rest down.
 */
package com.meizu.customizecenter.modules.myAccount.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.android.volley.VolleyError;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.NativeFontActivity;
import com.meizu.customizecenter.NativePapActivity;
import com.meizu.customizecenter.NativeRingtoneActivity;
import com.meizu.customizecenter.NativeThemeActivity;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.modules.myAccount.model.AccountModel;
import com.meizu.customizecenter.modules.myAccount.model.IAccountModel;
import com.meizu.customizecenter.modules.myAccount.view.IAccountView;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AccountPresenter implements IAccountPresenter {

    private static final String TAG = AccountPresenter.class.getSimpleName();

    /**
     * Cap on auth replies the authListener will act on; after two replies, later successes are
     * counted but their tokens are ignored until retryAuth() resets the counter.
     */
    private static final int REQUEST_AUTH_ATTEMPTS = 2;

    /**
     * Message codes for UiHandler; MSG_QUERY_TOKEN deliberately falls through into MSG_AUTH_FAILED
     * there.
     */
    private static final int MSG_UPDATE_COUNTS = 2;
    private static final int MSG_QUERY_TOKEN = 1;
    private static final int MSG_AUTH_FAILED = 3;

    /**
     * Task types for CloudCountTask; the same values are the keys of the SparseIntArray handed to
     * view.updateCounts().
     */
    private static final int TASK_THEME_COUNT = 1;
    private static final int TASK_FONT_COUNT = 4;
    private static final int TASK_LOCAL_COUNT = 2;
    private static final int TASK_RING_COUNT = 3;
    private static final int TASK_CLOUD_COUNT = 5;

    /**
     * Name of the account last seen by accountsListener, used to tell a switch of accounts from an
     * unrelated account update.
     */
    private String lastAccountName = null;
    /**
     * Set by the token thread once it gets a non-empty token; initialize() returns it, so it is
     * false unless a fetch has already succeeded.
     */
    private boolean tokenReady = false;
    private boolean needsRefresh;
    /**
     * Set by a count task's cloud callback on its first non-negative count, so later token replies
     * skip reloading every count.
     */
    private boolean countsLoaded;
    /**
     * themeLoaded and fontLoaded are set only by onPrimarySuccess and onSecondarySuccess, and are
     * cleared on any account change.
     */
    private boolean themeLoaded;
    private boolean fontLoaded;
    /**
     * Written by fetchToken() just before starting a thread, and read by that thread to decide
     * whether AccountAuthHelper must skip its cached token.
     */
    private boolean forceRefresh = false;

    /**
     * Counts auth replies, both successes and errors, received since the last retryAuth().
     */
    public int attemptCount;
    public String accountToken;

    private AccountAuthHelper authHelper;
    private AccountManager accountManager;
    private ResourceChangeObserver resourceObserver;
    private Thread workerThread;

    private Context context;
    private UiHandler uiHandler;
    private IAccountView view;

    /**
     * Auth results requested through authHelper; a success is used only while its token is
     * non-empty, the view is not logged in and fewer than two replies have arrived.
     */
    private IAuthListener authListener = new IAuthListener() {
        @Override
        public void onAuthSuccess(String authToken) {
            if (!TextUtils.isEmpty(authToken) && !view.isLoggedIn()) {
                if (attemptCount < REQUEST_AUTH_ATTEMPTS) {
                    accountToken = authToken;
                    if (!themeLoaded) {
                        loadCloudThemes();
                    }
                    if (!fontLoaded) {
                        loadCloudFonts();
                    }
                    if (!countsLoaded) {
                        loadAllCounts();
                    }
                }
                // Incremented on every accepted-shape success, even the ones past the cap, so
                // attemptCount keeps growing until retryAuth().
                ++attemptCount;
            }
        }

        @Override
        public void onAuthError(int statusCode) {
            ++attemptCount;
        }
    };

    /**
     * Runs on a fresh Thread per fetchToken() call; its result always goes back through uiHandler,
     * so uiHandler must already exist.
     */
    private Runnable fetchTokenTask = new Runnable() {
        @Override
        public void run() {
            if (!view.isLoggedIn() && !Thread.currentThread().isInterrupted()) {
                // Clearing the shared cache first makes getToken ask again rather than returning
                // the token that may just have been rejected.
                AccountAuthHelper.cachedToken = null;
                String token = AccountAuthHelper.getToken(context, forceRefresh);
                Message msg = Message.obtain();
                // An empty result still posts a message, MSG_AUTH_FAILED, so the handler can load
                // local-only counts.
                if (TextUtils.isEmpty(token)) {
                    msg.what = MSG_AUTH_FAILED;
                } else {
                    tokenReady = true;
                    msg.what = MSG_QUERY_TOKEN;
                    Bundle data = new Bundle();
                    data.putString("account_token", token);
                    msg.setData(data);
                }
                uiHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Registered in initialize() with updateImmediately true, so it also runs once right away with
     * the current accounts.
     */
    private OnAccountsUpdateListener accountsListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            if (!view.isLoggedIn() && view.getView() != null) {
                // Account removed: drop the token and every loaded flag, then let the view redraw
                // its logged-out state.
                if (!SystemUtils.hasAccount(view.getActivity2())) {
                    accountToken = null;
                    themeLoaded = fontLoaded = needsRefresh = countsLoaded = false;
                    view.refreshLoginState();
                } else if (!TextUtils.equals(lastAccountName, SystemUtils.getAccountName(view.getActivity2()))) {
                    accountToken = null;
                    themeLoaded = fontLoaded = needsRefresh = countsLoaded = false;
                    lastAccountName = SystemUtils.getAccountName(view.getActivity2());
                    fetchToken(false);
                } else if (!fontLoaded && !themeLoaded && needsRefresh) {
                    fetchToken(false);
                }
            }
        }
    };

    private IAccountModel accountModel;

    /**
     * Counts the local and, when possible, cloud items of one resource type.
     */
    private static class CloudCountTask implements Runnable {

        /**
         * Weak, so a task waiting on the executor does not keep a released presenter alive; run()
         * does nothing once it is gone.
         */
        private WeakReference<AccountPresenter> presenterRef;
        private int taskType;

        public CloudCountTask(AccountPresenter presenter, int taskType) {
            this.presenterRef = new WeakReference<>(presenter);
            this.taskType = taskType;
        }

        @Override
        public void run() {
            if (!Thread.currentThread().isInterrupted()) {
                AccountPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    dispatchTask(presenter);
                }
            }
        }

        private void dispatchTask(AccountPresenter presenter) {
            switch (taskType) {
                case TASK_THEME_COUNT:
                    loadThemeCount(presenter);
                    break;
                case TASK_LOCAL_COUNT:
                    loadWallpaperCount(presenter);
                    break;
                case TASK_RING_COUNT:
                    loadRingtoneCount(presenter);
                    break;
                case TASK_FONT_COUNT:
                    loadFontCount(presenter);
                    break;
                case TASK_CLOUD_COUNT:
                    countCloudThemes(presenter);
                    break;
                default:
                    break;
            }
        }

        /**
         * Counts pending theme names, adding the cloud count when canLoadCloud passes. For
         * example, 3 pending names and a cloud count of 5 send 8 under TASK_THEME_COUNT. A
         * negative cloud count sends nothing at all.
         */
        private void loadThemeCount(AccountPresenter presenter) {
            final AccountPresenter ref = presenter;
            final List pending = presenter.accountModel.getPendingNames();
            // Each call sends a fresh array holding a single entry, so one message updates only
            // one category.
            final SparseIntArray counts = new SparseIntArray();
            if (canLoadCloud(presenter)) {
                presenter.accountModel.queryCountByNames(pending, 
                        new IAccountModel.GetCloudDataCountListener() {
                    @Override
                    public void onCountLoaded(int count) {
                        if (count >= 0) {
                            ref.countsLoaded = true;
                            int total = pending.size() + count;
                            counts.put(TASK_THEME_COUNT, total);
                            CloudCountTask.this.sendCounts(ref, counts);
                        }
                    }
                });
            } else {
                counts.put(TASK_THEME_COUNT, pending.size());
                this.sendCounts(ref, counts);
            }
        }

        private void loadFontCount(AccountPresenter presenter) {
            final AccountPresenter ref = presenter;
            final List pending = presenter.accountModel.getPendingKeys();
            final SparseIntArray counts = new SparseIntArray();
            if (canLoadCloud(presenter)) {
                presenter.accountModel.queryCountByKeys(pending, new 
                        IAccountModel.GetCloudDataCountListener() {
                    @Override
                    public void onCountLoaded(int count) {
                        if (count >= 0) {
                            ref.countsLoaded = true;
                            int total = pending.size() + count;
                            counts.put(TASK_FONT_COUNT, total);
                            CloudCountTask.this.sendCounts(ref, counts);
                        }
                    }
                });
            } else {
                counts.put(TASK_FONT_COUNT, pending.size());
                this.sendCounts(ref, counts);
            }
        }

        /**
         * The wallpaper total also adds the model's unsynced count: 2 local ids, 1 unsynced and 4
         * in the cloud send 7. Without cloud access it sends 2 + 1 = 3.
         */
        private void loadWallpaperCount(AccountPresenter presenter) {
            final AccountPresenter ref = presenter;
            final List pending = presenter.accountModel.getLocalIds();
            final SparseIntArray counts = new SparseIntArray();
            if (canLoadCloud(presenter)) {
                presenter.accountModel.queryCountByIds(pending, new 
                        IAccountModel.GetCloudDataCountListener() {
                    @Override
                    public void onCountLoaded(int count) {
                        if (count >= 0) {
                            ref.countsLoaded = true;
                            int unsynced = ref.accountModel.getUnsyncedCount();
                            int total = pending.size() + unsynced + count;
                            counts.put(TASK_LOCAL_COUNT, total);
                            CloudCountTask.this.sendCounts(ref, counts);
                        }
                    }
                });
            } else {
                int total = pending.size() + presenter.accountModel.getUnsyncedCount();
                counts.put(TASK_LOCAL_COUNT, total);
                this.sendCounts(ref, counts);
            }
        }

        private void loadRingtoneCount(AccountPresenter presenter) {
            final AccountPresenter ref = presenter;
            final List pending = presenter.accountModel.getRemoteIds();
            final SparseIntArray counts = new SparseIntArray();
            if (canLoadCloud(presenter)) {
                presenter.accountModel.queryCountByRemoteIds(pending, new 
                        IAccountModel.GetCloudDataCountListener() {
                    @Override
                    public void onCountLoaded(int count) {
                        if (count >= 0) {
                            ref.countsLoaded = true;
                            int total = pending.size() + count;
                            counts.put(TASK_RING_COUNT, total);
                            CloudCountTask.this.sendCounts(ref, counts);
                        }
                    }
                });
            } else {
                counts.put(TASK_RING_COUNT, pending.size());
                this.sendCounts(ref, counts);
            }
        }

        /**
         * Only reads the count from the model; dispatchTask drops the return value and no message
         * is posted for this type.
         */
        private int countCloudThemes(AccountPresenter presenter) {
            return presenter.accountModel.getCloudCount();
        }

        /**
         * Cloud counts need all three: a network, an account on the device and a token already
         * stored in accountToken.
         */
        private boolean canLoadCloud(AccountPresenter presenter) {
            if (presenter != null) {
                if (NetworkUtils.isNetworkAvailable(presenter.context) 
                        && SystemUtils.hasAccount(presenter.context) 
                        && presenter.accountToken != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Posting to uiHandler moves the update onto the handler's thread; the view is never
         * touched from the executor thread.
         */
        private void sendCounts(AccountPresenter presenter, SparseIntArray counts) {
            Message message = Message.obtain();
            message.what = MSG_UPDATE_COUNTS;
            message.obj = counts;
            presenter.uiHandler.sendMessage(message);
        }
    }

    /**
     * Reloads one count when its content changes. Theme and font notifications must carry exactly
     * the provider URI. Audio matches by prefix, so a change to a single item under the external
     * audio URI also triggers a ringtone recount. Wallpapers are not observed.
     */
    private class ResourceChangeObserver extends ContentObserver {

        public ResourceChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (!view.isLoggedIn()) {
                if (ThemeContentProvider.CONTENT_URI.equals(uri)) {
                    ArrayList<Integer> types = new ArrayList<>();
                    types.add(TASK_THEME_COUNT);
                    loadCounts(types);
                } else if (FontContentProvider.CONTENT_URI.equals(uri)) {
                    ArrayList<Integer> types = new ArrayList<>();
                    types.add(TASK_FONT_COUNT);
                    loadCounts(types);
                } else if (uri.toString()
                        .startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
                    ArrayList<Integer> types = new ArrayList<>();
                    types.add(TASK_RING_COUNT);
                    loadCounts(types);
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that calls initialize(). It holds the presenter weakly so
     * pending messages do not keep it alive.
     */
    private static class UiHandler extends Handler {

        private WeakReference<AccountPresenter> presenterRef;

        public UiHandler(AccountPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPresenter presenter = presenterRef.get();
            if (presenter != null && !presenter.view.isLoggedIn()) {
                switch (msg.what) {
                    case MSG_UPDATE_COUNTS:
                        presenter.view.updateCounts((SparseIntArray) msg.obj);
                        return;
                    // No break or return after this case: control falls into MSG_AUTH_FAILED, so
                    // counts are loaded after both a good token and a failed fetch.
                    case MSG_QUERY_TOKEN:
                        if (msg.getData() != null) {
                            presenter.handleTokenMessage(msg);
                        }
                    case MSG_AUTH_FAILED:
                        // Skipped once any cloud count has succeeded, which stops repeated token
                        // replies from queuing four more count tasks each time.
                        if (!presenter.countsLoaded) {
                            presenter.loadAllCounts();
                        }
                    default:
                        return;
                }
            }
        }
    }

    public AccountPresenter(IAccountView view) {
        this.view = view;
        // The model receives this presenter; the onPrimary and onSecondary callbacks below belong
        // to IAccountPresenter.
        this.accountModel = new AccountModel(this);
        // The application context is used so that count tasks and the auth lookup do not hold an
        // Activity.
        this.context = CustomizeCenterApplication.getInstance();
    }

    /**
     * Each type becomes its own task on the shared executor, so the four counts run independently
     * and arrive in any order.
     */
    private void loadCounts(ArrayList<Integer> taskTypes) {
        for (Integer taskType : taskTypes) {
            CloudCountTask task = 
                    new CloudCountTask(AccountPresenter.this, taskType.intValue());
            CustomizeCenterApplication.executorService.execute(task);
        }
    }

    /**
     * Passes the current token, which may be null, to the model; themeLoaded changes only when
     * onPrimarySuccess is called.
     */
    public void loadCloudThemes() {
        accountModel.addUnsyncedId(accountToken);
    }

    @Override
    public void onPrimaryError(String pendingName, VolleyError error) {
        if (view.getActivity2() != null) {
            if (ErrorMessages.isUnauthorized(error)) {
                fetchToken(true);
            } else {
                view.showAccountMessage(pendingName, 0, 
                        ErrorMessages.getErrorMessage(error, context));
            }
        }
    }

    @Override
    public void onPrimarySuccess(String pendingName) {
        themeLoaded = true;
        view.showUserName(pendingName);
    }

    public void loadCloudFonts() {
        accountModel.removeUnsyncedId(accountToken);
    }

    @Override
    public void onSecondarySuccess(String fontKey) {
        fontLoaded = true;
        view.showCloudInfo(fontKey);
    }

    /**
     * Network errors are silent here, unlike onPrimaryError; an unauthorized reply forces a fresh
     * token.
     */
    @Override
    public void onSecondaryError(String fontKey, VolleyError error) {
        if (view.getActivity2() != null) {
            if (ErrorMessages.isUnauthorized(error)) {
                fetchToken(true);
            } else if (!ErrorMessages.isNetworkError(error)) {
                view.showAccountDetail(fontKey, 0, 
                        ErrorMessages.getErrorMessage(error, context));
            }
        }
    }

    @Override
    public void refresh() {
        fetchToken(true);
    }

    @Override
    public void onLoginRequired() {
        // Handled as an unauthorized reply: a fresh token is fetched.
        fetchToken(true);
    }

    /**
     * Each call starts a new thread and overwrites workerThread, so release() can interrupt only
     * the latest one. The task checks for interruption only before it starts fetching.
     */
    private void fetchToken(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        workerThread = new Thread(fetchTokenTask);
        workerThread.start();
    }

    /**
     * After this, authHelper is null and onActivityResult only logs. The content observer is not
     * unregistered here, so pause() must have run first.
     */
    @Override
    public void release() {
        accountModel.clearCache();
        if (accountManager != null) {
            accountManager.removeOnAccountsUpdatedListener(accountsListener);
        }
        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
        }
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
    }

    @Override
    public boolean initialize() {
        uiHandler = new UiHandler(this);
        accountManager = AccountManager.get(context);
        // A null handler delivers account updates on the main thread; true triggers an immediate
        // first callback with the current accounts.
        accountManager.addOnAccountsUpdatedListener(accountsListener, null, true);
        authHelper = new AccountAuthHelper(view.getActivity2(), 300, 
                this.authListener);
        // new Handler() binds observer callbacks to the calling thread's looper, so onChange and
        // the loadCounts calls it makes run there.
        resourceObserver = new ResourceChangeObserver(new Handler());
        return tokenReady;
    }

    /**
     * Treats a missing token, or one equal to the token already held, as invalid. That is the case
     * when a forced refresh returns the token the server just rejected. A new token is stored, and
     * only the parts not yet loaded are requested again.
     */
    private void handleTokenMessage(Message msg) {
        String token = msg.getData().getString("account_token");
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, this.accountToken)) {
            view.onTokenInvalid();
        } else {
            this.accountToken = token;
            if (!this.themeLoaded) {
                loadCloudThemes();
            }
            if (!this.fontLoaded) {
                loadCloudFonts();
            }
        }
    }

    /**
     * Without a token, only a non-forced fetch starts, and counts follow from the handler. With a
     * token, fonts and every count reload on each resume, and themes reload only if they have not
     * loaded yet.
     */
    @Override
    public void resume() {
        if (TextUtils.isEmpty(accountToken)) {
            fetchToken(false);
        } else {
            if (!themeLoaded) {
                loadCloudThemes();
            }
            loadCloudFonts();
            loadAllCounts();
        }
        if (resourceObserver != null) {
            // Registered with notifyForDescendants true, so changes to child URIs also reach the
            // observer; pause() removes all three registrations at once.
            view.getActivity2().getContentResolver().registerContentObserver(
                    ThemeContentProvider.CONTENT_URI, true, this.resourceObserver);
            view.getActivity2().getContentResolver().registerContentObserver(
                    FontContentProvider.CONTENT_URI, true, this.resourceObserver);
            view.getActivity2().getContentResolver().registerContentObserver(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, this.resourceObserver);
        }
    }

    /**
     * Queues every type except TASK_CLOUD_COUNT.
     */
    private void loadAllCounts() {
        ArrayList<Integer> types = new ArrayList<>();
        types.add(TASK_THEME_COUNT);
        types.add(TASK_LOCAL_COUNT);
        types.add(TASK_RING_COUNT);
        types.add(TASK_FONT_COUNT);
        loadCounts(types);
    }

    @Override
    public void pause() {
        if (resourceObserver != null) {
            view.getActivity2().getContentResolver().unregisterContentObserver(this.resourceObserver);
        }
    }

    @Override
    public void retryAuth() {
        // Resetting the counter lets the authListener act on up to two fresh successes again.
        attemptCount = 0;
        authHelper.requestToken(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "mMzAccountAuthHelper NullPointException");
        }
    }

    /**
     * Maps the tapped category to its activity and extras. The local count comes from the same
     * model lists the count tasks use. cloud_count is added only when a token exists and the cloud
     * list has items. An unmatched id leaves intent null, and that null is still passed to
     * launchIntent.
     */
    @Override
    public void openCategory(Context context, int categoryViewId) {
        Intent intent = null;
        int localCount = 0;
        AccountModel.CloudList cloudList = null;
        
        if (categoryViewId == AppResources.id.account_theme_layout) {
            intent = new Intent(context, NativeThemeActivity.class);
            cloudList = this.accountModel.getThemeList();
            localCount = this.accountModel.getPendingNames().size();
        } else if (categoryViewId == AppResources.id.account_font_layout) {
            intent = new Intent(context, NativeFontActivity.class);
            cloudList = this.accountModel.getFontList();
            localCount = this.accountModel.getPendingKeys().size();
        } else if (categoryViewId == AppResources.id.account_wallpaper_layout) {
            intent = new Intent(context, NativePapActivity.class);
            cloudList = this.accountModel.getWallpaperList();
            localCount = this.accountModel.getLocalIds().size();
        } else if (categoryViewId == AppResources.id.account_ringtone_layout) {
            intent = new Intent(context, NativeRingtoneActivity.class);
            cloudList = this.accountModel.getRingtoneList();
            localCount = this.accountModel.getRemoteIds().size();
        }
        
        if (intent != null) {
            intent.putExtra("local_count", localCount);
            if (accountToken != null && cloudList != null && cloudList.items != null) {
                intent.putExtra("cloud_count", cloudList.items.size());
            }
        }
        view.launchIntent(intent);
    }
}
