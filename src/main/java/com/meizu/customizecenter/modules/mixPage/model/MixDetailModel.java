/*
 * Loads the themes that match a set of tags on a background AsyncTask, puts the system default
 * theme at the head of the list, and keeps the result as a cache. loadThemes either starts a new
 * task, after cancelling any running one and clearing the cache, or, when the cache is non-empty
 * and no reload is forced, reports the cached list at once. Either way the presenter receives the
 * list through showThemes on the UI thread, together with the package names stored by the last
 * reload.
 */
package com.meizu.customizecenter.modules.mixPage.model;

import android.content.Context;
import android.os.AsyncTask;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.presenter.IMixDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class MixDetailModel implements IMixDetailModel {

    private Context context;

    private AsyncTask<String[], Void, List<ThemeData>> loadTask;
    private IMixDetailPresenter presenter;
    /**
     * Set only when a reload starts, so a cached answer is reported with the packages of that
     * reload, not those of the current call.
     */
    private String[] packageNames;
    /**
     * Created in the constructor and only cleared or refilled afterwards; an empty list means
     * nothing is cached yet and triggers a load.
     */
    private List<ThemeData> themes;

    public MixDetailModel(IMixDetailPresenter presenter) {
        this.themes = new ArrayList<ThemeData>();
        this.presenter = presenter;
        context = CustomizeCenterApplication.getInstance();
    }

    @Override
    public void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void loadThemes(String[] packages, boolean forceReload) {
        if (themes == null) {
            return;
        }
        // Example: after a load that cached five themes, a call with forceReload false takes the
        // else branch and reports those five themes without querying the database.
        if (themes.size() <= 0 || forceReload) {
            themes.clear();
            // The old task is cancelled before the field is replaced; AsyncTask skips
            // onPostExecute for a cancelled task, so a stale result cannot overwrite the cache.
            cancelLoad();
            packageNames = packages;
            loadTask = new AsyncTask<String[], Void, List<ThemeData>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected List<ThemeData> doInBackground(String[]... params) {
                    return queryThemes(params);
                }

                @Override
                protected void onPostExecute(List<ThemeData> themes) {
                    // Replaces the cache contents wholesale with the worker's list, on the UI
                    // thread.
                    MixDetailModel.this.themes.clear();
                    MixDetailModel.this.themes.addAll(themes);
                    deliverThemes(MixDetailModel.this.themes);
                }

                protected void deliverThemes(List<ThemeData> themes) {
                    super.onPostExecute(themes);
                    presenter.showThemes(themes, packageNames);
                }

                // Runs on the worker thread and fills a new list; onPostExecute copies it into the
                // themes field, so the list handed to the presenter is the same object this model
                // keeps as its cache.
                protected List<ThemeData> queryThemes(String[]... params) {
                    // execute(packages) passes the whole array as the single varargs element, so
                    // params[0] is the tag array itself.
                    String[] first = params[0];
                    // The returned list must allow add, because the default theme is inserted at
                    // index 0 next.
                    List<ThemeRecord> records = CustomizeCenterApplication.getDatabaseHelper().searchThemesByTags(first);
                    // the system default theme always comes first
                    records.add(0, DaoConverter.themeToEntity(ThemeUnzipper.createDefaultTheme(context, AppResources.StringIds.system_theme_name)));
                    List<ThemeData> result = new ArrayList<ThemeData>();
                    for (ThemeRecord record : records) {
                        result.add(DaoConverter.entityToTheme(record));
                    }
                    return result;
                }
            };
            // AsyncTask must be created and executed on the UI thread, so loadThemes has to be
            // called from there.
            loadTask.execute(packages);
        } else {
            presenter.showThemes(themes, packageNames);
        }

    }
}
