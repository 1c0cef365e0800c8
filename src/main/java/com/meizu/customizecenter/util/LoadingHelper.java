/*
 * Switches a loading-state view between a spinner with text and a text-only message, and builds
 * spinner dialogs that the user cannot dismiss. Neither view method hides the state view, and the
 * dialogs are returned without being shown, so callers handle hiding, show() and dismissal.
 */
package com.meizu.customizecenter.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.AppResources;

public class LoadingHelper {
    /**
     * 显示加载状态
     *
     * @param loadingStateView
     *            显示状态视图
     * @param progressBar
     *            显示加载状态
     * @param tvMessage
     *            显示状态信息
     * @param message
     */
    public static void showLoading(View loadingStateView, LoadingView progressBar, TextView tvMessage, String message) {
        loadingStateView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
    }

    /**
     * 显示加载状态信息, 适用于请求网络失败等实际情况, 隐藏加载进度
     *
     * @param loadingStateView
     *            显示状态视图
     * @param progressBar
     *            显示加载状态
     * @param tvMessage
     *            显示状态信息
     * @param message
     */
    public static void showMessage(View loadingStateView, LoadingView progressBar, TextView tvMessage, String message) {
        loadingStateView.setVisibility(View.VISIBLE);
        // Differs from showLoading only in hiding the progress bar, so the same three views can
        // flip between the two states.
        progressBar.setVisibility(View.GONE);
        tvMessage.setText(message);
    }

    /**
     * 不可取消的等待对话框
     */
    public static ProgressDialog createWaitDialog(Context context) {
        ProgressDialog progress = new ProgressDialog(context);

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(context.getResources().getString(AppResources.StringIds.waitTip));
        progress.setIndeterminate(false);
        // With both cancel flags off, the back key and outside touches do nothing, so the dialog
        // must be closed in code, for example through dismissDialog.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }

    /**
     * Same setup as createWaitDialog, but the text comes from the caller instead of a string
     * resource.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progress = new ProgressDialog(context);

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(message);
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // A null dialog is ignored, so callers can call this before any dialog has been created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
