package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.adapter.NativeFontAdapter;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Server-side font history, paged, leaving out fonts that are stored on the device.
 */
public class NativeFontHistoryFragment extends BaseOnlineThemeFragment {

    public NativeFontHistoryFragment() {
        pageName = "NativeFontHistoryFragment";
    }

    /**
     * Fonts are shown two to a row.
     */
    @Override
    protected void setGridSpacing(GridViewWithHeaderAndFooter grid) {
        grid.setNumColumns(2);
    }

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        return new NativeFontAdapter(getActivity(), (List) infos);
    }

    @Override
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        // Fonts are matched to the stored ones by identifier.
        List<String> localFonts = CustomizeCenterApplication.getDatabaseHelper().getFontNames();
        List<BaseHomeInfo> filtered = new ArrayList<BaseHomeInfo>();
        for (BaseHomeInfo info : parsedList) {
            if (!localFonts.contains(((FontInfo) info).getIdentifier())) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    @Override
    protected void openThemeDetail(List<BaseHomeInfo> visibleItems, int i) {
        FontInfo font = (FontInfo) visibleItems.get(i);
        Intent intent = new Intent(getActivity(), OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
        intent.putExtra("title", font.getName());
        intent.putExtra("position", i);
        intent.putExtra("event_path", pageName);
        startActivity(intent);
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "FONT_HISTORY_URL_KEY";
    }

    @Override
    protected String getListUrl() {
        return UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));
    }

    @Override
    protected String getDeleteUrlKey() {
        return "FONT_HISTORY_DELETE_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        List<String> identifiers = new ArrayList<String>();
        for (BaseHomeInfo info : infos) {
            identifiers.add(((FontInfo) info).getIdentifier());
        }
        return buildListParams("identifiers", identifiers);
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();
        JsonParser.parseFontList(response, fonts);
        return fonts;
    }

    @Override
    protected Uri getContentUri() {
        return FontContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.StringIds.multi_selection_font_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        return String.format(getResources().getQuantityString(AppResources.PluralRes.local_delete_font, num), num);
    }

    /**
     * Backed by the static FontRequestParams.autoUpdateEnabled, shared with the account page's
     * font count.
     */
    @Override
    protected boolean isPlaybackSuppressed() {
        return FontRequestParams.autoUpdateEnabled;
    }

    @Override
    protected void resumePlayback() {
        FontRequestParams.autoUpdateEnabled = false;
    }

    @Override
    protected void suppressPlayback() {
        FontRequestParams.autoUpdateEnabled = true;
    }
}
