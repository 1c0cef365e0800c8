/*
 * Builds the six-slot view of which theme currently supplies each part of a mixed theme. load
 * cancels any running task and starts a new AsyncTask: on the UI thread it first sets every known
 * package key and slots 0 to 5 to the system default theme; on the worker it reads the applied
 * theme set from the database and overlays its per-package themes, choosing one theme per slot;
 * back on the UI thread it writes the merged package map into the theme set and hands that set and
 * the slots to the presenter. The maps are fields shared by both threads' phases, and keys read
 * from an earlier load stay in the package map when the defaults do not cover them.
 */
package com.meizu.customizecenter.modules.mixPage.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.presenter.IMixPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前已设置过的主题信息
 */
public class MixModel implements IMixModel {

    private IMixPresenter presenter;
    private Context context;
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Replaced by the database result in loadCurrentThemes; the merged package map is written into
     * it before delivery.
     */
    private ApplyThemesInfo themeSet = new ApplyThemesInfo();
    /**
     * Package key to theme: seeded with the default theme, then overlaid with the saved entries.
     */
    private Map<String, ThemeData> themesByPackage = new HashMap<String, ThemeData>();
    /**
     * Slot index to displayed theme: 0 lock screen, 1 wallpaper, 2 icons, 3 messaging, 4 dialer, 5
     * plugin apps.
     */
    private SparseArray<ThemeData> slotThemes = new SparseArray<>();
    /**
     * Copy of slotThemes, filled only when the database returns a theme set; until then
     * getThemeSlots returns it empty.
     */
    private SparseArray<ThemeData> slotResults = new SparseArray<>();

    public MixModel(IMixPresenter presenter) {
        this.presenter = presenter;
        context = CustomizeCenterApplication.getInstance();
    }

    @Override
    public void load() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Defaults are written on the UI thread before the worker runs, so any part
                // missing from the saved set still shows the system default.
                applyDefaults();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                deliverResult(aVoid);
            }

            protected Void loadInBackground(Void... params) {
                loadCurrentThemes();
                return null;
            }

            protected void deliverResult(Void data) {
                super.onPostExecute(data);
                // Any key the saved set lacks reaches the presenter with the default theme from
                // applyDefaults.
                themeSet.setItemThemes(themesByPackage);
                presenter.showThemes(themeSet, slotThemes);
            }
        };
        loadTask.execute();
    }

    @Override
    public void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public SparseArray<ThemeData> getThemeSlots() {
        return slotResults;
    }

    private void applyDefaults() {
        ThemeData defaultTheme = ThemeUnzipper.createDefaultTheme(context, AppResources.StringIds.system_theme_name);
        fillPackages(defaultTheme);
        fillSlots(defaultTheme);
    }

    /**
     * All six slots start with the same default instance, so a slot with no saved theme keeps it.
     */
    private void fillSlots(ThemeData defaultTheme) {
        slotThemes.put(0, defaultTheme);
        slotThemes.put(1, defaultTheme);
        slotThemes.put(2, defaultTheme);
        slotThemes.put(3, defaultTheme);
        slotThemes.put(4, defaultTheme);
        slotThemes.put(5, defaultTheme);

    }

    /**
     * Each key here matches one read or written by loadCurrentThemes and by the presenter's
     * setSlotTheme.
     */
    private void fillPackages(ThemeData defaultTheme) {
        themesByPackage.put("com.android.systemui", defaultTheme);
        themesByPackage.put("vlifelockscreen", defaultTheme);
        themesByPackage.put("zklockscreen", defaultTheme);

        themesByPackage.put("wallpaper", defaultTheme);
        themesByPackage.put("icons", defaultTheme);

        themesByPackage.put("com.meizu.flyme.weather", defaultTheme);
        themesByPackage.put("com.meizu.media.music", defaultTheme);
        themesByPackage.put("com.meizu.notepaper", defaultTheme);
        themesByPackage.put("com.android.calendar", defaultTheme);
        themesByPackage.put("com.meizu.media.reader", defaultTheme);

        themesByPackage.put("com.android.dialer", defaultTheme);
        themesByPackage.put("com.android.mms", defaultTheme);

        themesByPackage.put("com.android.mms", defaultTheme);
        themesByPackage.put("com.android.dialer", defaultTheme);
    }

    private void loadCurrentThemes() {
        // When this is null nothing below runs, and the slots and package map keep the defaults.
        themeSet = CustomizeCenterApplication.getDatabaseHelper().getCurrentTheme();
        if (themeSet != null) {
            Map<String, ThemeData> items = themeSet.getItemThemes();
            // Saved entries override the defaults key by key; keys absent from the saved set keep
            // the default theme.
            themesByPackage.putAll(items);

            // The lock screen slot takes the first key that is present, in the order
            // com.android.systemui, vlifelockscreen, zklockscreen.
            ThemeData lockScreenTheme = items.get("com.android.systemui");
            if (null == lockScreenTheme) {
                lockScreenTheme = items.get("vlifelockscreen");
            }
            if (null == lockScreenTheme) {
                lockScreenTheme = items.get("zklockscreen");
            }
            if (null != lockScreenTheme) {
                slotThemes.put(0, lockScreenTheme);
            }

            ThemeData wallpaperTheme = items.get("wallpaper");
            if (null != wallpaperTheme) {
                slotThemes.put(1, wallpaperTheme);
            }

            ThemeData icoTheme = items.get("icons");
            if (null != icoTheme) {
                slotThemes.put(2, icoTheme);
            }
            ThemeData smsTheme = items.get("com.android.mms");
            if (null != smsTheme) {
                slotThemes.put(3, smsTheme);
            }

            ThemeData dialerTheme = items.get("com.android.dialer");
            if (null != dialerTheme) {
                slotThemes.put(4, dialerTheme);
            }

            // The plugin slot takes the first of the five app keys that has an entry; for example,
            // if only the music and calendar keys are present, the music theme wins.
            ThemeData pluginTheme = items.get("com.meizu.flyme.weather");
            if (null == pluginTheme) {
                pluginTheme = items.get("com.meizu.media.music");
                if (null == pluginTheme) {
                    pluginTheme = items.get("com.meizu.notepaper");
                    if (null == pluginTheme) {
                        pluginTheme = items.get("com.android.calendar");
                        if (null == pluginTheme) {
                            pluginTheme = items.get("com.meizu.media.reader");
                        }
                    }
                }
            }
            if (null != pluginTheme) {
                slotThemes.put(5, pluginTheme);
            }
            // applyDefaults has already put keys 0 to 5, so size() is 6 and index i equals key i;
            // all six slots are copied.
            for (int i = 0; i < slotThemes.size(); i++) {
                slotResults.put(i, slotThemes.get(i));
            }
        }
    }
}
