package com.meizu.open.pay.base.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "please wait" dialog shown while the pay SDK waits for an answer.
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
