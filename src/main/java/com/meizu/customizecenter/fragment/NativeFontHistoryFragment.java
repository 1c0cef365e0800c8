/*
 * Pages the server-side font history and leaves out any font whose identifier appears in the
 * device database's font-name list. The same identifiers are sent when history entries are
 * deleted. An inherited playback hook is mapped onto one static flag that lives for the whole
 * process.
 */
package com.meizu.customizecenter.fragment;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Server-side font history, paged, leaving out fonts that are stored on the device.
 */
public class NativeFontHistoryFragment extends BaseCloudFontFragment {

    public NativeFontHistoryFragment() {
        pageName = "NativeFontHistoryFragment";
    }

    /**
     * Builds a new list and keeps the server order. For example, if the parsed list is [A, B, C]
     * and B's identifier is stored, the result is [A, C]. An empty parsed list gives an empty
     * list. Each item must be a FontInfo.
     */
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

    @NonNull
    @Override
    protected String getUrlKey() {
        return "FONT_HISTORY_URL_KEY";
    }

    @Override
    protected String getDeleteUrlKey() {
        return "FONT_HISTORY_DELETE_URL_KEY";
    }

    /**
     * Sends one identifier per selected entry, in selection order, under "identifiers". The
     * collection page sends numeric ids under "font_ids" instead. Any info that is not a FontInfo
     * makes the cast throw.
     */
    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        List<String> identifiers = new ArrayList<String>();
        for (BaseHomeInfo info : infos) {
            identifiers.add(((FontInfo) info).getIdentifier());
        }
        return buildListParams("identifiers", identifiers);
    }

    @Override
    protected Uri getContentUri() {
        return FontContentProvider.CONTENT_URI;
    }

    /**
     * Backed by the static FontRequestParams.autoUpdateEnabled, shared with the account page's
     * font count.
     */
    @Override
    protected boolean isPlaybackSuppressed() {
        return FontRequestParams.autoUpdateEnabled;
    }

    /**
     * Clearing the flag here and setting it in suppressPlayback makes isPlaybackSuppressed true
     * only between a suppress and the next resume, across every instance.
     */
    @Override
    protected void resumePlayback() {
        FontRequestParams.autoUpdateEnabled = false;
    }

    @Override
    protected void suppressPlayback() {
        FontRequestParams.autoUpdateEnabled = true;
    }
}
