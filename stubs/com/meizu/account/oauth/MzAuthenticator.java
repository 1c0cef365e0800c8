// Stand-in for the maker's account SDK authenticator (com.meizu.account.oauth): a local account, signed out until signIn is called.
package com.meizu.account.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Hands out the token of the one local account. Nobody is signed in until a test or a start
 * command calls {@link #signIn(String)}; while signed out no token is given. Signing in and out
 * also adds and removes the device's account of type {@value #ACCOUNT_TYPE}, which the app reads
 * through AccountManager, so both views of the sign-in agree.
 */
public class MzAuthenticator {
    /** Action of the sign-in screen handed to {@link OnMzAuthListener#onHandleIntent}. */
    public static final String ACTION_SIGN_IN = "com.meizu.account.LOGIN";
    public static final int ERROR_NOT_SIGNED_IN = 1;
    public static final int ERROR_CANCELED = 2;
    /** Type of the device account the signed-in user has. */
    public static final String ACCOUNT_TYPE = "com.meizu.account";

    private static volatile String accountName;
    private static volatile String accountToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public MzAuthenticator(Context context, String scope) {
    }

    /**
     * Signs the local account in. Its token is made from the name, so the same name always gets
     * the same token.
     */
    public static synchronized void signIn(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        String old = accountName;
        accountName = name;
        accountToken = "local-" + Integer.toHexString(name.hashCode()) + "-" + name.length();
        syncDeviceAccount(old, name);
    }

    public static synchronized void signOut() {
        String old = accountName;
        accountName = null;
        accountToken = null;
        syncDeviceAccount(old, null);
    }

    /**
     * Replaces the device account of the user signed in before with the one signed in now. A
     * device that refuses accounts of another app's type keeps its own.
     */
    private static void syncDeviceAccount(String oldName, String newName) {
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        AccountManager manager = AccountManager.get(context);
        try {
            if (oldName != null) {
                manager.removeAccountExplicitly(new Account(oldName, ACCOUNT_TYPE));
            }
            if (newName != null) {
                manager.addAccountExplicitly(new Account(newName, ACCOUNT_TYPE), null, null);
            }
        } catch (SecurityException e) {
            // Not this app's account type on a real device.
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Blocking form. Returns {token, userId}; both are null while nobody is signed in.
     */
    public String[] getAuthToken(boolean invalidateToken, boolean notifyAuthFailed, Activity activity) {
        String token = accountToken;
        String name = accountName;
        return new String[]{token, name == null ? null : userIdOf(name)};
    }

    /**
     * Asynchronous form. While signed out, the listener gets the sign-in screen when a screen may
     * be shown (autoCreating with an activity), otherwise an error.
     */
    public void getAuthToken(final boolean autoCreating, boolean notifyAuthFailed, final Activity activity,
            final OnMzAuthListener listener) {
        canceled = false;
        if (listener == null) {
            return;
        }
        final String token = accountToken;
        final String name = accountName;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    listener.onError(ERROR_CANCELED, "canceled", "");
                } else if (token != null) {
                    listener.onSuccess(userIdOf(name), token);
                } else if (autoCreating && activity != null) {
                    listener.onHandleIntent(new Intent(ACTION_SIGN_IN));
                } else {
                    listener.onError(ERROR_NOT_SIGNED_IN, "not signed in", "");
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
    }

    private static String userIdOf(String name) {
        return String.valueOf(name.hashCode() & 0x7fffffff);
    }
}
