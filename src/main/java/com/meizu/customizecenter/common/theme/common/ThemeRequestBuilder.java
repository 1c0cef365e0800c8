/*
 * Builds the request paths, form parameters and signatures the app sends to its theme, font,
 * wallpaper and ringtone service. initUrlKeys stores every relative path template in preferences,
 * and the URL getters read those templates back and format an id into them, so it has to run
 * first. Each parameter builder starts from SystemUtils common or paged parameters and appends
 * request fields as BasicNameValuePair entries in a LinkedList, and several of them rewrite the
 * common mtpk entry. Signed requests put device identifiers and request fields into a map and pass
 * it to SignUtil.sign with a string from SignKeyEncoder over getSignKeys.
 */
package com.meizu.customizecenter.common.theme.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SignKeyEncoder;
import com.meizu.customizecenter.util.SignUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ThemeRequestBuilder {
    /**
     * Process-wide switches that any caller can change; they start with debug off and automatic
     * update on.
     */
    public static boolean debugEnabled = false;
    public static boolean autoUpdateEnabled = true;
    /**
     * Overwrites the stored paths on every call, so a value changed elsewhere in preferences is
     * reset here. Paths containing %d or %s are templates filled in by the getters below; the
     * others are used as they stand.
     */
    public static void initUrlKeys(Context context){
        PrefUtil.putString(context, "THEME_INDEX_URL_KEY", "/themes/public/v6.0/index");
        PrefUtil.putString(context, "INDEX_KEY", "/themes/public/v6.0/index");
        PrefUtil.putString(context, "OLD_INDEX_KEY", "/themes/public/index");
        PrefUtil.putString(context, "WALLPAPER_INDEX_URL_KEY", "/wallpapers/public/v6.0/index");
        PrefUtil.putString(context, "FONT_INDEX_URL_KEY", "/fonts/public/v6.0/index");
        PrefUtil.putString(context, "RING_INDEX_URL_KEY", "/ringtones/public/v6.0/index");
        PrefUtil.putString(context, "THEME_ONLINE_DETAIL_URL_KEY", "/themes/public/detail");
        PrefUtil.putString(context, "THEME_USER_INSTALLED_KEY", "/themes/public/detail/%d/recommendations");
        PrefUtil.putString(context, "THEME_DEVELOPER_OTHER_KEY", "/themes/public/developers/%d/themes");
        PrefUtil.putString(context, "THEME_COMMENT_LIST_URL_KEY", "/themes/public/evaluate/list");
        PrefUtil.putString(context, "THEME_EVALUATE_AVAILABLE_KEY", "/themes/oauth/evaluate/available");
        PrefUtil.putString(context, "THEME_COMMENT_ADD_URL_KEY", "/themes/oauth/evaluate/add");
        PrefUtil.putString(context, "THEME_SEARCH_LABEL_URL_KEY", "/themes/public/search/label");
        PrefUtil.putString(context, "THEME_SEARCH_URL_KEY", "/themes/public/search");
        PrefUtil.putString(context, "THEME_SEARCH_SUGGESTION_URL_KEY", "/themes/public/search/suggest");
        PrefUtil.putString(context, "FONT_SEARCH_LABEL_URL_KEY", "/fonts/public/search/label");
        PrefUtil.putString(context, "FONT_SEARCH_URL_KEY", "/fonts/public/search");
        PrefUtil.putString(context, "FONT_SEARCH_SUGGESTION_URL_KEY", "/fonts/public/search/suggest");
        PrefUtil.putString(context, "WALLPAPER_SEARCH_LABEL_URL_KEY", "/wallpapers/public/search/label");
        PrefUtil.putString(context, "WALLPAPER_SEARCH_URL_KEY", "/wallpapers/public/search");
        PrefUtil.putString(context, "WALLPAPER_SEARCH_SUGGESTION_URL_KEY", "/wallpapers/public/search/suggest");
        PrefUtil.putString(context, "RING_SEARCH_LABEL_URL_KEY", "/ringtones/public/search/label");
        PrefUtil.putString(context, "RING_SEARCH_URL_KEY", "/ringtones/public/search");
        PrefUtil.putString(context, "RING_SEARCH_SUGGESTION_URL_KEY", "/ringtones/public/search/suggest");
        PrefUtil.putString(context, "ONE_SEARCH_LABEL_URL_KEY", "/public/search/label");
        PrefUtil.putString(context, "ONE_SEARCH_SUGGESTION_URL_KEY", "/public/search/suggest");
        PrefUtil.putString(context, "SYNC_SENSITIVE_WORD_URL_KEY", "/themes/public/evaluate/sensitive_word");
        PrefUtil.putString(context,"THEME_DOWMLOAD_URL_KEY", "/themes/public/download");
        PrefUtil.putString(context,"THEME_TRIAL_DOWNLOAD_URL_KEY", "/themes/public/download/trial_url");
        PrefUtil.putString(context, "THEME_COLLECTION_URL_KEY", "/themes/oauth/favorite/list");
        PrefUtil.putString(context, "THEME_COLLECTION_ADD_URL_KEY", "/themes/oauth/favorite/add");
        PrefUtil.putString(context, "THEME_COLLECTION_DEL_URL_KEY", "/themes/oauth/favorite/del");
        PrefUtil.putString(context, "THEME_HISTORY_URL", "/themes/oauth/history/v2/user_history");
        PrefUtil.putString(context, "THEME_HISTORY_SUBMIT_URL_KEY", "/themes/oauth/history/v2/submit");
        PrefUtil.putString(context, "THEME_HISTORY_DELETE_URL_KEY", "/themes/oauth/history/del");
        PrefUtil.putString(context, "THEMES_DOWNLOAD_CALLBACK_URL_KEY", "/themes/public/download/callback");
        PrefUtil.putString(context, "THEME_CONTROL_URL_KEY", "/themes/public/init/control");
        PrefUtil.putString(context, "THEME_CHECK_PAID_URL_KEY", "/themes/public/detail/%s/dynamic");
        PrefUtil.putString(context,"THEME_CHECK_DEVICE_QUALIFICATION_URL_KEY", "/themes/public/order/check_device_qualification");
        PrefUtil.putString(context,"THEME_CHECK_USER_DOWNLOAD_AGAIN_URL_KEY", "/themes/public/order/check_user_qualification");
        PrefUtil.putString(context, "THEME_ADD_ORDER_URL_KEY", "/themes/public/order/add");
        PrefUtil.putString(context, "THEME_CHECK_ORDER_URL_KEY", "/themes/public/order/check");
        PrefUtil.putString(context, "THEME_REPORT_ISSUE_URL_KEY", "/themes/oauth/problem/add");
        PrefUtil.putString(context, "THEME_OFFICAL_URL_KEY", "/themes/public/v6.0/collection/official");
        PrefUtil.putString(context,"theme_check_update_url_key","/themes/public/history/check_update");
        PrefUtil.putString(context, "FONT_DETAIL_URL_KEY", "/fonts/public/detail/%d");
        PrefUtil.putString(context, "FONT_DETAIL_IDENTITY_URL_KEY", "/fonts/public/detail/identity");
        PrefUtil.putString(context, "FONT_COMMENT_LIST_URL_KEY", "/fonts/public/evaluate/list");
        PrefUtil.putString(context, "FONT_EVALUATE_AVAILABLE_URL", "/fonts/oauth/evaluate/available");
        PrefUtil.putString(context, "FONT_COMMENT_ADD_URL_KEY", "/fonts/oauth/evaluate/add");
        PrefUtil.putString(context, "FONT_COLLECTION_ADD_URL_KEY", "/fonts/oauth/favorite/add");
        PrefUtil.putString(context, "FONT_COLLECTION_DEL_URL_KEY", "/fonts/oauth/favorite/del");
        PrefUtil.putString(context, "FONT_DOWNLOAD_URL_KEY", "/fonts/public/download");
        PrefUtil.putString(context, "FONT_TRIAL_DOWNLOAD_URL_KEY", "/fonts/public/download/trial_url");
        PrefUtil.putString(context, "FONT_ADD_ORDER_URL_KEY", "/fonts/public/order/add");
        PrefUtil.putString(context, "FONT_CHECK_ORDER_URL_KEY", "/fonts/public/order/check");
        PrefUtil.putString(context, "FONT_HISTORY_URL_KEY", "/fonts/oauth/history/user_history");
        PrefUtil.putString(context, "FONT_HISTORY_SUBMIT_URL_KEY", "/fonts/oauth/history/submit");
        PrefUtil.putString(context, "FONT_HISTORY_DELETE_URL_KEY", "/fonts/oauth/history/del");
        PrefUtil.putString(context, "FONT_COLLECTION_URL_KEY", "/fonts/oauth/favorite/list");
        PrefUtil.putString(context, "WALLPAPER_HISTORY_URL_KEY", "/wallpapers/oauth/history/user_history");
        PrefUtil.putString(context, "WALLPAPER_HISTORY_SUBMIT_URL_KEY", "/wallpapers/oauth/history/submit");
        PrefUtil.putString(context, "WALLPAPER_HISTORY_DELETE_URL_KEY", "/wallpapers/oauth/history/del");
        PrefUtil.putString(context, "WALLPAPER_COLLECTION_URL_KEY", "/wallpapers/oauth/favorite/list");
        PrefUtil.putString(context, "WALLPAPER_COLLECTION_DEL_URL_KEY", "/wallpapers/oauth/favorite/del");
        PrefUtil.putString(context, "RING_HISTORY_URL_KEY", "/ringtones/oauth/history/user_history");
        PrefUtil.putString(context, "RING_HISTORY_SUBMIT_URL_KEY", "/ringtones/oauth/history/submit");
        PrefUtil.putString(context, "RING_HISTORY_DELETE_URL_KEY", "/ringtones/oauth/history/del");
        PrefUtil.putString(context, "PUSH_SWITCH_URL_KEY", "/themes/public/push/switch");
        PrefUtil.putString(context, "COUPON_LIST_URL_KEY", "/account/oauth/user/coupons");
        PrefUtil.putString(context, "integration_sign_in_url_key", "/account/oauth/user/sign_in");
    }

    /**
     * The template uses %s, which formats the long id as its decimal text, e.g. id 42 gives
     * "/themes/public/detail/42/dynamic".
     */
    public static String getCheckPaidUrl(Context context, long id){
        String url = PrefUtil.getString(context, "THEME_CHECK_PAID_URL_KEY");
        return String.format(url, id);
    }

    /**
     * Fills the %d in the stored template, e.g. id 7 gives
     * "/themes/public/detail/7/recommendations".
     */
    public static String getUserInstalledUrl(Context context, long id){
        String url = PrefUtil.getString(context, "THEME_USER_INSTALLED_KEY");
        return String.format(url, id);
    }
    public static String getDeveloperOtherUrl(Context context, long id){
        String url = PrefUtil.getString(context,"THEME_DEVELOPER_OTHER_KEY");
        return String.format(url,id);
    }
    /*******************************************************
     * Package Params for Theme
     ********************************************************/
    public static LinkedList<BasicNameValuePair> buildPackageParams(Context context, String packageName) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));

        // An empty or null package name leaves the parameter out rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(packageName)) {
            params.add(new BasicNameValuePair("package_name", packageName));
        }
        return params;
    }

    /**
     * Copies the package parameters in order and replaces only the entry named
     * SystemUtils.MTPK_KEY with the theme's own version, e.g. mtpk 3 becomes "3.0". If the common
     * parameters carry no such entry, none is added.
     */
    public static LinkedList<BasicNameValuePair> buildTrialParams(Context context, String packageName, int mtpk) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        LinkedList<BasicNameValuePair> temp = new LinkedList<BasicNameValuePair>();

        temp.addAll(buildPackageParams(context, packageName));
        for (BasicNameValuePair basicNameValuePair : temp) {
            // Matching ignores case, so any casing of the common key is replaced, and the new
            // entry uses SystemUtils.MTPK_KEY's own casing.
            if (basicNameValuePair.getName().equalsIgnoreCase(SystemUtils.MTPK_KEY)) {
                params.add(new BasicNameValuePair(SystemUtils.MTPK_KEY, mtpk + ".0"));
            } else {
                params.add(basicNameValuePair);
            }
        }
        return params;
    }

    /*******************************************************
     * Paged and Themed Params for Theme
     ********************************************************/

    public static LinkedList<BasicNameValuePair> buildPagedThemeParams(Context context, long themeId,int page, int pageSize) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        // Paged parameters take the place of the common ones here, so whatever
        // SystemUtils.getPagedParams returns is the only device data sent.
        params.addAll(SystemUtils.getPagedParams(context, page, pageSize));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));

        return params;
    }

    /*******************************************************
     * Patch themes request params
     ********************************************************/
    public static LinkedList<BasicNameValuePair> buildPatchParams(Context context, long themeId, int patchVersionCode) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        // The sign covers the device identifiers and the theme id only; patch_version_code is sent
        // without being part of it.
        params.add(new BasicNameValuePair("sign", buildSign(context, themeId)));
        params.add(new BasicNameValuePair("patch_version_code", String
                .valueOf(patchVersionCode)));
        return params;
    }

    /**
     * Same fields as buildPatchParams without patch_version_code.
     */
    public static LinkedList<BasicNameValuePair> buildSignedThemeParams(Context context, long themeId) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("sign", buildSign(context, themeId)));
        return params;
    }

    /**
     * Unlike buildTrialParams, theme_id and sign come first and the common parameters follow, with
     * the mtpk entry always replaced by mtpkVersion plus ".0".
     */
    public static LinkedList<BasicNameValuePair> buildSignedVersionParams(Context context, long themeId, int mtpkVersion) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        LinkedList<BasicNameValuePair> temp = new LinkedList<BasicNameValuePair>();
        temp.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("sign", buildSign(context, themeId)));
        for (BasicNameValuePair basicNameValuePair : temp) {
            if (basicNameValuePair.getName().equalsIgnoreCase(SystemUtils.MTPK_KEY)) {
                params.add(new BasicNameValuePair(SystemUtils.MTPK_KEY, mtpkVersion + ".0"));
            } else {
                params.add(basicNameValuePair);
            }
        }
        return params;
    }

    /*******************************************************
     * Themes request params
     ********************************************************/
    public static LinkedList<BasicNameValuePair> buildThemesParams(Context context, long themeId, int mtpk) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        LinkedList<BasicNameValuePair> temp = new LinkedList<BasicNameValuePair>();
        temp.addAll(SystemUtils.getCommonParams(context));
        for (BasicNameValuePair basicNameValuePair : temp) {
            // The mtpk entry is lowered only when the theme's version is below
            // SystemUtils.getMtpkVersion(): with a device value of 4, mtpk 3 sends "3.0" while
            // mtpk 5 keeps the common value.
            if (basicNameValuePair.getName().equalsIgnoreCase(SystemUtils.MTPK_KEY) && mtpk < SystemUtils.getMtpkVersion()) {
                params.add(new BasicNameValuePair(SystemUtils.MTPK_KEY, mtpk + ".0"));
            } else {
                params.add(basicNameValuePair);
            }
        }
        // The id is sent under "themes" and signed by buildThemesSign rather than buildSign, so
        // its signature input differs from that of the theme_id requests.
        params.add(new BasicNameValuePair("themes", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("sign", buildThemesSign(context, themeId)));
        return params;
    }

    /*******************************************************
     * Paged and Themed Params for Theme
     ********************************************************/
    public static LinkedList<BasicNameValuePair> buildPagedThemeIdParams(Context context, long themeId ,int page, int pageSize) {
        // Produces the same list as buildPagedThemeParams for the same arguments.
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getPagedParams(context, page, pageSize));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));

        return params;
    }

    /*******************************************************
     * Params with Token
     ********************************************************/


    public static LinkedList<BasicNameValuePair> buildAccessTokenParams(Context context, long themeId, String accessToken) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    public static LinkedList<BasicNameValuePair> buildCommentParams(Context context, long themeId,int score,String comment ,String accessToken){
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        // The score goes as its decimal text under "star"; the comment text is added as given.
        params.add(new BasicNameValuePair("star", String.valueOf(score)));
        params.add(new BasicNameValuePair("comment",comment));
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    public static LinkedList<BasicNameValuePair> buildReportParams(Context context, long themeId, int type, String description, String accessToken){
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("description",description));
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    public static LinkedList<BasicNameValuePair> buildOptypeParams(Context context, String accessToken,
                                                                   ArrayList<? extends BaseItemInfo> list , int optype) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("access_token", accessToken));
        // The whole list is serialized by Gson into one JSON string under "apps", and optype goes
        // as its decimal text.
        params.add(new BasicNameValuePair("apps", new Gson().toJson(list)));
        params.add(new BasicNameValuePair("optype", String.valueOf(optype)));
        return params;
    }

    public static LinkedList<BasicNameValuePair> buildPackagesParams(Context context, String accessToken,
                                                                     List<BaseHomeInfo> list) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("access_token", accessToken));
        StringBuilder builder = new StringBuilder();
        // Only ThemeInfo and ThemeData items contribute a package name; other BaseHomeInfo types
        // are skipped. For example, a ThemeInfo "a", another item and a ThemeData "b" give "a,b".
        for(BaseHomeInfo baseItemInfo : list){
            if(baseItemInfo instanceof ThemeInfo){
                builder.append(((ThemeInfo)baseItemInfo).getPackageName()).append(",");
            }else if(baseItemInfo instanceof ThemeData){
                builder.append(((ThemeData)baseItemInfo).getPackageName()).append(",");
            }
        }
        // Removes the comma left after the last name; when no item matched, the builder is empty
        // and "packages" is sent as an empty string.
        if(builder.length() > 0 && builder.lastIndexOf(",") == builder.length()-1){
            builder.deleteCharAt(builder.lastIndexOf(","));
        }
        params.add(new BasicNameValuePair("packages", builder.toString()));
        return params;
    }

    /**
     * Compares the installed copy found in the local database by package name with the server
     * version code. Local 5 against server 6 marks UPDATE, equal versions mark DOWNLOAD, a newer
     * local copy marks OLD_VERSION, and no local copy marks NONE.
     */
    public static void updateStatus(ThemeInfo themeInfo){
        ThemeData localTheme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(themeInfo.getPackageName());
        if(localTheme != null){
            if(localTheme.getVersion() < themeInfo.getVersionCode()){
             themeInfo.setStatus(IntentKeys.ThemeStatus.UPDATE);
            }else if(localTheme.getVersion() == themeInfo.getVersionCode()){
                themeInfo.setStatus(IntentKeys.ThemeStatus.DOWNLOAD);
            }else{
                themeInfo.setStatus(IntentKeys.ThemeStatus.OLD_VERSION);
            }
        }else{
            themeInfo.setStatus(IntentKeys.ThemeStatus.NONE);
        }
    }

    /*******************************************************
     * Key Methods for Theme
     ********************************************************/
    public static String buildSign(Context context, long themeId) {
        // The signature input is exactly these three entries, with theme_id kept as a number, so
        // changing a key or a value type changes what SignUtil.sign receives.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imei", SystemUtils.getImei());
        params.put("sn", SystemUtils.getSerialNumber(context));
        params.put("theme_id", themeId);
        SignKeyEncoder encoder = new SignKeyEncoder(getSignKeys());
        return SignUtil.sign(params, encoder.toString());
    }

    public static String buildThemesSign(Context context, long themeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the SystemUtils key constants, adds the platform and wraps the single id in a list
        // under "themes", so this input differs from buildSign even for the same id.
        params.put(SystemUtils.IMEI_KEY, SystemUtils.getImei());
        params.put(SystemUtils.SN_KEY, SystemUtils.getSerialNumber(context));
        params.put(SystemUtils.PLATFORM_KEY, SystemUtils.getPlatform());
        final List<String> list = new ArrayList<String>();
        list.add(String.valueOf(themeId));
        params.put("themes", list);
        SignKeyEncoder encoder = new SignKeyEncoder(ThemeRequestBuilder.getSignKeys());
        return SignUtil.sign(params, encoder.toString());
    }

    public static boolean isControlCheckDue(Context context){
        // Current wall-clock time in milliseconds, the unit the stored timestamp has to use for
        // the subtraction below to mean anything.
        long time = Calendar.getInstance().getTime().getTime();
        long lastControlTime = PrefUtil.getLong(context, "theme_check_control_last_time_vc6003000");
        // Only reads the last check time; the caller has to store a new time after a check, or
        // this stays due. If the clock is set before the stored time, the difference is negative
        // and the check is not due until the clock catches up.
        if(time - lastControlTime >= AppConstants.controlCheckInterval){
            return true;
        }else{
            return false;
        }
    }

    /**
     * No sign here; the order number, package and version code are only appended to the common
     * parameters.
     */
    public static LinkedList<BasicNameValuePair> buildOrderParams(Context context, String orderId, String packageName, int versionCode) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("order_number", orderId));
        params.add(new BasicNameValuePair("package_name", packageName));
        params.add(new BasicNameValuePair("version_code", String.valueOf(versionCode)));
        return params;
    }

    public static LinkedList<BasicNameValuePair> buildDownloadParams(Context context, String apps) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

        params.addAll(SystemUtils.getCommonParams(context));
        // Signs imei, sn and the same apps string that is sent below, so the apps value has to
        // match what was signed.
        params.add(new BasicNameValuePair("sign", buildAppsSign(context, apps)));
        params.add(new BasicNameValuePair("apps", apps));
        // Fixed at "3" for this request and appended after the common parameters rather than
        // replacing their mtpk entry.
        params.add(new BasicNameValuePair("mtpk_version", "3"));

        return params;
    }

    private static String buildAppsSign(Context context, String apps) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imei", SystemUtils.getImei());
        params.put("sn", SystemUtils.getSerialNumber(context));
        params.put("apps", apps);
        SignKeyEncoder encoder = new SignKeyEncoder(getSignKeys());
        return SignUtil.sign(params, encoder.toString());
    }

    /**
     * Sign of the given parameters, for requests that web pages make through the app.
     */
    public static String buildParamsSign(Map<String, Object> params) {
        // Uses the same key array as the other sign methods, over a map built by the caller, who
        // therefore decides which entries are signed.
        return SignUtil.sign(params, new SignKeyEncoder(getSignKeys()).toString());
    }

    /*******************************************************
     * Key Methods for Theme
     ********************************************************/
    private static long[] getSignKeys() {
        // The array is chosen by EnvUtil.isTestEnv() on each call and wrapped in a new
        // SignKeyEncoder, whose toString() result every sign method in this class passes to
        // SignUtil.sign.
        return EnvUtil.isTestEnv() ? new long[]{ 0L, 0L, 0L }
                : new long[]{ 0L, 0L, 0L };
    };
}
