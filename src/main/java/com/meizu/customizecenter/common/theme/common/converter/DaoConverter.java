/*
 * Converts data between database rows (Cursor, ContentValues), stored records and in-memory models
 * for themes, fonts, wallpapers and downloads, and also builds HTTP calls that carry shared
 * request parameters and device headers. Theme item sets are stored as one ";"-joined string
 * written by joinStrings and read back by splitToStringSet, and boolean theme flags are stored as
 * 1 or 0. The class keeps no fields. Its four synchronized cursor readers share the class lock, so
 * only one of them runs at a time. requestString combines getCommonParams with the caller's
 * parameters and headers, sends them through ApacheProxyImpl and returns the body only on HTTP
 * 200.
 */
package com.meizu.customizecenter.common.theme.common.converter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.ApplyTheme;
import com.meizu.customizecenter.common.dao.DownloadEntity;
import com.meizu.customizecenter.common.dao.FontDao;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.dao.PapDao;
import com.meizu.customizecenter.common.dao.PapEntity;
import com.meizu.customizecenter.common.dao.ThemeDao;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.gslb.core.GslbManager;
import com.meizu.gslb.network.CustomException;
import com.meizu.gslb.network.apache.ApacheProxyImpl;
import com.meizu.gslb.network.apache.ApacheRequestImpl;
import com.meizu.gslb.util.GslbLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DaoConverter {

    /**
     * Builds "language_COUNTRY", so a locale with language zh and country CN gives "zh_CN".
     * Returns null when the context or its configuration locale is missing. Locale.getCountry
     * returns an empty string, not null, when no country is set, so such a locale yields for
     * example "en_".
     */
    public static String getLanguageTag(Context context) {
        String languageTag = null;
        if (null != context
                && null != context.getResources().getConfiguration()
                && null != context.getResources().getConfiguration().locale) {
            languageTag = context.getResources().getConfiguration().locale.getLanguage();
            if (null != context.getResources().getConfiguration().locale.getCountry()) {
                languageTag += "_" + context.getResources().getConfiguration().locale.getCountry();
            }
        }
        return languageTag;
    }

    /**
     * Returns a configured but not yet connected connection; openConnection does not contact the
     * server, so the caller must connect, read and disconnect. Returns null for a null context, an
     * empty URL or a non-HTTP connection.
     */
    public static HttpURLConnection openHttpConnection(Context context, String apiUrl) throws IOException {

        if (context == null || TextUtils.isEmpty(apiUrl)) {
            return null;
        }

        HttpURLConnection connection = null;
        // The URL is passed through GslbManager.convert before it is opened. A malformed result
        // throws MalformedURLException, which is an IOException and so reaches the caller.
        URL url = new URL(GslbManager.getInstance().convert(apiUrl));
        URLConnection urlConnection = url.openConnection();
        // HttpsURLConnection extends HttpURLConnection, so https URLs pass this check, while a
        // scheme such as file: produces another URLConnection type and gets null.
        if (urlConnection instanceof HttpURLConnection) {
            connection = (HttpURLConnection) urlConnection;
        } else {
            return null;
        }

        // Both limits are in milliseconds, so connecting and each read may each wait up to 30
        // seconds.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        // Every connection carries the same four device headers: SDK level, mzos version, language
        // tag and screen size.
        int osVersion = Build.VERSION.SDK_INT;
        connection.setRequestProperty("os", String.valueOf(osVersion));
        connection.setRequestProperty("mzos", String.valueOf(SystemUtils.getMzosVersion()));
        connection.setRequestProperty("language", getLanguageTag(context));
        connection.setRequestProperty("screen_size", SystemUtils.getScreenSize());

        return connection;
    }

    /**
     * Returns the response body decoded as UTF-8 only when the status is exactly 200. It returns
     * null for a null context, an empty URL, any other status, or any of the three caught
     * exceptions, which are printed and not rethrown. maps supplies extra headers, params supplies
     * extra form parameters, and type chooses the shared parameter set.
     */
    public static String requestString(Context context, String url, Map<String, String> maps,
            List<BasicNameValuePair> params, int type) {
        String result = null;
        if (context == null || TextUtils.isEmpty(url)) {
            return result;
        }

        ApacheProxyImpl proxyImpl = new ApacheProxyImpl();
        try {
            // The caller's params are added to the end of the list returned by getCommonParams, so
            // the shared parameters always come first in the request.
            List<BasicNameValuePair> parameters = getCommonParams(context, type);
            if (params != null) {
                parameters.addAll(params);
            }
            // The Apache request takes android.util.Pair values, so every name/value pair is
            // copied into that form in the same order.
            List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();
            for (BasicNameValuePair param : parameters) {
                arguments.add(new Pair<String, String>(param.getName(), param.getValue()));
            }
            List<Pair<String, String>> extraHeaders = new ArrayList<Pair<String, String>>();
            // Accept-Charset goes first, then the caller's headers in map iteration order. A
            // caller key also named Accept-Charset is added as a second pair in the list; it does
            // not replace the first.
            extraHeaders.add(new Pair<String, String>("Accept-Charset", "UTF-8"));
            if(maps != null){
                for(String mapKey : maps.keySet()){
                    extraHeaders.add(new Pair<String, String>(mapKey, maps.get(mapKey)));
                }
            }
            ApacheRequestImpl request = new ApacheRequestImpl(url, arguments);
            request.setExtraHeaders(extraHeaders);
            HttpResponse httpResponse = proxyImpl.execute(request).getRealResponse();
            int resultCode = httpResponse.getStatusLine().getStatusCode();
            GslbLog.e("response code:" + resultCode);
            HttpEntity entity = httpResponse.getEntity();
            // Any other status, including other 2xx codes such as 204, is only logged with the
            // URL, and null is returned.
            if (HttpURLConnection.HTTP_OK == resultCode) {
                result = EntityUtils.toString(entity, "UTF-8");
            } else {
                Logger.log("CustomizeUtils", "executeHttpPost, rescode=" + resultCode + ", url="
                        + url);
            }
        } catch (CustomException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path. The body has already been read into a string before this point,
            // so closing the proxy here does not lose the result.
            proxyImpl.close();
        }
        return result;
    }

    /**
     * Uses the default parameter set when type equals SystemUtils.getDefaultRequestType, and the
     * type-specific set otherwise. The returned list is what requestString adds to.
     */
    public static List<BasicNameValuePair> getCommonParams(Context context, int type){
        List<BasicNameValuePair> result = null;
        if(type == SystemUtils.getDefaultRequestType()){
            result = SystemUtils.getDefaultRequestParams(context);
        }else {
            result = SystemUtils.getRequestParams(context, type);
        }
        return result;
    }

    /**
     * Writes the same sixteen ThemeDao columns that cursorToTheme reads. The item set is joined,
     * so {"a","b"} is stored as "a;b;" (order follows set iteration), and a null set is stored as
     * null. Both flags are stored as 1 for true and 0 for false.
     */
    public static ContentValues themeToValues(ThemeData theme) {
        ContentValues values = new ContentValues();
        values.put(ThemeDao.Properties.PackageName.columnName, theme.getPackageName());
        values.put(ThemeDao.Properties.Name.columnName, theme.getName());
        values.put(ThemeDao.Properties.Path.columnName, theme.getPath());
        values.put(ThemeDao.Properties.Author.columnName, theme.getAuthor());
        values.put(ThemeDao.Properties.Date.columnName, theme.getDate());
        values.put(ThemeDao.Properties.Description.columnName, theme.getDescription());
        values.put(ThemeDao.Properties.Version.columnName, theme.getVersion());
        values.put(ThemeDao.Properties.VersionName.columnName, theme.getVersionName());
        values.put(ThemeDao.Properties.Key.columnName, theme.getKey());
        values.put(ThemeDao.Properties.MatchVersion.columnName, theme.getMatchVersion());
        values.put(ThemeDao.Properties.MtpkVersion.columnName, theme.getMtpkVersion());
        values.put(ThemeDao.Properties.Mzos.columnName, theme.getMzos());
        values.put(ThemeDao.Properties.LastModifiedTime.columnName, theme.getLastModifiedTime());
        values.put(ThemeDao.Properties.Items.columnName, joinStrings(theme.getItems()));
        values.put(ThemeDao.Properties.NeedUpdates.columnName, theme.isNeedUpdates() ? 1 : 0);
        values.put(ThemeDao.Properties.DownloadCallback.columnName, theme.isDownloadCallback() ? 1 : 0);
        return values;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move it to a row first, and the
     * query must select every ThemeDao column used here. A flag is true only when its stored int
     * is exactly 1, so 2 reads as false. The items string is split back into a set, so "a;b;"
     * becomes {"a","b"} and an empty value becomes null.
     */
    public static synchronized ThemeData cursorToTheme(Cursor cursor) {
        ThemeData theme = new ThemeData();
        theme.setPackageName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.PackageName.columnName)));
        theme.setName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Name.columnName)));
        theme.setPath(cursor
                .getString(cursor.getColumnIndex(ThemeDao.Properties.Path.columnName)));
        theme.setAuthor(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Author.columnName)));
        theme.setDate(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Date.columnName)));
        theme.setDescription(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Description.columnName)));
        theme.setVersion(cursor.getInt(cursor
                .getColumnIndex(ThemeDao.Properties.Version.columnName)));
        theme.setVersionName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.VersionName.columnName)));
        theme.setKey(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Key.columnName)));
        theme.setMatchVersion(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.MatchVersion.columnName)));
        theme.setMtpkVersion(cursor.getInt(cursor
                .getColumnIndex(ThemeDao.Properties.MtpkVersion.columnName)));
        theme.setMzos(cursor.getInt(cursor.getColumnIndex(ThemeDao.Properties.Mzos.columnName)));
        theme.setLastModifiedTime(cursor.getLong(cursor
                .getColumnIndex(ThemeDao.Properties.LastModifiedTime.columnName)));
        theme.setItems(splitToStringSet(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Items.columnName))));
        theme.setNeedUpdates(1 == cursor.getInt(cursor.getColumnIndex(ThemeDao.Properties.NeedUpdates.columnName)));
        theme.setDownloadCallback(1 == cursor.getInt(cursor.getColumnIndex(ThemeDao.Properties.DownloadCallback.columnName)));
        return theme;
    }
    /**
     * Reads the same columns as cursorToTheme. It keeps the items as the raw ";"-joined string and
     * both flags as the stored ints, with no conversion.
     */
    public static synchronized ThemeRecord cursorToThemeEntity(Cursor cursor) {
        ThemeRecord theme = new ThemeRecord();
        theme.setPackageName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.PackageName.columnName)));
        theme.setName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Name.columnName)));
        theme.setPath(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Path.columnName)));
        theme.setAuthor(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Author.columnName)));
        theme.setDate(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Date.columnName)));
        theme.setDescription(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Description.columnName)));
        theme.setVersion(cursor.getInt(cursor
                .getColumnIndex(ThemeDao.Properties.Version.columnName)));
        theme.setVersionName(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.VersionName.columnName)));
        theme.setKey(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Key.columnName)));
        theme.setMatchVersion(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.MatchVersion.columnName)));
        theme.setMtpkVersion(cursor.getInt(cursor
                .getColumnIndex(ThemeDao.Properties.MtpkVersion.columnName)));
        theme.setMzos(cursor.getInt(cursor
                .getColumnIndex(ThemeDao.Properties.Mzos.columnName)));
        theme.setLastModifiedTime(cursor.getLong(cursor
                .getColumnIndex(ThemeDao.Properties.LastModifiedTime.columnName)));
        theme.setItems(cursor.getString(cursor
                .getColumnIndex(ThemeDao.Properties.Items.columnName)));
        theme.setNeedUpdates(cursor.getInt(cursor.getColumnIndex(ThemeDao.Properties.NeedUpdates.columnName)));
        theme.setDownloadCallback(cursor.getInt(cursor.getColumnIndex(ThemeDao.Properties.DownloadCallback.columnName)));
        return theme;
    }

    /**
     * Same mapping as themeToValues, but into a ThemeRecord: items are joined with ";" and flags
     * become 1 or 0.
     */
    public static ThemeRecord themeToEntity(ThemeData theme) {
        ThemeRecord entity = new ThemeRecord();
        entity.setPackageName(theme.getPackageName());
        entity.setName(theme.getName());
        entity.setPath(theme.getPath());
        entity.setAuthor(theme.getAuthor());
        entity.setDate(theme.getDate());
        entity.setDescription(theme.getDescription());
        entity.setVersion(theme.getVersion());
        entity.setVersionName(theme.getVersionName());
        entity.setKey(theme.getKey());
        entity.setMatchVersion(theme.getMatchVersion());
        entity.setMtpkVersion(theme.getMtpkVersion());
        entity.setMzos(theme.getMzos());
        entity.setLastModifiedTime(theme.getLastModifiedTime());
        entity.setItems(joinStrings(theme.getItems()));
        entity.setNeedUpdates(theme.isNeedUpdates() ? 1 : 0);
        entity.setDownloadCallback(theme.isDownloadCallback() ? 1 : 0);
        return entity;
    }
    
    /**
     * Reverses themeToEntity. "a;b;" becomes {"a","b"} because split drops the trailing empty
     * piece, and a flag value other than 1 becomes false.
     */
    public static ThemeData entityToTheme(ThemeRecord entity){
        ThemeData theme = new ThemeData();
        theme.setPackageName(entity.getPackageName());
        theme.setName(entity.getName());
        theme.setPath(entity.getPath());
        theme.setAuthor(entity.getAuthor());
        theme.setDate(entity.getDate());
        theme.setDescription(entity.getDescription());
        theme.setVersion(entity.getVersion());
        theme.setVersionName(entity.getVersionName());
        theme.setKey(entity.getKey());
        theme.setMatchVersion(entity.getMatchVersion());
        theme.setMtpkVersion(entity.getMtpkVersion());
        theme.setMzos(entity.getMzos());
        theme.setLastModifiedTime(entity.getLastModifiedTime());
        theme.setItems(splitToStringSet(entity.getItems()));
        theme.setNeedUpdates(1 == entity.getNeedUpdates());
        theme.setDownloadCallback(1 == entity.getDownloadCallback());
        return theme;
    }

    /**
     * Parses getPackages, a ";"-separated list of "className:packageName" pairs, into a group
     * keyed by class name. A "baseTheme:packageName" entry sets the base theme instead of an item.
     * Returns null when the line is empty or when the group ends up with no themes.
     */
    public static ApplyThemesInfo recordToThemeGroup(ApplyTheme themes) {
        ApplyThemesInfo group = new ApplyThemesInfo();
        group.setName(themes.getName());
        String classesLine = themes.getPackages();
        if (TextUtils.isEmpty(classesLine)) {
            return null;
        }
        // String.split drops trailing empty strings, so an input of ";;" gives an array of length
        // zero and the method returns null.
        String[] classes = classesLine.split(";");
        if (classes == null || classes.length < 1) {
            return null;
        }
        Map<String, ThemeData> themeList = new HashMap<String, ThemeData>();
        Map<String, ThemeData> themeListTmp = new HashMap<String, ThemeData>();
        for (String line : classes) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // "cls:pkg:extra" splits into three parts and only the first two are used. An entry
            // with no colon is skipped.
            String[] values = line.split(":");
            if (values == null || values.length < 2) {
                continue;
            }
            // A later baseTheme entry replaces an earlier one. If the package is not found, the
            // base theme stays as it was.
            if ("baseTheme".equals(values[0])) {
                ThemeData theme = CustomizeCenterApplication.getDatabaseHelper()
                        .getThemeByPackageOrSystem(values[1]);
                if (theme != null)
                    group.setBaseTheme(theme);
                continue;
            }
            String className = values[0];
            String packageName = values[1];
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(packageName)) {
                continue;
            }
            // Caching by package name means entries such as "x:p;y:p" look up p only once and map
            // x and y to the same ThemeData instance. Failed lookups are not cached, so a missing
            // package is looked up again for each entry that names it.
            ThemeData theme = themeListTmp.get(packageName);
            if (theme == null) {
                theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackageOrSystem(
                        packageName);
            }
            if (theme != null) {
                themeListTmp.put(packageName, theme);
                // If a class name appears twice, the later entry wins.
                themeList.put(className, theme);
            }
        }
        // Keyguard aliasing runs only when at least one item resolved. Whether a group that has
        // only a base theme is returned depends on hasThemes.
        if (themeList.size() > 0) {
            mapKeyguardAlias(themeList);
            group.setItemThemes(themeList);
        }
        return (group.hasThemes() ? group : null);
    }

    /**
     * 将锁屏主题映射到各锁屏包名
     * 
     * @param themeList
     */
    private static void mapKeyguardAlias(Map<String, ThemeData> themeList) {
        // The same ThemeData instance ends up under three keys and replaces any entries already
        // there. For example, {com.android.keyguard: T, com.android.systemui: S} becomes
        // {com.android.systemui: T, vlifelockscreen: T, zklockscreen: T}.
        if (themeList.containsKey("com.android.keyguard")) {
            ThemeData theme = themeList.remove("com.android.keyguard");
            themeList.put("com.android.systemui", theme);
            themeList.put("vlifelockscreen", theme);
            themeList.put("zklockscreen", theme);
        }
    }

    /**
     * Copies every field except the key, which downloadInfoToEntity does copy. autoInstall is true
     * only when the stored value is exactly 1. A null entity throws NullPointerException on the
     * first getter.
     */
    public static DownloadTask downloadEntityToInfo(DownloadEntity entity) {
        DownloadTask info = new DownloadTask();
        info.setUrl(entity.getUrl());
        info.setPackageName(entity.getPackageName());
        info.setName(entity.getName());
        info.setPath(entity.getPath());
        info.setDownloadType(entity.getType());
        info.setStatus(entity.getStatus());
        info.setTotalSize(entity.getTotalSize());
        info.setAutoInstall(1 == entity.getAutoInstall());
        info.setVersionCode(entity.getVersion());
        return info;
    }

    /**
     * Returns null for null input. Otherwise the boolean autoInstall is stored as 1 or 0 to match
     * downloadEntityToInfo.
     */
    public static DownloadEntity downloadInfoToEntity(DownloadTask info) {
        DownloadEntity entity = null;
        if (info == null) {
            return entity;
        }
        entity = new DownloadEntity();
        entity.setKey(info.getKey());
        entity.setUrl(info.getUrl());
        entity.setPackageName(info.getPackageName());
        entity.setName(info.getName());
        entity.setPath(info.getPath());
        entity.setType(info.getDownloadType());
        entity.setStatus(info.getStatus());
        entity.setTotalSize(info.getTotalSize());
        entity.setAutoInstall(info.isAutoInstall() ? 1 : 0);
        entity.setVersion(info.getVersionCode());
        return entity;
    }

    /**
     * Each element is followed by ";", including the last one, so {"a","b"} gives "a;b;" in set
     * iteration order. An empty set gives "", a null set gives null, and an element that contains
     * ";" reads back as several elements.
     */
    public static String joinStrings(Set<String> strings) {
        String items = null;
        if (strings == null) {
            return items;
        }
        StringBuilder packages = new StringBuilder();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            packages.append(iterator.next() + ";");
        }
        items = packages.toString();
        return items;
    }

    /**
     * Returns null, not an empty set, for null or "". Trailing separators add nothing, but an
     * inner empty piece does, so "a;;b" gives {"a","","b"}. Duplicates such as "a;a" collapse to
     * one element.
     */
    public static Set<String> splitToStringSet(String items) {
        Set<String> sets = null;
        if (TextUtils.isEmpty(items)) {
            return sets;
        }
        String[] values = items.split(";");
        sets = new HashSet<String>();
        for (String value : values) {
            sets.add(value);
        }
        return sets;
    }

    /**
     * Reads the same fourteen FontDao columns that fontToValues writes, from the cursor's current
     * row. Unlike themes, the flags stay as raw ints.
     */
    public static synchronized FontEntity cursorToFont(Cursor cursor) {
        FontEntity font = new FontEntity();
        font.setPackageName(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.PackageName.columnName)));
        font.setName(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.Name.columnName)));
        font.setVersion(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.Version.columnName)));
        font.setPath(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.Path.columnName)));
        font.setMtpkVersion(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.MtpkVersion.columnName)));
        font.setMzos(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.Mzos.columnName)));
        font.setAuthor(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.Author.columnName)));
        font.setDescription(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.Description.columnName)));
        font.setDate(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.Date.columnName)));
        font.setVersionName(cursor.getString(cursor
                .getColumnIndex(FontDao.Properties.VersionName.columnName)));
        font.setLastModifiedTime(cursor.getLong(cursor
                .getColumnIndex(FontDao.Properties.LastModifiedTime.columnName)));
        font.setNeedUpdates(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.NeedUpdates.columnName)));
        font.setDownloadCallback(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.DownloadCallback.columnName)));
        font.setType(cursor.getInt(cursor
                .getColumnIndex(FontDao.Properties.Type.columnName)));
        return font;
    }

    /**
     * Stores NeedUpdates and DownloadCallback exactly as the entity holds them, with no 1/0
     * conversion, so they read back unchanged through cursorToFont.
     */
    public static ContentValues fontToValues(FontEntity font) {
        ContentValues values = new ContentValues();
        values.put(FontDao.Properties.PackageName.columnName, font.getPackageName());
        values.put(FontDao.Properties.Name.columnName, font.getName());
        values.put(FontDao.Properties.Version.columnName, font.getVersion());
        values.put(FontDao.Properties.Path.columnName, font.getPath());
        values.put(FontDao.Properties.MtpkVersion.columnName, font.getMtpkVersion());
        values.put(FontDao.Properties.Mzos.columnName, font.getMzos());
        values.put(FontDao.Properties.Author.columnName, font.getAuthor());
        values.put(FontDao.Properties.Description.columnName, font.getDescription());
        values.put(FontDao.Properties.Date.columnName, font.getDate());
        values.put(FontDao.Properties.VersionName.columnName, font.getVersionName());
        values.put(FontDao.Properties.LastModifiedTime.columnName, font.getLastModifiedTime());
        values.put(FontDao.Properties.NeedUpdates.columnName, font.getNeedUpdates());
        values.put(FontDao.Properties.DownloadCallback.columnName, font.getDownloadCallback());
        values.put(FontDao.Properties.Type.columnName, font.getType());
        return values;
    }
    /**
     * Reads the four PapDao columns from the cursor's current row, with the id read as a long.
     */
    public static synchronized PapEntity cursorToPap(Cursor cursor) {
        PapEntity pap = new PapEntity();
        pap.setId(cursor.getLong(cursor
                .getColumnIndex(PapDao.Properties.Id.columnName)));
        pap.setName(cursor.getString(cursor
                .getColumnIndex(PapDao.Properties.Name.columnName)));
        pap.setBigImageUrl(cursor.getString(cursor
                .getColumnIndex(PapDao.Properties.BigImageUrl.columnName)));
        pap.setLocalAbsolutePath(cursor.getString(cursor
                .getColumnIndex(PapDao.Properties.LocalAbsolutePath.columnName)));
        return pap;
    }

    /**
     * Writes the same four PapDao columns that cursorToPap reads, so a row saved from a
     * WallpaperInfo reads back as a PapEntity.
     */
    public static ContentValues wallpaperToValues(WallpaperInfo wallpaperInfo) {
        ContentValues values = new ContentValues();
        values.put(PapDao.Properties.Id.columnName, wallpaperInfo.getId());
        values.put(PapDao.Properties.Name.columnName, wallpaperInfo.getName());
        values.put(PapDao.Properties.BigImageUrl.columnName, wallpaperInfo.getBigImageUrl());
        values.put(PapDao.Properties.LocalAbsolutePath.columnName, wallpaperInfo.getLocalAbsolutePath());
        return values;
    }
}
