package com.meizu.customizecenter.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.TitleInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.service.UrlBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device facts, the common request parameters, and small helpers of the screens.
 * <p>
 * Every request carries the common parameters of {@link #getCommonParams}: the device (imei, sn,
 * platform), its system (os, mzos), the theme package format it reads (mtpk_version), its
 * language and screen, and the app's version. Paged requests add start and max, signed-in ones
 * access_token. Device values come from the Android APIs; where a value is not available (no
 * permission, no telephony) a plain fallback stands in.
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    public static final String IMEI_KEY = "imei";
    public static final String SN_KEY = "sn";
    public static final String PLATFORM_KEY = "platform";
    /** Theme package format of the device, sent as "3.0"; ThemeRequestBuilder lowers it per theme. */
    public static final String MTPK_KEY = "mtpk_version";

    /** The theme package format this app reads. */
    private static final int MTPK_VERSION = 3;
    /** Flyme version assumed where the system does not name one. */
    private static final int DEFAULT_FLYME_VERSION = 6;
    /** Type of the system accounts the app signs in with. */
    public static final String ACCOUNT_TYPE = "com.meizu.account";
    /** The sensitive-word list is fetched again after this time. */
    private static final long SENSITIVE_WORD_SYNC_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * The signed-in account's profile (nickname, icon), which the account page shows; %s takes
     * the access token.
     */
    public static final String PRIMARY_URL_FORMAT = UrlBuilder.buildUrl(false,
            "/account/oauth/user/info?access_token=%s");
    /** The signed-in account's points, shown under its name; %s takes the access token. */
    public static final String SECONDARY_URL_FORMAT = UrlBuilder.buildUrl(false,
            "/account/oauth/user/points?access_token=%s");

    /** Font family of the alarm clock times. */
    public static final String timeTextStyle = "sans-serif-light";

    private static Context appContext;
    private static String imei;

    /**
     * Keeps the application context for the getters that take none, and reads the IMEI once.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        imei = readImei(appContext);
    }

    /**
     * The application context kept by init, or null before it.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Drops what init read; the next getImei reads it again.
     */
    public static void release(Context context) {
        imei = null;
    }

    /*******************************************************
     * Device
     ********************************************************/

    public static String getImei() {
        if (imei == null) {
            imei = readImei(appContext);
        }
        return imei;
    }

    private static String readImei(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                id = manager.getDeviceId();
            }
        } catch (Exception e) {
            // No phone-state permission (or none granted to apps): the Android id stands in.
            Logger.d(TAG, "getDeviceId: " + e.getMessage());
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getSerialNumber(Context context) {
        String serial = null;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                serial = Build.getSerial();
            } catch (Exception e) {
                Logger.d(TAG, "getSerial: " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Build.SERIAL;
        }
        return serial == null ? Build.UNKNOWN : serial;
    }

    /**
     * The device model, which the server matches items to.
     */
    public static String getPlatform() {
        return Build.MODEL;
    }

    /**
     * Major Flyme version of the system, read from the build's display id ("Flyme 6.1.0.0A" gives
     * 6); 6 on any other system.
     */
    public static int getFlymeVersion() {
        Matcher matcher = Pattern.compile("Flyme(?:\\s*OS)?\\s*(\\d+)", Pattern.CASE_INSENSITIVE)
                .matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : DEFAULT_FLYME_VERSION;
    }

    /** The Flyme version, as the mzos of theme packages and requests. */
    public static int getMzosVersion() {
        return getFlymeVersion();
    }

    /** The Flyme version, which selects the home index of that system. */
    public static int getSystemVersion() {
        return getFlymeVersion();
    }

    /** The Flyme version, against the mzos of a theme. */
    public static int getSystemMzos() {
        return getFlymeVersion();
    }

    /** The Flyme version of the ROM, against the version a theme was made for. */
    public static int getRomVersion() {
        return getFlymeVersion();
    }

    /** The Flyme version, as the mzos of a download. */
    public static int getOsVersion() {
        return getFlymeVersion();
    }

    /** The Flyme version, against the package os of an online theme. */
    public static int getCurrentPackageOs() {
        return getFlymeVersion();
    }

    /** The Flyme version, as the mzos of a font download. */
    public static int getDeviceInfo() {
        return getFlymeVersion();
    }

    public static int getMtpkVersion() {
        return MTPK_VERSION;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return appContext != null ? appContext.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * "widthxheight" in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize() {
        return getScreenWidth() + "x" + getScreenHeight();
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Language tag of the default locale, e.g. "zh-CN", for Accept-Language.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    /**
     * Version code of an installed package, or -1 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /*******************************************************
     * Request parameters
     ********************************************************/

    /**
     * The parameters every request carries, in this order: imei, sn, platform, os, mzos,
     * mtpk_version ("3.0"), language, screen_size, version_code.
     */
    public static LinkedList<BasicNameValuePair> getCommonParams(Context context) {
        return getRequestParams(context, getMzosVersion());
    }

    /**
     * The common parameters with the given mzos, for items of an older system.
     */
    public static LinkedList<BasicNameValuePair> getRequestParams(Context context, int mzos) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(IMEI_KEY, getImei()));
        params.add(new BasicNameValuePair(SN_KEY, getSerialNumber(context)));
        params.add(new BasicNameValuePair(PLATFORM_KEY, getPlatform()));
        params.add(new BasicNameValuePair("os", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("mzos", String.valueOf(mzos)));
        params.add(new BasicNameValuePair(MTPK_KEY, getMtpkVersion() + ".0"));
        params.add(new BasicNameValuePair("language", getLanguage()));
        params.add(new BasicNameValuePair("screen_size", getScreenSize()));
        params.add(new BasicNameValuePair("version_code", String.valueOf(getAppVersionCode(context))));
        return params;
    }

    /** The request type of the device's own system (its mzos). */
    public static int getDefaultRequestType() {
        return getMzosVersion();
    }

    public static LinkedList<BasicNameValuePair> getDefaultRequestParams(Context context) {
        return getCommonParams(context);
    }

    /**
     * The common parameters with one page: start is the offset of its first item, max its size.
     */
    public static LinkedList<BasicNameValuePair> getPagedParams(Context context, int start, int max) {
        LinkedList<BasicNameValuePair> params = getCommonParams(context);
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("max", String.valueOf(max)));
        return params;
    }

    /**
     * One page of a wallpaper category.
     */
    public static LinkedList<BasicNameValuePair> getRequestParams(Context context, String category, int start, int max) {
        LinkedList<BasicNameValuePair> params = getPagedParams(context, start, max);
        params.add(new BasicNameValuePair("category_id", category));
        return params;
    }

    /**
     * One page of the signed-in user's list.
     */
    public static LinkedList<BasicNameValuePair> buildPageParams(Context context, int start, int max, String accessToken) {
        LinkedList<BasicNameValuePair> params = getPagedParams(context, start, max);
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    /**
     * The same as {@link #buildPageParams}, joined as a query ("a=1&b=2").
     */
    public static String getPageParams(Context context, int start, int max, String accessToken) {
        return toQuery(buildPageParams(context, start, max, accessToken));
    }

    /**
     * One page of search results for a word.
     */
    public static LinkedList<BasicNameValuePair> buildSearchParams(Context context, String word, int start, int max) {
        LinkedList<BasicNameValuePair> params = getPagedParams(context, start, max);
        params.add(new BasicNameValuePair("word", word));
        return params;
    }

    /**
     * Deletes the given themes from the user's collection; their ids are joined with commas.
     */
    public static LinkedList<BasicNameValuePair> buildCollectionDeleteParams(Context context, String accessToken,
                                                                             List<BaseHomeInfo> items) {
        StringBuilder ids = new StringBuilder();
        for (BaseHomeInfo item : items) {
            if (item instanceof ThemeInfo) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(((ThemeInfo) item).getId());
            }
        }
        LinkedList<BasicNameValuePair> params = getCommonParams(context);
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("theme_ids", ids.toString()));
        return params;
    }

    /** Adds one theme to the user's collection. */
    public static LinkedList<BasicNameValuePair> buildAddCollectionParams(Context context, String accessToken, ThemeInfo theme) {
        return buildItemParams(context, accessToken, "theme_id", theme.getId());
    }

    /** Removes one theme from the user's collection. */
    public static LinkedList<BasicNameValuePair> buildDelCollectionParams(Context context, String accessToken, ThemeInfo theme) {
        return buildItemParams(context, accessToken, "theme_id", theme.getId());
    }

    /** Adds one font to the user's collection. */
    public static LinkedList<BasicNameValuePair> getCollectAddParams(Context context, String accessToken, FontInfo font) {
        return buildItemParams(context, accessToken, "font_id", font.getId());
    }

    /** Removes one font from the user's collection. */
    public static LinkedList<BasicNameValuePair> getCollectDeleteParams(Context context, String accessToken, FontInfo font) {
        return buildItemParams(context, accessToken, "font_id", font.getId());
    }

    private static LinkedList<BasicNameValuePair> buildItemParams(Context context, String accessToken, String idKey, long id) {
        LinkedList<BasicNameValuePair> params = getCommonParams(context);
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair(idKey, String.valueOf(id)));
        return params;
    }

    /**
     * The common parameters as a query, for the GET requests that take no others.
     */
    public static String getSupportPath(Context context) {
        return toQuery(getCommonParams(context));
    }

    /**
     * Query of the daily sign-in: the common parameters and the sign-in code.
     */
    public static String getSignature(Context context, String code) {
        LinkedList<BasicNameValuePair> params = getCommonParams(context);
        params.add(new BasicNameValuePair("code", code));
        return toQuery(params);
    }

    /**
     * Statistics of a click on an advertisement that opened an item.
     */
    public static Map<String, String> buildAdvertiseStatsParams(int zonePosition, int position, int packageId,
                                                                String clickId, int pageId, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("zone_position", String.valueOf(zonePosition));
        params.put("position", String.valueOf(position));
        params.put("package_id", String.valueOf(packageId));
        params.put("click_id", clickId);
        params.put("page_id", String.valueOf(pageId));
        params.put(IMEI_KEY, getImei());
        params.put("version_code", String.valueOf(getAppVersionCode(context)));
        return params;
    }

    /**
     * Joins parameters as "a=1&b=2", unescaped (UrlBuilder encodes the whole URL).
     */
    private static String toQuery(List<BasicNameValuePair> params) {
        StringBuilder builder = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return builder.toString();
    }

    /**
     * Percent-encodes what a URL may not hold as it is (spaces, non-ASCII letters...), keeping its
     * reserved characters; a URL that cannot be parsed comes back unchanged.
     */
    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return url;
            }
            int port = uri.getPort();
            // Escapes already in the query stay; a '%' that starts none is escaped itself.
            String query = uri.getEncodedQuery();
            String ascii = new URI(uri.getScheme(), null, uri.getHost(), port, uri.getPath(), null,
                    uri.getFragment()).toASCIIString();
            if (query == null) {
                return ascii;
            }
            int hash = ascii.indexOf('#');
            int end = hash < 0 ? ascii.length() : hash;
            query = query.replaceAll("%(?![0-9A-Fa-f]{2})", "%25");
            return ascii.substring(0, end) + "?" + Uri.encode(query, "%&=+/?:@;,$[]") + ascii.substring(end);
        } catch (URISyntaxException e) {
            return url;
        }
    }

    /*******************************************************
     * Account
     ********************************************************/

    private static Account getAccount(Context context) {
        if (context == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean hasAccount(Context context) {
        return getAccount(context) != null;
    }

    public static boolean isAccountLoggedIn(Context context) {
        return hasAccount(context);
    }

    /**
     * Name of the device's account, or null without one.
     */
    public static String getAccountName(Context context) {
        Account account = getAccount(context);
        return account == null ? null : account.name;
    }

    /*******************************************************
     * Device state
     ********************************************************/

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    public static boolean isInCall(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isInteractive();
    }

    public static boolean isDeviceIdle(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && Build.VERSION.SDK_INT >= 23 && manager.isDeviceIdleMode();
    }

    /**
     * Whether one of this app's processes runs in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (context.getPackageName().equals(pkg)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether this app has a task with activities in it.
     */
    public static boolean isAppTaskRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            if (task.getTaskInfo() != null && task.getTaskInfo().numActivities > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the home screen app chosen by default is the one the system ships (a system app).
     */
    public static boolean isDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && info.activityInfo.applicationInfo != null
                && !"android".equals(info.activityInfo.packageName)
                && (info.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing()
                && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /**
     * Whether the sensitive-word list was last fetched more than a day ago (pref
     * sensitive_word_last_time).
     */
    public static boolean isSensitiveWordSyncDue(Context context) {
        long last = PrefUtil.getLong(context, "sensitive_word_last_time");
        return Math.abs(System.currentTimeMillis() - last) >= SENSITIVE_WORD_SYNC_INTERVAL;
    }

    /**
     * Whether the share picture of a font (SHARE_IMAGE_DIR/id.png) is there.
     */
    public static boolean hasShareImage(Context context, long id) {
        return new File(AppConstants.SHARE_IMAGE_DIR + id + ".png").isFile();
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /*******************************************************
     * Window and views
     ********************************************************/

    /**
     * Dark status bar icons (for a light background) or light ones.
     */
    public static void setStatusBarDarkIcon(boolean dark, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Hides the status bar (true) or shows it again (false).
     */
    public static void setStatusBarMode(Activity activity, boolean hidden) {
        Window window = activity.getWindow();
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Full-screen window drawn under a transparent status bar, as the guide page shows.
     */
    public static void setupWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    public static void applyTextStyle(TextView textView, String fontFamily) {
        textView.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }

    /**
     * Height of the fully zoomed gallery, 640 dp in pixels.
     */
    public static int getMaxZoomStatus() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 640, getDisplayMetrics());
    }

    /**
     * Whether the list holds an instance of the given class.
     */
    public static boolean containsFragment(List<?> list, Class<?> type) {
        if (list != null) {
            for (Object item : list) {
                if (type.isInstance(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Display name of a ranking or category type: the string of its module.
     */
    public static int getRankTypeName(String type) {
        if (type != null) {
            String lower = type.toLowerCase(Locale.US);
            if (lower.startsWith("pap")) {
                return AppResources.StringIds.wallpaper;
            } else if (lower.startsWith("ring")) {
                return AppResources.StringIds.ring;
            } else if (lower.startsWith("font")) {
                return AppResources.StringIds.font;
            }
        }
        return AppResources.StringIds.theme;
    }

    /**
     * The themes as blocks of a list: a title block (a TitleInfo without "more"), then rows of up
     * to three themes.
     */
    public static List<BlockInfo> buildThemeBlocks(List<ThemeInfo> themes, String title) {
        List<BlockInfo> blocks = new ArrayList<BlockInfo>();
        if (themes == null || themes.isEmpty()) {
            return blocks;
        }
        BlockInfo titleBlock = new BlockInfo();
        titleBlock.setType(IntentKeys.BlockType.TITLE.getValue());
        titleBlock.setName(title);
        List<TitleInfo> titleData = new ArrayList<TitleInfo>();
        titleData.add(new TitleInfo(title, null, false, IntentKeys.BlockType.THEME_RANK.getValue(), null));
        titleBlock.setData(titleData);
        blocks.add(titleBlock);
        for (int i = 0; i < themes.size(); i += 3) {
            BlockInfo row = new BlockInfo();
            row.setType(IntentKeys.BlockType.THEME_RANK.getValue());
            row.setData(new ArrayList<ThemeInfo>(themes.subList(i, Math.min(i + 3, themes.size()))));
            blocks.add(row);
        }
        return blocks;
    }

    /*******************************************************
     * Bitmaps
     ********************************************************/

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * The bitmap as a PNG stream.
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /*******************************************************
     * Text
     ********************************************************/

    public static boolean isNetworkUri(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Whether the text is a non-empty run of digits.
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < 1e-6;
    }

    /**
     * A star rating of 0 to 10 (half stars) as a score of 0 to 5.
     */
    public static float toScore(int star) {
        return star / 2.0f;
    }

    /**
     * A count shortened above ten thousand, e.g. 12345 gives "1.2W", 999 gives "999".
     */
    public static String formatCount(long count) {
        if (count >= 100000000L) {
            return String.format(Locale.US, "%.1fY", count / 100000000.0);
        } else if (count >= 10000L) {
            return String.format(Locale.US, "%.1fW", count / 10000.0);
        }
        return String.valueOf(count);
    }

    /**
     * Time left as "HH:mm:ss"; 90061000 ms gives "25:01:01".
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatSize(Context context, double bytes) {
        return Formatter.formatFileSize(context, (long) bytes);
    }

    /**
     * A speed in KB/s, e.g. 120.5 gives "120.5KB/s".
     */
    public static String formatSpeed(double kbPerSecond) {
        return String.format(Locale.US, "%.1fKB/s", kbPerSecond);
    }

    /**
     * Time left of a download of totalBytes done to the given fraction (0 to 1) at the given speed
     * in KB/s, as "HH:mm:ss".
     */
    public static String formatRemainingTime(Context context, long totalBytes, double done, double kbPerSecond) {
        if (kbPerSecond <= 0) {
            return "";
        }
        double leftBytes = Math.max(0, totalBytes * (1 - done));
        return formatCountdown((long) (leftBytes / 1024 / kbPerSecond * 1000));
    }

    /**
     * A time in milliseconds as the user's date format.
     */
    public static String formatDate(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }

    /**
     * A date as stored with a theme: milliseconds are formatted, any other text is shown as it is.
     */
    public static String formatDate(Context context, String date) {
        if (isNumeric(date)) {
            return formatDate(context, Long.parseLong(date));
        }
        return date == null ? "" : date;
    }

    /**
     * A time in milliseconds as date and time ("yyyy-MM-dd HH:mm").
     */
    public static String formatTime(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return DateFormat.format("yyyy-MM-dd HH:mm", calendar).toString();
    }

    /**
     * The download state of an item for the web pages:
     * {"type":..,"package_name":..,"state":..,"progress":..,"error":..}.
     */
    public static String buildDownloadStateJson(int type, String packageName, int state, int progress, int error) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("package_name", packageName);
            json.put("state", state);
            json.put("progress", progress);
            json.put("error", error);
        } catch (JSONException e) {
            Logger.e(TAG, "buildDownloadStateJson: " + e.getMessage());
        }
        return json.toString();
    }
}
