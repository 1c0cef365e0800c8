/*
 * Shows alert dialogs on an Activity context: a message dialog with a default or custom button,
 * and a prompt that offers to open Wi-Fi settings when no network is available. Every show method
 * first passes canShowDialog, which requires a live Activity, and does nothing while the same kind
 * of dialog is already up. Showing the Wi-Fi prompt registers a connectivity receiver, which
 * closes the prompt and unregisters itself once mobile or Wi-Fi connects. The prompt's buttons and
 * dismissAll also unregister it; otherwise it stays registered on the context.
 */
package com.meizu.customizecenter.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.meizu.common.app.SlideNotice;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

public class NetworkTipDialog {

    /**
     * Used both to build the dialogs and to register the receiver; canShowDialog lets dialogs
     * through only when this is an Activity that is neither finishing nor destroyed.
     */
    private Context context;
    private SlideNotice slideNotice;

    private AlertDialog wifiDialog;
    private AlertDialog messageDialog;
    private AlertDialog tipDialog;

    /**
     * Non-null exactly while registered, so repeated register or unregister calls act at most
     * once.
     */
    private NetworkChangeReceiver receiver;

    /**
     * Nothing is checked here; a null or non-Activity context turns every show method into a no-op
     * through canShowDialog.
     */
    public NetworkTipDialog(Context context) {
        this.context = context;

    }

    /**
     * Drops the call for a null or empty message, or while an earlier message dialog is still
     * showing, so messages are never stacked. Any exception from building or showing is caught and
     * printed, so the caller never sees it.
     */
    public void showMessage(String message) {
        if (canShowDialog()){
            if (!isMessageDialogShowing() && !TextUtils.isEmpty(message)) {
                try {
                    messageDialog = buildMessageDialog(message);
                    messageDialog.show();
                    // Tinting comes after show because AlertDialog creates its buttons only when
                    // shown; before that getButton returns null and tintButtons would skip both.
                    tintButtons(messageDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same rules as showMessage; buttonText labels the single positive button, which only cancels
     * the dialog.
     */
    public void showMessageWithButton(String message, final String buttonText) {
        if (canShowDialog()){
            if (!isMessageDialogShowing() && !TextUtils.isEmpty(message)) {
                try {
                    messageDialog = buildMessageDialogWithButton(message , buttonText);
                    messageDialog.show();
                    tintButtons(messageDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The OK button cancels, and setCancelable(true) lets the back key close it too.
     */
    private AlertDialog buildMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        return dialog;
    }

    private AlertDialog buildMessageDialogWithButton(String message,final String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Shows the prompt only when NetworkUtils reports no network and no tip is already visible.
     */
    public void showWifiDialog() {
        if (canShowDialog()){
            if (!NetworkUtils.isNetworkAvailable(context) && !isTipShowing()) {
                try {
                    wifiDialog = buildWifiDialog();
                    wifiDialog.show();
                    tintButtons(wifiDialog);
                    // Registration sits after show inside the try, so if building or showing
                    // throws, no receiver is left registered.
                    registerReceiver();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Gives the positive and the negative button the same color resource; a dialog with only one
     * button leaves the other lookup null and skipped.
     */
    private void tintButtons(AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                    setTextColor(context.getResources().getColor(AppResources.ColorIds.mz_button_positive_text_default));
        }
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                    setTextColor(context.getResources().getColor(AppResources.ColorIds.mz_button_positive_text_default));
        }
    }

    /**
     * Reuses a still-referenced wifiDialog instead of building another; every dismissal nulls the
     * field, so the next call after a dismissal builds a fresh dialog.
     */
    private AlertDialog buildWifiDialog() {
        if (wifiDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(context.getString(AppResources.StringIds.mz_wif_setting_dialog_message));
            builder.setPositiveButton(AppResources.StringIds.mz_wif_setting_dialog_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The settings button opens Wi-Fi settings, then tears down the prompt and the
                    // receiver, since the user has left to fix the connection.
                    SystemUtils.openWifiSettings(context);
                    dismissSlideNotice();
                    dismissWifiDialog();
                    unregisterReceiver();
                }
            });
            builder.setNegativeButton(AppResources.StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissWifiDialog();
                    unregisterReceiver();
                }
            });
            wifiDialog = builder.create();
            // The back key cannot close it, so it ends only through its buttons, the receiver or
            // dismissAll, each of which also unregisters the receiver.
            wifiDialog.setCancelable(false);
        }
        return wifiDialog;
    }

    private boolean isMessageDialogShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    /**
     * Shared by showWifiDialog, to avoid a duplicate prompt, and by the receiver, to decide
     * whether there is anything to close.
     */
    private boolean isTipShowing() {
        return isSlideNoticeShowing() || isWifiDialogShowing();
    }

    private boolean isWifiDialogShowing() {
        return wifiDialog != null && wifiDialog.isShowing();
    }

    private boolean isSlideNoticeShowing() {
        return slideNotice != null && slideNotice.a();
    }

    /**
     * Each step is null-guarded, so calling this repeatedly or with nothing showing has no effect
     * beyond the first call.
     */
    public void dismissAll() {
        dismissSlideNotice();
        dismissWifiDialog();
        dismissMessageDialog();
        dismissTipDialog();
        unregisterReceiver();
    }

    private void dismissSlideNotice() {
        if (slideNotice != null) {
            slideNotice.d();
            slideNotice = null;
        }
    }

    /**
     * Nulling after cancel makes isWifiDialogShowing false and forces buildWifiDialog to build
     * anew.
     */
    private void dismissWifiDialog() {
        if (wifiDialog != null) {
            wifiDialog.cancel();
            wifiDialog = null;
        }
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }
    }

    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    private void registerReceiver() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered; it is caught so the field is still cleared.
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    /**
     * A dialog needs an Activity window, and showing one on a finishing or destroyed Activity
     * would fail, so those cases are rejected here.
     */
    boolean canShowDialog(){
        if(context == null){
            return  false;
        }else if(!(context instanceof Activity)){
            return  false;
        }else if(((Activity)context).isFinishing()){
            return  false;
        }else if(((Activity)context).isDestroyed()){
            return  false;
        }
        return true;
    }

    /**
     * Runs on each CONNECTIVITY_ACTION broadcast, using the context passed to onReceive. When
     * mobile or Wi-Fi is connected and a tip is up, it closes the tip and stops listening; with
     * nothing showing it keeps listening.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network may be absent on the device
            if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                if (isTipShowing()) {
                    dismissWifiDialog();
                    dismissSlideNotice();
                    unregisterReceiver();
                }
            }
        }
    }
}
