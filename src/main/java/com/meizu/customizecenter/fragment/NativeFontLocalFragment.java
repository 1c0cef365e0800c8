/*
 * Lists the fonts on the device in a two-column grid. The worker load reads downloaded fonts, then
 * system fonts, from the database and posts them as one list. The base class shows that list
 * unchanged and reloads it when anything under the font provider's uri changes. Only downloaded
 * fonts that are not in use can be selected for deletion. Deleting one removes its file and then
 * the font manager's record, and the base then loads again.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.adapter.NativeFontDaoAdapter;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.util.IntentKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts on the device: the ones downloaded, then the system's. A click opens the font's page
 * (where it is applied); downloaded fonts can be deleted, the system's not.
 */
public class NativeFontLocalFragment extends BaseThemeListFragment {

    public NativeFontLocalFragment() {
        tag = "NativeFontLocalFragment";
    }

    @Override
    protected SelectableListAdapter createAdapter(List items, List excludedItems) {
        return new NativeFontDaoAdapter(getActivity(), items, excludedItems);
    }

    /**
     * Fonts are shown two to a row.
     */
    @Override
    protected void setGridSpacing(android.view.View view) {
        getGridView().setNumColumns(2);
    }

    /**
     * Runs on the base class's executor thread. Both lists go out in one message, so the base
     * shows them together. The default filter keeps their order, which puts downloaded fonts
     * before system fonts.
     */
    @Override
    protected void loadData(LoadCallback callback) {
        List<FontEntity> fonts = new ArrayList<FontEntity>();
        fonts.addAll(CustomizeCenterApplication.getDatabaseHelper().getLocalFonts());
        fonts.addAll(CustomizeCenterApplication.getDatabaseHelper().getSystemFonts());
        callback.obtainMessage(LoadHandler.MSG_LOADED, fonts).sendToTarget();
    }

    /**
     * A font is deletable only if it has a path under the local font directory and is not the font
     * in use. System fonts, fonts with a null path and the applied font fall into excludedItems.
     * That set is rebuilt each time the items are shown, so an applied font becomes selectable
     * after another font is applied and the list reloads.
     */
    @Override
    protected boolean isDeletable(Object item) {
        FontEntity font = (FontEntity) item;
        return font.getPath() != null && font.getPath().startsWith(FontConstants.localFontDir)
                && !FontManager2.getInstance(getActivity()).isUsing(font.getIdentifier());
    }

    /**
     * The file is removed only when a path is set; the manager's delete runs for every font either
     * way.
     */
    @Override
    protected void deleteThemes(List items) {
        for (Object item : items) {
            FontEntity font = (FontEntity) item;
            if (!TextUtils.isEmpty(font.getPath())) {
                ThemeFileUtils.deleteFile(new File(font.getPath()));
            }
            FontManager2.getInstance(CustomizeCenterApplication.getInstance()).deleteFont(font);
        }
    }

    /**
     * The index refers to the shown list. The font is looked up by identifier, and its position
     * and this page's tag are passed along for events.
     */
    @Override
    protected void openSelectedTheme(int index, List items) {
        FontEntity font = (FontEntity) items.get(index);
        Intent intent = new Intent(getActivity(), OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(),
                IntentKeys.FontExtraKey.WAY_IDENTITY.getValue());
        intent.putExtra(IntentKeys.FontExtraKey.IDENTITY.getValue(), font.getIdentifier());
        intent.putExtra("title", font.getName());
        intent.putExtra("position", index);
        intent.putExtra("event_path", tag);
        startActivity(intent);
    }

    @Override
    protected Uri getContentUri() {
        return FontContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.StringIds.multi_selection_font_title);
    }

    /**
     * The plural form is chosen by count, and count is then put into the text. For example, 3
     * selected fonts use the "other" form with 3 filled in.
     */
    @Override
    protected String getDeleteMessage(int count) {
        return String.format(getResources().getQuantityString(AppResources.PluralRes.local_delete_font, count), count);
    }
}
