package com.synoria.intl.appcenter.domain.appwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.entity.AppWizarEntity;
import com.synoria.intl.appcenter.domain.download.WizardDownloadManager;
import com.synoria.intl.appcenter.domain.events.AppWizardDownloadEvent;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.NetworkUtils;

import java.util.List;

/**
 * The first-run wizard's work: its apps from the server (those on the device left out, at most
 * {@link AppWizarEntity#APP_WIZARD_NUM}), and the checked ones installed once the wizard closes.
 */
public class AppWizardInteractor {
    private static final String TAG = "HotApps.AppWizard";

    /** Told the wizard's apps and how many of them to check at first. */
    public interface appWizardRequestCallback {
        void onAppsReceived(List<AppBean> apps, int selectNum);
    }

    private final Context context;
    private final appWizardRequestCallback callback;
    private final Activity host;
    private boolean cancelled;

    private AppWizardInteractor(Context context, appWizardRequestCallback callback, Activity host) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.host = host;
    }

    /** An interactor for the wizard shown by host. */
    public static AppWizardInteractor create(Context context, appWizardRequestCallback callback, Activity host) {
        return new AppWizardInteractor(context, callback, host);
    }

    public void execute() {
        AppCenterApplication.getApiClient().requestWizardApps(new DataListener<AppWizarEntity>() {
            @Override
            public void onResult(AppWizarEntity entity) {
                if (!cancelled) {
                    callback.onAppsReceived(new AppWizarEntity(context).appWizarEntityToAppBeanList(entity),
                            entity == null ? 0 : entity.defaultSelectNum);
                }
            }
        }, TAG);
    }

    public void cancel() {
        cancelled = true;
        AppCenterApplication.getApiClient().cancelRequests(TAG);
    }

    /**
     * The apps are installed when the wizard closes: on Wi-Fi it closes by itself; on another
     * network the user is asked first, and agreeing closes it (an {@link AppWizardDownloadEvent}).
     */
    public void install(final List<AppBean> apps) {
        if (NetworkUtils.isWifi(context)) {
            WizardDownloadManager.getInstance(context).setApps(apps);
            return;
        }
        new AlertDialog.Builder(host)
                .setMessage(R.string.wizard_mobile_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataReportService.reportUsageStats("appwizardpage", "event_download_confirm_dialog", "1");
                        WizardDownloadManager.getInstance(context).setApps(apps);
                        EventBusHolder.getEventBus().post(new AppWizardDownloadEvent());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataReportService.reportUsageStats("appwizardpage", "event_download_confirm_dialog", "0");
                    }
                })
                .show();
    }
}
