package com.synoria.intl.appcenter.domain.gms;

import android.content.Context;
import android.content.SharedPreferences;

import com.synoria.intl.appcenter.data.bean.GmsWhiteListBean;

import java.util.HashSet;

/**
 * Keeps the GMS white list (the Google services package and the apps that need it) in the
 * preferences "gms_white_list"; saving null clears it.
 */
public class GmsWhiteListCache {
    private static final GmsWhiteListCache INSTANCE = new GmsWhiteListCache();

    public static GmsWhiteListCache getInstance() {
        return INSTANCE;
    }

    public void save(Context context, GmsWhiteListBean whiteList) {
        SharedPreferences.Editor editor = context.getSharedPreferences("gms_white_list", Context.MODE_PRIVATE).edit().clear();
        if (whiteList != null) {
            if (whiteList.gmsWhiteAppList != null) {
                editor.putStringSet("apps", new HashSet<>(whiteList.gmsWhiteAppList));
            }
            if (whiteList.gmsAppBean != null) {
                editor.putString("services_package", whiteList.gmsAppBean.packageName);
            }
        }
        editor.apply();
    }
}
