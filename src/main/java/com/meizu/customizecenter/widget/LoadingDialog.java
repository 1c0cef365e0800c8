package com.meizu.customizecenter.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog the user cannot cancel, shown while the app works. It has no title bar: a title
 * given to it is shown as its message. The screens show and hide it under several names
 * (showDialog, showLoading; dismissDialog, dismissLoading, cancelLoading, hideDialog,
 * hideLoading, release), which all do the same.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    @Override
    public void setTitle(CharSequence title) {
        setMessage(title);
    }

    @Override
    public void setTitle(int titleId) {
        setMessage(getContext().getString(titleId));
    }

    public void showDialog() {
        show();
    }

    public void showLoading() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void cancelLoading() {
        dismiss();
    }

    public void hideDialog() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void release() {
        dismiss();
    }
}
