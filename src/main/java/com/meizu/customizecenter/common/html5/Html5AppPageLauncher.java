package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a page of another app for a web page. The page is given as JSON: "uri" (the page's
 * address), and optionally "package_name" (the app that must open it).
 */
public class Html5AppPageLauncher {
    public static final int RESULT_OPENED = 0;
    /** The JSON names no page. */
    public static final int RESULT_BAD_REQUEST = 1;
    /** No installed app opens the page. */
    public static final int RESULT_NOT_FOUND = 2;

    public int turnToAppPage(Context context, String pageJson) {
        String uri;
        String packageName;
        try {
            JSONObject page = new JSONObject(pageJson);
            uri = page.optString("uri");
            packageName = page.optString("package_name");
        } catch (JSONException | NullPointerException e) {
            return RESULT_BAD_REQUEST;
        }
        if (TextUtils.isEmpty(uri)) {
            return RESULT_BAD_REQUEST;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return RESULT_OPENED;
        } catch (ActivityNotFoundException e) {
            return RESULT_NOT_FOUND;
        }
    }
}
