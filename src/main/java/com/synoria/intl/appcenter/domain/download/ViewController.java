package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.widget.CirProButton;

/**
 * Shows an app's install state on its button (install, update, open) and acts on the button's
 * click.
 */
public class ViewController {

    /** An app whose button follows its install state. */
    public interface Changeable {
    }

    private final Context context;
    private AppDownloadRequest style;

    public ViewController(Context context) {
        this.context = context;
    }

    /** Binds the button to the app: its label, its update flag and the block's colours. */
    public void bindButton(AppBean app, boolean deleteApkFile, CirProButton button) {
        updateButton(app, true, button);
    }

    /**
     * Shows the app's install state on the button; without modifyText the label stays as it is
     * and only the update flag follows the state.
     */
    public void updateButton(AppBean app, boolean modifyText, CirProButton button) {
        InstallState state = DownloadRepository.getInstance(context).getInstallState(app.packageName, app.versionCode);
        button.setUpdateBtn(state == InstallState.UPGRADE);
        if (modifyText) {
            int label = state == InstallState.NOT_INSTALL ? R.string.btn_install
                    : state == InstallState.UPGRADE ? R.string.btn_update : R.string.btn_open;
            button.getTextView().setText(label);
        }
        applyStyle(button.getTextView());
        button.showText(true, false);
    }

    /** The colours of the buttons bound from now on. */
    public void setButtonStyle(AppDownloadRequest request) {
        style = request;
    }

    /**
     * Acts on an install button's click: an installed app that is current opens. Installing and
     * updating are the download engine's work, which this controller does not start.
     */
    public void performDownload(DownloadRequest request) {
        for (AppBean app : request.apps) {
            if (DownloadRepository.getInstance(context).getInstallState(app.packageName, app.versionCode) == InstallState.OPEN) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    private void applyStyle(TextView label) {
        if (style == null || !style.isUseCustomColors()) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(label.getResources().getDimension(R.dimen.item_image_radius));
        if (style.startColor != null && style.endColor != null) {
            background.setColors(new int[]{style.startColor, style.endColor});
            background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            if (style.fillColor != null) {
                background.setColor(style.fillColor);
            }
            if (style.borderColor != null) {
                background.setStroke(Math.max(1, Math.round(label.getResources().getDisplayMetrics().density)), style.borderColor);
            }
        }
        label.setBackground(background);
        if (style.textColor != null) {
            label.setTextColor(style.textColor);
        }
    }
}
