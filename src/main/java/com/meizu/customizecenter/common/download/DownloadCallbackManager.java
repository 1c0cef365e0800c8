package com.meizu.customizecenter.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the server that an item was downloaded, so it can count it: a POST to the path stored
 * under THEMES_DOWNLOAD_CALLBACK_URL_KEY.
 */
public class DownloadCallbackManager {
    private static final String TAG = "DownloadCallbackManager";
    private final Context context;
    private final int type;
    private final long id;
    private final String packageName;
    private final int mzos;
    private final String identifier;
    private String eventPath;

    /**
     * @param type        0 theme, 2 font
     * @param packageName the theme's package, or null for a font
     * @param identifier  the font's identifier, or null for a theme
     */
    public DownloadCallbackManager(Context context, int type, long id, String packageName, int mzos, String identifier) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.id = id;
        this.packageName = packageName;
        this.mzos = mzos;
        this.identifier = identifier;
    }

    public DownloadCallbackManager setEventPath(String eventPath) {
        this.eventPath = eventPath;
        return this;
    }

    /**
     * Sends the callback on the shared executor; failures are only logged.
     */
    public void send() {
        final String path = PrefUtil.getString(context, "THEMES_DOWNLOAD_CALLBACK_URL_KEY");
        if (TextUtils.isEmpty(path)) {
            Logger.e(TAG, "no download callback path");
            return;
        }
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("id", String.valueOf(id)));
        if (!TextUtils.isEmpty(packageName)) {
            params.add(new BasicNameValuePair("package", packageName));
        }
        if (!TextUtils.isEmpty(identifier)) {
            params.add(new BasicNameValuePair("identifier", identifier));
        }
        params.add(new BasicNameValuePair("mzos", String.valueOf(mzos)));
        if (!TextUtils.isEmpty(eventPath)) {
            params.add(new BasicNameValuePair("event_path", eventPath));
        }
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                String result = DaoConverter.requestString(context, UrlBuilder.buildUrl(true, path), null, params, mzos);
                Logger.d(TAG, "download callback " + id + ": " + result);
            }
        });
    }
}
