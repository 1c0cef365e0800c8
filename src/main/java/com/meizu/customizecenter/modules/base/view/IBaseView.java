/*
 * Declares what presenters can ask of an Activity or Fragment view: its Activity, whether it is
 * active, and showing loading, errors or refreshing.
 */
package com.meizu.customizecenter.modules.base.view;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity 和 Fragment 的共同之处
 */
public interface IBaseView {
	String getTag();

	Activity getActivity2();

	boolean isActive();

	void initViews();

	void hideLoading();

	void showLoading();

	void showError(String msg, int errorCode, String image);

	void onNewIntent(Intent intent);

    void setRefreshing(boolean refreshing);
}
