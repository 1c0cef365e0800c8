/*
 * Lists themes from the server-side history whose package is not installed locally, in a paged
 * grid. Parsed pages are filtered against the package names in the local database. A tap opens
 * OnlineOldSysVerThemeActivity if the theme's package OS is older than the current one, otherwise
 * OnlineThemeActivity. Deletion sends the selected items to the "THEME_HISTORY_DELETE_URL_KEY"
 * endpoint key. The three playback hooks read, set and clear the static
 * ThemeRequestBuilder.autoUpdateEnabled flag, and clearing it may load one more page.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineOldSysVerThemeActivity;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.ThemeOnlineGridAdapter;
import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NativeThemeHistoryFragment extends BaseOnlineThemeFragment {

    public NativeThemeHistoryFragment() {
        pageName = "NativeThemeHistoryFragment";
    }

    @Override
    protected void setGridSpacing(GridViewWithHeaderAndFooter grid) {
        // Only horizontal spacing is set; no base spacing is applied first.
        int spacing = getResources().getDimensionPixelSize(AppResources.dimen.theme_item_spacing);
        grid.setHorizontalSpacing(spacing);
    }

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        return new ThemeOnlineGridAdapter(getActivity(), (List) infos, false);
    }

    @Override
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        // Installed package names are read once per call; with local names [a, b] and history [a,
        // c], only c is kept.
        List<String> localList =
                CustomizeCenterApplication.getDatabaseHelper().getThemePackageNames();
        List<BaseHomeInfo> filteredInfos = new ArrayList<>();
        for (BaseHomeInfo info : parsedList) {
            // Each parsed entry is cast to ThemeInfo, so the list is expected to hold only themes.
            ThemeInfo themeInfo = (ThemeInfo) info;
            if (!localList.contains(themeInfo.getPackageName())) {
                filteredInfos.add(info);
            }
        }
        return filteredInfos;
    }

    @Override
    protected void openThemeDetail(List<BaseHomeInfo> visibleItems, int i) {
        ThemeInfo themeInfo = (ThemeInfo) visibleItems.get(i);
        Intent intent;
        // The activity class is picked first so the same extras go to either page.
        if (isOldSystemTheme(themeInfo)) {
            intent = new Intent(getActivity(), OnlineOldSysVerThemeActivity.class);
        } else {
            intent = new Intent(getActivity(), OnlineThemeActivity.class);
        }

        String packgeName = themeInfo.getPackageName();
        String themeName = themeInfo.getName();

        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(),
                IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
        intent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), packgeName);
        // The theme's package OS is passed along, the same value that decided between the old and
        // current detail page.
        intent.putExtra("THEME_PACKAGE_OS", themeInfo.getPackageOs());
        intent.putExtra("title", themeName);
        // The event path combines this page name with the THEME_HISTORY path type; unlike the
        // collection page, no "position" extra is sent.
        intent.putExtra("event_path", CacheHelper.buildEventPath(pageName,
                IntentKeys.EventPathType.THEME_HISTORY.getValue()));
        startActivity(intent);
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "THEME_HISTORY_URL";
    }

    @Override
    protected String getListUrl() {
        // The base URL is read from preferences under "THEME_HISTORY_URL" and combined with the
        // inherited pageIndex, pageSize and requestTag paging values.
        return UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));
    }

    @Override
    protected String getDeleteUrlKey() {
        return "THEME_HISTORY_DELETE_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        // Builds the delete request parameters from the selected items with the same requestTag
        // used for listing.
        return ThemeRequestBuilder.buildPackagesParams(getActivity(), requestTag,
                infos);
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<ThemeInfo> infoList = new ArrayList<>();
        JsonParser.parseThemeList(response, infoList);
        return infoList;
    }

    @Override
    protected Uri getContentUri() {
        return ThemeContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.string.multi_selection_theme_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        return String.format(getResources().getQuantityString(
                AppResources.plurals.local_delete_theme, num), num);
    }

    private boolean isOldSystemTheme(ThemeInfo themeInfo) {
        // Strictly less than: a theme with package OS 3 on a system at 4 counts as old, while 4 on
        // 4 does not.
        return themeInfo.getPackageOs() < SystemUtils.getCurrentPackageOs();
    }

    @Override
    protected boolean isPlaybackSuppressed() {
        return ThemeRequestBuilder.autoUpdateEnabled;
    }

    @Override
    protected void resumePlayback() {
        ThemeRequestBuilder.autoUpdateEnabled = false;
        // Checks visibleItems: with more pages available, 99 shown items trigger a load and 100 do
        // not.
        if (canLoadMore && visibleItems.size() <= 99) {
            loadMore();
        }
    }

    @Override
    protected void suppressPlayback() {
        // The flag is static, so setting it here is seen by every other reader of
        // ThemeRequestBuilder.autoUpdateEnabled.
        ThemeRequestBuilder.autoUpdateEnabled = true;
    }

}
