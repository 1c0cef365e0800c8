package com.meizu.customizecenter.common.font;

import android.content.Context;

import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;

/**
 * URLs and request parameters of the font pages. The URL paths are stored under preference keys,
 * like the theme ones.
 */
public class FontRequestParams {
    /**
     * Set while the account's font history may be read from the request cache; cleared after one
     * uncached reload.
     */
    public static boolean autoUpdateEnabled = true;
    /** Set when a font was collected or uncollected, so collection lists reload. */
    public static boolean collectionChanged = false;

    /**
     * Detail page of one font: the path stored under FONT_DETAIL_URL_KEY with its %d replaced by
     * the font id.
     */
    public static String getDetailUrl(Context context, long fontId) {
        String path = PrefUtil.getString(context, "FONT_DETAIL_URL_KEY");
        return path == null ? "" : path.replace("%d", String.valueOf(fontId));
    }

    /** Detail of a font found by identifier (FONT_DETAIL_IDENTITY_URL_KEY). */
    public static LinkedList<BasicNameValuePair> getIdentifierParams(Context context, String identifier) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("identifier", identifier));
        return params;
    }

    public static LinkedList<BasicNameValuePair> getDownloadParams(Context context, long fontId) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("font_id", String.valueOf(fontId)));
        return params;
    }

    /** One page of a font's comments: start is the offset, max the page size. */
    public static LinkedList<BasicNameValuePair> getCommentParams(Context context, long fontId, int start, int max) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getPagedParams(context, start, max));
        params.add(new BasicNameValuePair("font_id", String.valueOf(fontId)));
        return params;
    }

    /** Whether the signed-in account may rate the font. */
    public static LinkedList<BasicNameValuePair> buildEvaluateParams(Context context, long fontId, String accessToken) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("font_id", String.valueOf(fontId)));
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    /**
     * Update check of the installed fonts; apps is the JSON array of their identifiers and
     * version codes.
     */
    public static LinkedList<BasicNameValuePair> buildCheckParams(Context context, String apps) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("apps", apps));
        return params;
    }
}
