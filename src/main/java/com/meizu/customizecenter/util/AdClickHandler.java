package com.meizu.customizecenter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.customizecenter.CampaignWebActivity;
import com.meizu.customizecenter.CategoryContainerActivity;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.RankActivity;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.SpecialActivity;
import com.meizu.customizecenter.SpecialContainerActivity;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;

import java.util.Locale;

/**
 * Opens what a banner, navigation or advertise entry links to, by its type: an item ("theme",
 * "font"), a ranking ("rank"), one category ("category"), the category list ("categories"), one
 * special topic ("special"), the special list ("specials") or a campaign page ("campaign"); any
 * other entry with a web address opens it in the browser. Lists are told their kind by the first
 * part of their path ("/themes/...", "/wallpapers/...", "/ringtones/...", "/fonts/...").
 */
public class AdClickHandler {
    private static final String TAG = "AdClickHandler";

    public static void handleClick(Activity activity, AdvertiseInfo info) {
        if (activity == null || info == null || info.getType() == null) {
            return;
        }
        String url = info.getUrl();
        String title = TextUtils.isEmpty(info.getTitle()) ? info.getName() : info.getTitle();
        Intent intent = null;
        switch (info.getType()) {
            case "theme":
                intent = new Intent(activity, OnlineThemeActivity.class);
                intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
                intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), url);
                break;
            case "font":
                intent = new Intent(activity, OnlineFontActivity.class);
                intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey(), IntentKeys.FontExtraKey.WAY_URL.getKey());
                intent.putExtra(IntentKeys.FontExtraKey.URL.getKey(), url);
                break;
            case "rank":
                intent = new Intent(activity, RankMoreActivity.class);
                intent.putExtra("rank_type", getRankType(url));
                break;
            case "category":
                intent = new Intent(activity, RankActivity.class);
                intent.putExtra("rank_type", getCategoryType(url));
                break;
            case "categories":
                intent = new Intent(activity, CategoryContainerActivity.class);
                intent.putExtra("rank_type", getCategoryType(url));
                break;
            case "special":
                intent = new Intent(activity, SpecialActivity.class);
                intent.putExtra(ModuleConstants.ModuleName.MODULE_NAME.getValue(), getSpecialListType(url));
                break;
            case "specials":
                intent = new Intent(activity, SpecialContainerActivity.class);
                intent.putExtra(ModuleConstants.ModuleName.MODULE_NAME.getValue(), getSpecialListType(url));
                break;
            case "campaign":
                intent = new Intent(activity, CampaignWebActivity.class);
                intent.putExtra("web_url", url);
                break;
            default:
                if (SystemUtils.isNetworkUri(url)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                break;
        }
        if (intent == null) {
            Logger.d(TAG, "nothing to open for type " + info.getType());
            return;
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "cannot open " + intent + ": " + e.getMessage());
        }
    }

    /**
     * Text of a name from the server, as IntentUtils.getDisplayName gives it.
     */
    public static String getDisplayText(Context context, String text) {
        return IntentUtils.getDisplayName(context, text);
    }

    public static String getDisplayText(Context context, int stringId) {
        return IntentUtils.getDisplayName(context, stringId);
    }

    /**
     * Whether the intent is an advertisement's link into a detail screen: a data URI carrying the
     * detail's "url".
     */
    public static boolean isAdIntent(Intent intent) {
        return hasQueryParameter(intent, IntentKeys.FontExtraKey.URL.getKey());
    }

    /**
     * Whether the intent is a link naming a module of the home screen ("module_name").
     */
    public static boolean isModuleUri(Intent intent) {
        return hasQueryParameter(intent, ModuleConstants.ModuleType.MODULE_NAME.getValue());
    }

    private static boolean hasQueryParameter(Intent intent, String name) {
        if (intent == null || intent.getData() == null || intent.getData().isOpaque()) {
            return false;
        }
        return !TextUtils.isEmpty(intent.getData().getQueryParameter(name));
    }

    /** The ranking type of the module a list path belongs to ("/wallpapers/..." gives pap_rank). */
    static String getRankType(String url) {
        switch (getKind(url)) {
            case "wallpapers":
                return IntentKeys.BlockType.PAP_RANK.getValue();
            case "ringtones":
                return IntentKeys.BlockType.RING_RANK.getValue();
            case "fonts":
                return IntentKeys.BlockType.FONT_RANK.getValue();
            default:
                return IntentKeys.BlockType.THEME_RANK.getValue();
        }
    }

    /** The category type of the module a list path belongs to ("/fonts/..." gives font_category). */
    static String getCategoryType(String url) {
        switch (getKind(url)) {
            case "wallpapers":
                return ModuleConstants.ModuleName.PAP_CATEGORY.getValue();
            case "ringtones":
                return ModuleConstants.ModuleName.RINGTONE_CATEGORY.getValue();
            case "fonts":
                return ModuleConstants.ModuleName.FONT_CATEGORY.getValue();
            default:
                return ModuleConstants.ModuleName.THEME_CATEGORY.getValue();
        }
    }

    /** The special list of the module a path belongs to ("/themes/..." gives theme_special_list). */
    static String getSpecialListType(String url) {
        switch (getKind(url)) {
            case "wallpapers":
                return ModuleConstants.ModuleName.PAP_SPECIAL_LIST.getValue();
            case "ringtones":
                return ModuleConstants.ModuleName.RINGTONE_SPECIAL_LIST.getValue();
            case "fonts":
                return ModuleConstants.ModuleName.FONT_SPECIAL_LIST.getValue();
            default:
                return ModuleConstants.ModuleName.THEME_SPECIAL_LIST.getValue();
        }
    }

    private static String getKind(String url) {
        if (url == null) {
            return "";
        }
        String path = SystemUtils.isNetworkUri(url) ? Uri.parse(url).getPath() : url;
        if (path == null) {
            return "";
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                return part.toLowerCase(Locale.US);
            }
        }
        return "";
    }
}
