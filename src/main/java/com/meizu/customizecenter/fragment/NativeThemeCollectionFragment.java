/*
 * Shows the user's collected themes in a grid, fetched page by page from a URL stored in
 * preferences and parsed into ThemeInfo items. Tapping a theme opens OnlineThemeActivity by
 * package name, passing the grid position and an event path. Deleting builds collection delete
 * parameters for the "THEME_COLLECTION_DEL_URL_KEY" endpoint key. onResume consumes a static
 * ThemeRequestBuilder flag by clearing needsRefresh.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.ThemeOnlineGridAdapter;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NativeThemeCollectionFragment extends BaseCollectionThemeFragment {

    public NativeThemeCollectionFragment() {
        pageName = "NativeThemeCollectionFragment";
    }

    @Override
    protected void setGridSpacing(GridViewWithHeaderAndFooter grid) {
        // Only horizontal spacing is set here, and no base spacing is applied first.
        int spacing = getResources().getDimensionPixelSize(AppResources.dimen.theme_item_spacing);
        grid.setHorizontalSpacing(spacing);
    }

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        return new ThemeOnlineGridAdapter(getActivity(), (List) infos, false);
    }

    @Override
    public void onResume() {
        // When the static flag is set, this resume clears needsRefresh and resets the flag before
        // super.onResume runs, so the inherited resume handling sees needsRefresh as false.
        if (ThemeRequestBuilder.debugEnabled) {
            needsRefresh = false;
            ThemeRequestBuilder.debugEnabled = false;
        }

        super.onResume();
    }

    @Override
    protected void openThemeDetail(List<BaseHomeInfo> visibleItems, int i) {
        // i indexes visibleItems, and the entry there is cast to ThemeInfo.
        ThemeInfo themeInfo = (ThemeInfo) visibleItems.get(i);
        String packageName = themeInfo.getPackageName();
        String themeName = themeInfo.getName();
        Intent intent = new Intent(getActivity(), OnlineThemeActivity.class);
        // The module name is set to the package-name way value, paired with the package name extra
        // below; the same i is also sent as "position".
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(),
                IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
        intent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), packageName);
        intent.putExtra("title", themeName);
        intent.putExtra("event_path", CacheHelper.buildEventPath(pageName,
                IntentKeys.EventPathType.THEME_COLLECT.getValue()));
        intent.putExtra("position", i);
        startActivity(intent);
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.string.multi_selection_theme_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        // num picks the plural form and fills its placeholder, so 2 selected themes give the
        // two-item message.
        return String.format(getResources().getQuantityString(
                AppResources.plurals.local_delete_theme, num), num);
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> colectionIds) {
        // Delete parameters are built from the selected items with the same requestTag used for
        // listing.
        return SystemUtils.buildCollectionDeleteParams(getActivity(), requestTag,
                colectionIds);
    }

    @Override
    protected String getDeleteUrlKey() {
        return "THEME_COLLECTION_DEL_URL_KEY";
    }

    @Override
    protected String getListUrl() {
        // The base URL comes from preferences under "THEME_COLLECTION_URL_KEY" with the inherited
        // pageIndex, pageSize and requestTag paging values; it is logged at debug level before
        // being returned.
        String url = UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));

        Logger.debug("COLLECTION", "get_collection_url---" + url);
        return url;
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<ThemeInfo> infoList = new ArrayList<>();
        JsonParser.parseThemeList(response, infoList);
        return infoList;
    }

    @Override
    @NonNull
    protected String getUrlKey() {
        return "THEME_COLLECTION_URL_KEY";
    }
}
