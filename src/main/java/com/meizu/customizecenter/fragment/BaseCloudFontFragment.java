/*
 * Shows the fonts the server lists for the account in a two-column grid. Each page's answer is
 * parsed into FontInfo items, and a NativeFontAdapter shows them. Opening one sends its id, name,
 * position and this page's name to OnlineFontActivity. The selection title and the delete prompt
 * use the font strings.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.adapter.NativeFontAdapter;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fonts the server keeps for the account (download history, collection), two to a row: a click
 * opens the font's online page.
 */
public abstract class BaseCloudFontFragment extends BaseOnlineThemeFragment {

    @Override
    protected void setGridSpacing(GridViewWithHeaderAndFooter grid) {
        grid.setNumColumns(2);
    }

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        // The raw cast lets the list of BaseHomeInfo pass as a list of fonts; it holds because
        // parseResponse here yields only FontInfo items.
        return new NativeFontAdapter(getActivity(), (List) infos);
    }

    @Override
    protected void openThemeDetail(List<BaseHomeInfo> visibleItems, int i) {
        FontInfo font = (FontInfo) visibleItems.get(i);
        Intent intent = new Intent(getActivity(), OnlineFontActivity.class);
        // The extra under the module-name key holds the WAY_ID value, not a module name.
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
        intent.putExtra("title", font.getName());
        intent.putExtra("position", i);
        intent.putExtra("event_path", pageName);
        startActivity(intent);
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();
        // JsonParser fills the given list in place, and that list is returned as the page's items.
        JsonParser.parseFontList(response, fonts);
        return fonts;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.StringIds.multi_selection_font_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        // getQuantityString picks the plural form that fits num, and String.format puts num into
        // it, so a prompt for 1 font and one for 3 fonts can read differently.
        return String.format(getResources().getQuantityString(AppResources.PluralRes.local_delete_font, num), num);
    }
}
