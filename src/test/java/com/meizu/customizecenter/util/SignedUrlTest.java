/*
 * Checks that a download URL is built from the path initUrlKeys stores in preferences, the common
 * parameters, theme_id and a sign that buildSign makes over the same theme id, and that buildUrl
 * keeps a full URL on the base host but prefixes a bare path with it once. initUrlKeys must run
 * first, since the path is read back from preferences.
 */
package com.meizu.customizecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.service.UrlBuilder;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A download request URL: the stored path on the API host, the common parameters, the theme id
 * and a sign over that same id; and the URL rebuilt from a 300 redirect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedUrlTest {

    /**
     * Returns the value of the first pair with the name, or null.
     */
    private static String valueOf(LinkedList<BasicNameValuePair> params, String name) {
        for (BasicNameValuePair pair : params) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }

    @Test
    public void signedDownloadUrlCarriesTheCommonParamsAndASignOverTheThemeId() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeRequestBuilder.initUrlKeys(context);
        String path = PrefUtil.getString(context, "THEME_DOWMLOAD_URL_KEY");

        LinkedList<BasicNameValuePair> params = ThemeRequestBuilder.buildSignedThemeParams(context, 42L);
        // The first argument true picks the plain http base; the later check shows false gives
        // https.
        String url = UrlBuilder.buildUrl(true, path, params);

        // The expected URL is rebuilt by hand: common parameters after a question mark, then
        // theme_id and sign, all escaped once through encodeUrl as buildUrl does.
        StringBuilder query = new StringBuilder();
        for (BasicNameValuePair pair : SystemUtils.getCommonParams(context)) {
            query.append(query.length() == 0 ? "?" : "&").append(pair.getName()).append('=').append(pair.getValue());
        }
        String sign = ThemeRequestBuilder.buildSign(context, 42L);
        query.append("&theme_id=42&sign=").append(sign);
        assertEquals(SystemUtils.encodeUrl(UrlBuilder.httpBaseUrl + "/themes/public/download" + query), url);

        assertEquals(sign, valueOf(params, "sign"));
        assertTrue(sign.length() > 0);
        // The sign depends on the theme id: 43 gives another sign, while the patch parameters for
        // the same theme 42 carry the same sign as the download ones.
        assertNotEquals(sign, ThemeRequestBuilder.buildSign(context, 43L));
        assertEquals(sign, valueOf(ThemeRequestBuilder.buildPatchParams(context, 42L, 5), "sign"));
    }

    @Test
    public void redirectedPathIsPrefixedOnceAndJoinedQueryIsAppended() {
        String redirect = UrlBuilder.httpBaseUrl + "/themes/public/v7.0/index";
        // A URL that already starts with the base is kept and a bare path gets the base once, so
        // both give the same text.
        assertEquals(redirect, UrlBuilder.buildUrl(true, redirect));
        assertEquals(redirect, UrlBuilder.buildUrl(true, "/themes/public/v7.0/index"));
        assertTrue(UrlBuilder.buildUrl(false, "/themes/oauth/history/del").startsWith("https://"));

        // The three-argument form adds a question mark and the query, then escapes the whole; an
        // empty query adds no question mark.
        assertEquals(SystemUtils.encodeUrl(redirect + "?start=0&max=30"),
                UrlBuilder.buildUrl(true, redirect, "start=0&max=30"));
        assertEquals(SystemUtils.encodeUrl(redirect), UrlBuilder.buildUrl(true, redirect, ""));
    }
}
