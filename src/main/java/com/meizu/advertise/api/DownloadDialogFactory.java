package com.meizu.advertise.api;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the dialog a {@link WebHandler} shows before a download. One listener serves both
 * buttons.
 */
public interface DownloadDialogFactory {

    Dialog createDialog(String title, String positive, String negative,
            DialogInterface.OnClickListener listener);
}
