// Stand-in for the ad plug-in's download dialog factory interface (com.meizu.advertise.plugin.download), which the host proxies.
package com.meizu.advertise.plugin.download;

import android.app.Dialog;
import android.content.DialogInterface;

public interface DownloadDialogFactory {

    Dialog createDialog(String title, String positive, String negative,
            DialogInterface.OnClickListener listener);
}
