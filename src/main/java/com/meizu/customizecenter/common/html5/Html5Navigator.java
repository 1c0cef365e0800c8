/*
 * Opens the app's theme, font and wallpaper screens, and other apps, on behalf of web pages, by
 * building intents. Every launch goes through start. It adds the page name and campaign id as
 * extras when they are given, adds the new-task flag when the context is not an activity, and logs
 * rather than throws when no activity matches.
 */
package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;

/**
 * Opens the app's screens, and other apps, for the web pages. Each screen opened from a page
 * carries the page as its event path and the campaign's id.
 */
public class Html5Navigator {
    private static final String TAG = "Html5Navigator";

    public static void turnToThemeDetail(Context context, long themeId, String pageName, String activityId) {
        Intent intent = new Intent(context, OnlineThemeActivity.class);
        // Theme screens read their extras under the ExtraKey names, while the font screen below
        // uses the FontExtraKey names instead.
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_ID.getValue());
        intent.putExtra(IntentKeys.ExtraKey.ID.getValue(), themeId);
        start(context, intent, pageName, activityId);
    }

    public static void turnToFontDetail(Context context, long fontId, String pageName, String activityId) {
        Intent intent = new Intent(context, OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey(), IntentKeys.FontExtraKey.WAY_ID.getKey());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getKey(), fontId);
        start(context, intent, pageName, activityId);
    }

    /**
     * Previews one online wallpaper, given as the wallpaper's JSON (id, small_pap_address,
     * big_pap_address ...).
     */
    public static void turnToPapDetail(Context context, String papJson, String pageName, String activityId) {
        // The parsed list is handed over statically before the preview screen starts. Position 0
        // is the wallpaper parsed from the JSON, when parsing adds one.
        ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
        JsonParser.parseSingleWallpaper(papJson, wallpapers);
        BitmapBlurUtil.setWallpaperList(wallpapers);
        Intent intent = new Intent(context, ApplyWallpaperActivity.class);
        intent.putExtra("APPLY_WALLPAPER_POSITION", 0);
        intent.putExtra("WALLPAPER_TYPE", 1);
        start(context, intent, pageName, activityId);
    }

    /**
     * Opens the app with the exchange code it should redeem; an app not installed is looked up
     * in the app store instead.
     */
    public static void turnToApp(Context context, String packageName, String exchangeCode) {
        // This is null when the package is not installed or has no launch activity. In that case a
        // market link is opened, and the exchange code is not passed on.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.putExtra("exchange_code", exchangeCode);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // Null page info, so this launch carries no event path or campaign id. If no store app
        // handles the market link either, start only logs it.
        start(context, intent, null, null);
    }

    public static void setStatusBarIconDark(final Context context, final boolean dark) {
        // Only an activity has a status bar to change. For any other context, nothing happens.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.setStatusBarDarkIcon(dark, (Activity) context);
                }
            });
        }
    }

    private static void start(Context context, Intent intent, String pageName, String activityId) {
        if (pageName != null) {
            intent.putExtra("event_path", pageName);
        }
        if (activityId != null) {
            intent.putExtra("activity_id", activityId);
        }
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "nothing opens " + intent + ": " + e.getMessage());
        }
    }
}
