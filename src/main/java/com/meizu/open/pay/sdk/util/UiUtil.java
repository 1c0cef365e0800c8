/*
 * Hides the soft keyboard for whichever of the given views has focus, and builds a cancelable wait
 * dialog.
 */
package com.meizu.open.pay.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meizu.open.pay.base.ui.WaitDialog;

public class UiUtil {

    public static boolean hideKeyboard(Context context, View... views) {
        InputMethodManager inputMethodManager;
        boolean isHidden = false;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // Only the first focused view is used. If none has focus or the input method is
            // inactive, false is returned.
            for (View view : views) {
                if (view.hasFocus()) {
                    isHidden = inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    break;
                }
            }
        }
        return isHidden;
    }

    public static WaitDialog createWaitDialog(Context context) {
        WaitDialog waitDialog = new WaitDialog(context);
        waitDialog.setMessage(context.getResources().getString(com.meizu.common.R.string.WaitTip));
        // Back cancels the dialog, but a tap outside does not.
        waitDialog.setCancelable(true);
        waitDialog.setCanceledOnTouchOutside(false);
        return waitDialog;
    }
}
