/*
 * Supplies the theme-specific parts of a history manager: where records are submitted, whether the
 * user is logged in, how record keys are kept in preferences, and how records are parsed and sent.
 * Records are PackageVersionInfo entries with operate 1. They are built either one at a time
 * through addHistory or in bulk from the theme files found on disk. A record counts as valid only
 * when the database knows a theme with its package name. One shared instance, holding the
 * application context, is obtained through getInstance.
 */
package com.meizu.customizecenter.common.theme;

import android.content.Context;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.BaseHistoryManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.model.theme.PackageVersionInfo;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class ThemeHistoryReporter extends BaseHistoryManager {
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile ThemeHistoryReporter instance;

    public ThemeHistoryReporter(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static ThemeHistoryReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeHistoryReporter.class){
                if (instance == null) {
                    instance = new ThemeHistoryReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Wraps one package and version as a record with operate 1, the same value getLocalRecords
     * uses, and hands it to the base class.
     */
    public void addHistory(String packageName, int versionCode) {
        PackageVersionInfo localRecord = new PackageVersionInfo();
        localRecord.setPackageName(packageName);
        localRecord.setVersionCode(versionCode);
        localRecord.setOperate(1);
        addRecord(localRecord);
    }

    @Override
    protected String getSubmitUrl() {
        // Sets the shared autoUpdateEnabled flag on ThemeRequestBuilder to true each time the
        // submit URL is asked for, before reading the URL from preferences.
        ThemeRequestBuilder.autoUpdateEnabled = true;
        String userUrl = PrefUtil.getString(context, "THEME_HISTORY_SUBMIT_URL_KEY");
        return UrlBuilder.buildUrl(false, userUrl);
    }

    @Override
    protected boolean isLoggedIn() {
        return PrefUtil.isLoggedIn(context);
    }

    @Override
    protected boolean isValidRecord(BaseItemInfo localRecord) {
        // Any other record type is rejected; a PackageVersionInfo passes only if the database
        // returns a theme for its package name, so records for themes unknown to the database
        // fail.
        if (localRecord instanceof PackageVersionInfo) {
            ThemeData theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(((PackageVersionInfo) localRecord).getPackageName());
            return theme != null;
        }
        return false;
    }

    @Override
    protected Set<String> loadLocalKeys(String key) {
        return PrefUtil.getStringSet(context, key);
    }

    @Override
    protected void saveLocalKeys(String key, Set<String> localKeys) {
        PrefUtil.setStringSet(context, key, localKeys);
    }

    @Override
    protected void clearLocalKeys(String key) {
        PrefUtil.removeKey(context, key);
    }

    @Override
    protected String getStorageKey() {
        return "theme_history_unlogin";
    }

    @Override
    protected ArrayList<BaseItemInfo> getLocalRecords() {
        ArrayList<BaseItemInfo> results = new ArrayList<>();
        // Builds one record per parsed theme file, copying its package name and version; files
        // that fail to parse are already left out by loadInstalledThemes.
        List<ThemeData> themes = loadInstalledThemes();
        for (ThemeData theme : themes) {
            PackageVersionInfo localRecord = new PackageVersionInfo();
            localRecord.setPackageName(theme.getPackageName());
            localRecord.setVersionCode(theme.getVersion());
            localRecord.setOperate(1);
            results.add(localRecord);
        }
        return results;
    }

    private List<ThemeData> loadInstalledThemes() {
        List<ThemeData> themes = new ArrayList<>();
        File themeFolder = new File(ThemePathConfig.themeDir);
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list rather than an exception.
        File[] themeFiles = themeFolder.listFiles();
        if (themeFiles != null) {
            for (File file : themeFiles) {
                if (ThemeUnzipper.isMtpkFile(file)) {
                    // Only files ThemeUnzipper identifies as mtpk are parsed, with null as the
                    // second argument; a null result skips the file.
                    ThemeData theme = ThemeUnzipper.parseTheme(file, null);
                    if (theme != null) {
                        themes.add(theme);
                    }
                }
            }
        }
        return themes;
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildSubmitParams(String accessToken, ArrayList<? extends BaseItemInfo> submitRecords, int operate) {
        // Delegates all parameter building, including the access token and operate value, to
        // ThemeRequestBuilder.
        return ThemeRequestBuilder.buildOptypeParams(context, accessToken, submitRecords, operate);
    }

    @Override
    protected BaseItemInfo parseRecord(String json) {
        // Turns one stored JSON string back into a PackageVersionInfo.
        return PackageVersionInfo.fromJson(json);
    }
}
