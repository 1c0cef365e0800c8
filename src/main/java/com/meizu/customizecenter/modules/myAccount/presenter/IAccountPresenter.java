package com.meizu.customizecenter.modules.myAccount.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;

/**
 * The account page's presenter: AccountFragment drives it through the lifecycle calls, and
 * AccountModel reports its two account requests back through the primary (the account's profile)
 * and secondary (its points) callbacks.
 */
public interface IAccountPresenter {

    /**
     * Sets up the handler, account listener and token helper; true once a token has been fetched.
     */
    boolean initialize();

    void resume();

    void pause();

    void release();

    /**
     * Fetches a fresh token and reloads what needs it.
     */
    void refresh();

    /**
     * Asks for the token again, opening the sign-in screen while nobody is signed in.
     */
    void retryAuth();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Opens the "my" screen of the category whose entry (view id) was clicked.
     */
    void openCategory(Context context, int categoryViewId);

    /**
     * The server refused the token (code 198301 or an unauthorized reply).
     */
    void onLoginRequired();

    void onPrimarySuccess(String value);

    void onPrimaryError(String url, VolleyError error);

    void onSecondarySuccess(String value);

    void onSecondaryError(String url, VolleyError error);
}
