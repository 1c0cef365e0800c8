/*
 * Runs one results request at a time for the results presenter. loadResults cancels the request
 * before, reads the module's address from preferences and builds a URL whose start is pageId times
 * PAGE_SIZE. The answer is parsed into a Reply whose items depend on the content type. The
 * listener then either follows a redirect by calling loadResults again with the same arguments, or
 * reports the items or a failure. For a request that was sent, the presenter gets
 * onLoadingChanged(true) before it, and onLoadingChanged(false) before its result or failure.
 * isRefresh is handed back unchanged to each callback.
 */
package com.meizu.customizecenter.modules.searchPage.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.searchPage.presenter.IOneSearchResultPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of search results of one module, {@link #PAGE_SIZE} a page, from the module's search
 * address (THEME_SEARCH_URL_KEY, FONT_SEARCH_URL_KEY, RING_SEARCH_URL_KEY or
 * WALLPAPER_SEARCH_URL_KEY) with the word and the page's start and size. A code 300 stores the
 * redirect under the key and asks again. A page without items, or a module without an address,
 * is reported as a failure with code 0 (nothing found, or nothing more); a refused or failed
 * request with its code, -1 when no answer came.
 */
public class OneSearchResultModel implements IOneSearchResultModel {
    /** Results asked for a page. */
    public static final int PAGE_SIZE = 30;

    private final IOneSearchResultPresenter presenter;
    private final Context context;
    /**
     * The only request this model keeps; cancel and each new load drop it.
     */
    private CustomizeRequest<Reply> request;

    /**
     * One parsed page: the envelope's code, message and redirect, and the items. Made on Volley's
     * thread and handed to the listener on the main thread.
     */
    private static class Reply {
        int code;
        String message;
        String redirect;
        final List<BaseHomeInfo> items = new ArrayList<>();
    }

    public OneSearchResultModel(IOneSearchResultPresenter presenter) {
        this.presenter = presenter;
        this.context = CustomizeCenterApplication.getInstance();
    }

    @Override
    public void loadResults(final String keyword, final String searchContentType, final boolean isRefresh,
                            final int pageId) {
        // Cancelled first so an answer for an earlier keyword or page cannot reach the presenter
        // after this load starts.
        cancel();
        final String urlKey = urlKeyOf(searchContentType);
        String path = PrefUtil.getString(context, urlKey);
        if (TextUtils.isEmpty(path)) {
            // A null URL with code 0 reports the missing address the same way as a page with
            // nothing found.
            presenter.onResultFailed(null, 0, null, isRefresh);
            return;
        }
        // Example: pageId 2 asks for results starting at 60, thirty of them.
        final String url = UrlBuilder.buildUrl(true, path,
                SystemUtils.buildSearchParams(context, keyword, pageId * PAGE_SIZE, PAGE_SIZE));
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // Loading is turned off before the failure is reported, as in the success path.
                presenter.onLoadingChanged(false);
                int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
                presenter.onResultFailed(url, code, error.getMessage(), isRefresh);
            }
        });
        presenter.onLoadingChanged(true);
        request = new CustomizeRequest<>(url, errorListener, new Response.Listener<Reply>() {
            @Override
            public void onResponse(Reply reply) {
                // Loading is left on here. The repeated call cancels the request that just
                // answered, stores nothing new and turns loading on again with the redirected
                // path.
                if (reply.code == 300) {
                    PrefUtil.putString(context, urlKey, reply.redirect);
                    loadResults(keyword, searchContentType, isRefresh, pageId);
                    return;
                }
                presenter.onLoadingChanged(false);
                // A 200 page without items, such as one past the last result, is reported as a
                // failure with code 0, which tells it apart from server codes.
                if (reply.code == 200 && !reply.items.isEmpty()) {
                    presenter.onResultsLoaded(reply.items, isRefresh);
                } else {
                    presenter.onResultFailed(url, reply.code == 200 ? 0 : reply.code, reply.message, isRefresh);
                }
            }
        }, new CustomizeRequest.OnParseListener<Reply>() {
            @Override
            public Reply parse(String body) {
                Reply reply = new Reply();
                reply.code = JsonParser.getCode(body);
                reply.message = JsonParser.getMessage(body);
                reply.redirect = JsonParser.getRedirect(body);
                // Items are parsed only for code 200; other codes leave the list empty.
                if (reply.code == 200) {
                    parseItems(searchContentType, JsonParser.getValue(body), reply.items);
                }
                return reply;
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(request, true);
    }

    @Override
    public void cancel() {
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
    }

    /**
     * Any other type, null included, falls back to the theme address.
     */
    private static String urlKeyOf(String type) {
        if ("fonts".equals(type)) {
            return "FONT_SEARCH_URL_KEY";
        } else if ("ringtones".equals(type)) {
            return "RING_SEARCH_URL_KEY";
        } else if ("wallpapers".equals(type)) {
            return "WALLPAPER_SEARCH_URL_KEY";
        }
        return "THEME_SEARCH_URL_KEY";
    }

    /**
     * Each parser fills a list of its own type; addAll then moves the items into the BaseHomeInfo
     * list. A type not named here is parsed as themes, matching urlKeyOf.
     */
    private static void parseItems(String type, String value, List<BaseHomeInfo> items) {
        if ("fonts".equals(type)) {
            List<FontInfo> fonts = new ArrayList<>();
            JsonParser.parseFontList(value, fonts);
            items.addAll(fonts);
        } else if ("ringtones".equals(type)) {
            List<RingtoneInfo> ringtones = new ArrayList<>();
            JsonParser.parseRingtoneList(value, ringtones);
            items.addAll(ringtones);
        } else if ("wallpapers".equals(type)) {
            List<WallpaperInfo> wallpapers = new ArrayList<>();
            JsonParser.parseWallpaperList(value, wallpapers);
            items.addAll(wallpapers);
        } else {
            List<ThemeInfo> themes = new ArrayList<>();
            JsonParser.parseThemeList(value, themes);
            items.addAll(themes);
        }
    }
}
