package com.synoria.intl.appcenter.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A screen that loads its content: a loading state, and an empty or error state with a tip, an
 * image and what a tap on it does.
 */
public interface BaseMvpView {
    void showLoading();

    void hideLoading();

    void showEmptyView(String tip, Drawable image, View.OnClickListener retryAction);
}
