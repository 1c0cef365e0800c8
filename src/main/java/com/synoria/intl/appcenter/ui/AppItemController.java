package com.synoria.intl.appcenter.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.ViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps a screen shows and the view controller that draws their install buttons (the screen's
 * DownloadStatusListener takes the clicks on them).
 */
public class AppItemController {
    private final ViewController viewController;
    private List<AppBean> apps = Collections.emptyList();

    public AppItemController(FragmentActivity activity, DownloadStatusListener listener) {
        viewController = new ViewController(activity);
    }

    public ViewController getViewController() {
        return viewController;
    }

    public void setApps(List<AppBean> apps) {
        this.apps = apps == null ? Collections.<AppBean>emptyList() : new ArrayList<>(apps);
    }

    /**
     * The apps worth offering: those that are not installed yet, and not the one named (the app a
     * list is about).
     */
    public static List<AppBean> filterApps(Context context, List<AppBean> apps, String exclude) {
        List<AppBean> offered = new ArrayList<>();
        PackageManager packages = context.getPackageManager();
        for (AppBean app : apps) {
            if (TextUtils.equals(app.packageName, exclude)) {
                continue;
            }
            try {
                packages.getPackageInfo(app.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                offered.add(app);
            }
        }
        return offered;
    }
}
