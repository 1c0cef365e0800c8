/*
 * Backs the account screen. Local counts come from the database, the ringtone manager and a system
 * wallpaper folder. Two keyed network calls turn JSON result codes into presenter callbacks, and
 * four cloud history queries count the entries that are not already held locally. The key from the
 * last keyed call is stored in currentKey, and the history queries run only once it is set,
 * passing it into their URL parameters. Each parse listener fills fields or a ParsedData that its
 * success listener then reads; the last good history result per type feeds the list getters, and
 * clearCache cancels all six requests.
 */
package com.meizu.customizecenter.modules.myAccount.model;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.common.ringtone.CustomizeRingtoneManager;
import com.meizu.customizecenter.common.ringtone.RingtoneFileNames;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.GsonHolder;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.myAccount.presenter.IAccountPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ParsedData;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountModel implements IAccountModel {
    /**
     * Filled by the primary parse listener and read afterwards by handlePrimaryResponse, so they
     * always describe the most recently parsed primary response.
     */
    private int primaryResultCode;
    private String primaryMessage;
    /**
     * Filled by the secondary parse listener and read by handleSecondaryResponse after it.
     */
    private int secondaryResultCode;
    private String secondaryExtra;
    private String secondaryMessage;
    /**
     * Key of the latest addUnsyncedId or removeUnsyncedId request, shared by both; retries reuse
     * it and every history URL includes it, and while it is null the four queryCount methods send
     * nothing and never call their listener.
     */
    private String currentKey;
    
    /**
     * Format with one placeholder for the key; a non-empty redirect in any primary response
     * replaces it, so later primary calls on this instance use the new address.
     */
    private String primaryUrlFormat = SystemUtils.PRIMARY_URL_FORMAT;
    /**
     * These listeners are created lazily and reused for every primary request this instance sends.
     */
    private BaseErrorListener primaryErrorListener;
    private Response.Listener<Void> primarySuccessListener;
    private CustomizeRequest.OnParseListener<Void> primaryParseListener;
    private CustomizeRequest primaryRequest;
    
    /**
     * Secondary counterpart of the primary format and listeners, updated the same way by
     * redirects.
     */
    private String secondaryUrlFormat = SystemUtils.SECONDARY_URL_FORMAT;
    private Response.Listener<Void> secondarySuccessListener;
    private BaseErrorListener secondaryErrorListener;
    private CustomizeRequest.OnParseListener<Void> secondaryParseListener;
    private CustomizeRequest secondaryRequest;

    /**
     * Each history type keeps its request, so a new query can cancel the old one, and its last
     * ParsedData with status 200, which the list getters read.
     */
    private CustomizeRequest<ParsedData> themeHistoryRequest;
    private ParsedData themeHistoryResult;

    private CustomizeRequest<ParsedData> fontHistoryRequest;
    private ParsedData fontHistoryResult;

    private CustomizeRequest<ParsedData> wallpaperHistoryRequest;
    private ParsedData wallpaperHistoryResult;

    private CustomizeRequest<ParsedData> ringHistoryRequest;
    private ParsedData ringHistoryResult;

    private IAccountPresenter presenter;
    private CustomizeCenterApplication application;

    /**
     * The presenter receives every result; the application instance is needed later for
     * preferences, URL building and the ringtone manager.
     */
    public AccountModel(IAccountPresenter presenter) {
        this.presenter = presenter;
        this.application = CustomizeCenterApplication.getInstance();
    }

    /**
     * Counts files in the wallpaper folder whose whole name is one or more ASCII letters followed
     * by .jpg or .png, so "sky.png" counts while "sky1.png" and "sky.jpeg" do not; a folder that
     * does not exist gives 0.
     */
    @Override
    public int getUnsyncedCount() {
        FilenameFilter fileNameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String fileName) {
                return fileName.matches("[a-zA-Z]+\\.(jpg|png)");
            }
        };
        String wallpaperDir = "/system/customizecenter/wallpapers";
        File wallpaperFolder = new File(wallpaperDir);
        if (wallpaperFolder.exists()) {
            File[] files = wallpaperFolder.listFiles(fileNameFilter);
            return files.length;
        }
        return 0;
    }

    @Override
    public int getCloudCount() {
        return CustomizeCenterApplication.getDatabaseHelper().getCustomThemes().size();
    }

    @Override
    public void addUnsyncedId(String identifierList) {
        // When the network is disabled in AppConfig nothing is sent and the presenter hears
        // nothing.
        if (AppConfig.getInstance().networkEnabled) {
            // A newer call replaces a running primary request: the old one is cancelled so only
            // the latest key produces a presenter callback.
            if (primaryRequest != null && !primaryRequest.isFinished()) {
                primaryRequest.cancel();
            }
            // Stored before sending so a result code of 300 can resend for the same key.
            currentKey = identifierList;
            String path = String.format(primaryUrlFormat,identifierList);
            primaryRequest = new CustomizeRequest<>(
                    path, createPrimaryErrorListener(), 
                    createPrimarySuccessListener(),
                    createPrimaryParseListener());
            CustomizeCenterApplication.getInstance().addRequest(primaryRequest);
        }
    }
    /**
     * The callback reads the primaryRequest field when it fires, so it reports the URL of the
     * request issued most recently.
     */
    private BaseErrorListener createPrimaryErrorListener() {
        if (primaryErrorListener == null) {
            primaryErrorListener = new BaseErrorListener();
            primaryErrorListener
                    .setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

                        @Override
                        public void onCustomError(VolleyError error) {
                            presenter.onPrimaryError(primaryRequest.getUrl(), error);
                        }
                    });
        }
        return primaryErrorListener;
    }
    private Response.Listener<Void> createPrimarySuccessListener() {
        if (primarySuccessListener == null) {
            primarySuccessListener = new Response.Listener<Void>() {

                @Override
                public void onResponse(Void response) {
                    handlePrimaryResponse();
                }
            };
        }
        return primarySuccessListener;
    }
    private CustomizeRequest.OnParseListener<Void> createPrimaryParseListener() {
        if (primaryParseListener == null) {
            primaryParseListener = new CustomizeRequest.OnParseListener<Void>() {

                @Override
                public Void parse(String jsonData) {
                    return parsePrimaryResponse(jsonData);
                }

                // Runs before the success listener and only records code, payload and redirect in
                // fields; it returns null because the response listener ignores its argument.
                private Void parsePrimaryResponse(String response) {
                    primaryResultCode = JsonParser.getCode(response);
                    String redirectUrl = JsonParser.getRedirect(response);
                    // An empty or missing redirect keeps the current format unchanged.
                    primaryUrlFormat = TextUtils.isEmpty(redirectUrl) ? primaryUrlFormat
                            : redirectUrl;
                    primaryMessage = JsonParser.getValue(response);
                    return null;
                }
                
            };
        }
        return primaryParseListener;
    }

    /**
     * Maps the stored code to one presenter call: 198301 goes to onLoginRequired, 300 resends for
     * currentKey through the possibly redirected format, 200 passes primaryMessage to
     * onPrimarySuccess, and any other code reports an error with a null VolleyError.
     */
    private void handlePrimaryResponse() {
        if (primaryResultCode == 198301) {
            presenter.onLoginRequired();
        } else if (primaryResultCode == 300) {
            // Resends through addUnsyncedId, so each further 300 response repeats the request; the
            // key is currentKey, which removeUnsyncedId also writes.
            addUnsyncedId(currentKey);
        } else if (primaryResultCode == 200) {
            presenter.onPrimarySuccess(primaryMessage);
        } else {
            presenter.onPrimaryError(primaryRequest.getUrl(), null);
        }
    }

    /**
     * Unlike addUnsyncedId, a call made while a secondary request is still running is dropped
     * instead of replacing it, and currentKey is left unchanged.
     */
    @Override
    public void removeUnsyncedId(String identifierList) {
        if (AppConfig.getInstance().networkEnabled) {
            if (secondaryRequest == null || secondaryRequest.isFinished()) {
                currentKey = identifierList;
                String path = String.format(secondaryUrlFormat,identifierList);
                secondaryRequest = new CustomizeRequest<>(
                        path, createSecondaryErrorListener(), 
                        createSecondarySuccessListener(),
                        createSecondaryParseListener());
                CustomizeCenterApplication.getInstance().addRequest(secondaryRequest);
            }
        }
    }

    /**
     * An error that ErrorMessages classes as unauthorized goes to onLoginRequired; any other error
     * goes to onSecondaryError with the URL of the latest secondary request.
     */
    private BaseErrorListener createSecondaryErrorListener() {
        if (secondaryErrorListener == null) {
            secondaryErrorListener = new BaseErrorListener();
            secondaryErrorListener
                    .setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

                        @Override
                        public void onCustomError(VolleyError error) {
                            if (ErrorMessages.isUnauthorized(error)) {
                                presenter.onLoginRequired();
                            } else {
                                presenter.onSecondaryError(secondaryRequest.getUrl(), error);
                            }
                        }
                    });
        }
        return secondaryErrorListener;
    }

    private Response.Listener<Void> createSecondarySuccessListener() {
        if (secondarySuccessListener == null) {
            secondarySuccessListener = new Response.Listener<Void>() {

                @Override
                public void onResponse(Void response) {
                    handleSecondaryResponse();
                }
            };
        }
        return secondarySuccessListener;
    }

    private CustomizeRequest.OnParseListener<Void> createSecondaryParseListener() {
        if (secondaryParseListener == null) {
            secondaryParseListener = new CustomizeRequest.OnParseListener<Void>() {

                @Override
                public Void parse(String jsonData) {
                    return parseSecondaryResponse(jsonData);
                }

                // Same as the primary parser, but additionally keeps the message field in
                // secondaryExtra alongside the value in secondaryMessage.
                private Void parseSecondaryResponse(String response) {
                    secondaryResultCode = JsonParser.getCode(response);
                    String redirectUrl = JsonParser.getRedirect(response);
                    secondaryUrlFormat = TextUtils.isEmpty(redirectUrl) ? secondaryUrlFormat
                            : redirectUrl;
                    secondaryExtra = JsonParser.getMessage(response);
                    secondaryMessage = JsonParser.getValue(response);
                    return null;
                }
            };
        }
        return secondaryParseListener;
    }
    /**
     * Same mapping as handlePrimaryResponse: 198301 to onLoginRequired, 300 resends through
     * removeUnsyncedId, 200 to onSecondarySuccess, anything else to onSecondaryError with a null
     * error.
     */
    private void handleSecondaryResponse() {
        if (secondaryResultCode == 198301) {
            presenter.onLoginRequired();
        } else if (secondaryResultCode == 300) {
            removeUnsyncedId(currentKey);
        } else if (secondaryResultCode == 200) {
            presenter.onSecondarySuccess(secondaryMessage);
        } else {
            presenter.onSecondaryError(secondaryRequest.getUrl(), null);
        }
    }

    /**
     * Cancels all six requests through the application queue; stored results and cached listeners
     * remain, so the list getters still return earlier data.
     */
    @Override
    public void clearCache() {
        CustomizeCenterApplication.getInstance().cancelRequest(primaryRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(secondaryRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(themeHistoryRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(fontHistoryRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(wallpaperHistoryRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(ringHistoryRequest);
    }

    @Override
    public List<String> getPendingNames() {
        return CustomizeCenterApplication.getDatabaseHelper().getThemePackageNames();
    }

    @Override
    public List<String> getPendingKeys() {
        return CustomizeCenterApplication.getDatabaseHelper().getFontNames();
    }

    @Override
    public List<Long> getLocalIds() {
        return CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds();
    }

    /**
     * Unlike the three getters above, these ids come from the ringtone manager instead of the
     * database helper.
     */
    @Override
    public List<Long> getRemoteIds() {
        return CustomizeRingtoneManager.getInstance(application).getLocalRingtoneIds();
    }

    
 // ================ query count part ================

    private BaseErrorListener createCountErrorListener(
            final GetCloudDataCountListener listener) {
        // Built fresh per query because it captures that query's listener; any failed request
        // reports a count of 0 to a non-null listener.
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                if (listener != null) {
                    listener.onCountLoaded(0);
                }
            }
        });
        return errorListener;
    }

    /**
     * Reads the stored address for the given preference key and adds page parameters built from 0,
     * 150 and currentKey.
     */
    private String buildRequestUrl(String typeKey) {
        String urlFile = PrefUtil.getString(application, typeKey);
        String queryCondition = SystemUtils.getPageParams(application,
                0, 150, currentKey);
        return UrlBuilder.buildUrl(false , urlFile, queryCondition);
    }
    /**
     * Shared parser for the four history requests: ParsedData reads the raw response itself, then
     * Gson converts the payload string from JsonParser.getValue into the Type passed in, which is
     * needed because a generic CloudList type cannot be named as a plain class.
     */
    private CustomizeRequest.OnParseListener<ParsedData> createHistoryParseListener(final Type typeToken) {
        return new CustomizeRequest.OnParseListener<ParsedData>() {

            @Override
            public ParsedData parse(String jsonData) {
                return parseHistory(jsonData);
            }

            private ParsedData parseHistory(String response) {
                ParsedData parsedData = new ParsedData();
                parsedData.parse(response);
                String dataJson = JsonParser.getValue(response);
                parsedData.result = GsonHolder.getGson().fromJson(dataJson, typeToken);
                return parsedData;
            }
        };
    }

    //theme start
    @Override
    public void queryCountByNames(List<String> localIds, GetCloudDataCountListener listener) {
        // Sends one theme history request and later reports to the listener how many cloud themes
        // have a package name not found in localIds.
        if (currentKey != null) {
            // Cancelling the earlier theme query keeps its answer from arriving after, and
            // overwriting, the newer one.
            CustomizeCenterApplication.getInstance().cancelRequest(themeHistoryRequest);
            themeHistoryRequest = new CustomizeRequest<>(getThemeHistoryUrl(),
                   createCountErrorListener(listener), createThemeHistoryListener(localIds, listener),
                    createThemeHistoryParser());
            // While this static flag is set, the cache entry for this request's key is removed
            // before sending so no stored response is reused; handleThemeHistory clears the flag
            // after a 200 response.
            if (ThemeRequestBuilder.autoUpdateEnabled) {
                CustomizeCenterApplication.getInstance().clearCacheEntry(
                        themeHistoryRequest.getCacheKey());
            }
            CustomizeCenterApplication.getInstance().addRequest(themeHistoryRequest, true);
        }
    }

    private String getThemeHistoryUrl() {
        return buildRequestUrl("THEME_HISTORY_URL");
    }
    private Response.Listener<ParsedData> createThemeHistoryListener(
            final List<String> localIds,
            final GetCloudDataCountListener listener) {
        return new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData response) {
                handleThemeResponse(response);
            }

            private void handleThemeResponse(ParsedData response) {
                // Only a statusCode of 200 is counted; any other status reports 0 through
                // notifyCountZero.
                switch (response.statusCode) {
                    case 200:
                        handleThemeHistory(response, localIds, listener);
                        break;
                    default:
                        notifyCountZero(listener);
                        break;
                }
            }
        };
    }
    /**
     * With a listener, the parsed list is replaced by its filtered copy before counting, so
     * getThemeList later also excludes local themes; without one, the stored list stays
     * unfiltered. Cloud themes a, b, c with localIds [b] leave a and c and report 2.
     */
    private void handleThemeHistory(ParsedData response,
                                           List<String> localIds,
                                           GetCloudDataCountListener listener) {
        if (listener != null) {
            @SuppressWarnings("unchecked")
            CloudList<ThemeInfo> cloudList = (CloudList<ThemeInfo>) response.result;
            cloudList.items = filterThemes(localIds, cloudList.items);
            listener.onCountLoaded(cloudList.items.size());
        }
        themeHistoryResult = response;
        // The flag is static, so resetting it here affects every later theme query, not only this
        // instance's.
        ThemeRequestBuilder.autoUpdateEnabled = false;
    }


    /**
     * Builds a new list instead of editing the parsed one; a null cloud list yields an empty list
     * and a count of 0.
     */
    private List<ThemeInfo> filterThemes(
            List<String> localIds, List<ThemeInfo> themeList) {
        List<ThemeInfo> newList = new ArrayList<>();
        if (themeList != null) {
            for (ThemeInfo theme : themeList) {
                String packageName = theme.getPackageName();
                if (!localIds.contains(packageName)) {
                    newList.add(theme);
                }
            }
        }
        return newList;
    }

    private CustomizeRequest.OnParseListener<ParsedData> createThemeHistoryParser() {
        return createHistoryParseListener(new TypeToken<CloudList<ThemeInfo>>() {
        }.getType());
    }

    //font
    @Override
    public void queryCountByKeys(List<String> localIds, final GetCloudDataCountListener listener) {
        // Same flow as the theme query, matching each font's identifier against localIds and using
        // FontRequestParams.autoUpdateEnabled as the cache flag.
        if (currentKey != null) {
            CustomizeCenterApplication.getInstance().cancelRequest(fontHistoryRequest);
            fontHistoryRequest = new CustomizeRequest<>(getFontHistoryUrl(),
                    createCountErrorListener(listener), createFontHistoryListener(localIds, listener),
                    createFontHistoryParser());
            if (FontRequestParams.autoUpdateEnabled) {
                CustomizeCenterApplication.getInstance().clearCacheEntry(
                        fontHistoryRequest.getCacheKey());
            }
            CustomizeCenterApplication.getInstance().addRequest(fontHistoryRequest, true);
        }
    }

    private String getFontHistoryUrl() {
        return buildRequestUrl("FONT_HISTORY_URL_KEY");
    }

    private Response.Listener<ParsedData> createFontHistoryListener(
            final List<String> localIds,
            final GetCloudDataCountListener listener) {
        return new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData response) {
                handleFontResponse(response);
            }

            private void handleFontResponse(ParsedData response) {
                switch (response.statusCode) {
                    case 200:
                        handleFontHistory(response, localIds, listener);
                        break;
                    default:
                        notifyCountZero(listener);
                        break;
                }
            }
        };
    }
    /**
     * As with themes, filtering happens only when a listener is given, and the stored result is
     * what getFontList returns.
     */
    private void handleFontHistory(ParsedData response,
                                          List<String> localIds,
                                          GetCloudDataCountListener listener) {
        if (listener != null) {
            @SuppressWarnings("unchecked")
            CloudList<FontInfo> cloudList = (CloudList<FontInfo>) response.result;
            cloudList.items = filterFonts(localIds, cloudList.items);
            listener.onCountLoaded(cloudList.items.size());
        }
        fontHistoryResult = response;
        FontRequestParams.autoUpdateEnabled = false;
    }


    /**
     * Fonts with identifiers x, y and localIds [x, z] leave only y, so the count is 1.
     */
    private List<FontInfo> filterFonts(
            List<String> localIds, List<FontInfo> fontList) {
        List<FontInfo> newList = new ArrayList<>();
        if (fontList != null) {
            for (FontInfo font : fontList) {
                String identifier = font.getIdentifier();
                if (!localIds.contains(identifier)) {
                    newList.add(font);
                }
            }
        }
        return newList;
    }

    private CustomizeRequest.OnParseListener<ParsedData> createFontHistoryParser() {
        return createHistoryParseListener(new TypeToken<CloudList<FontInfo>>() {
        }.getType());
    }

    //wallpaper
    @Override
    public void queryCountByIds(List<Long> localIds, final GetCloudDataCountListener listener) {
        // Same flow for wallpapers, matching ids against localIds, with BitmapBlurUtil.enabled as
        // the cache flag.
        if (currentKey != null) {
            CustomizeCenterApplication.getInstance().cancelRequest(wallpaperHistoryRequest);
            wallpaperHistoryRequest = new CustomizeRequest<>(getWallpaperHistoryUrl(),
                    createCountErrorListener(listener), createWallpaperHistoryListener(localIds, listener),
                    createWallpaperHistoryParser());
            if (BitmapBlurUtil.enabled) {
                CustomizeCenterApplication.getInstance().clearCacheEntry(
                        wallpaperHistoryRequest.getCacheKey());
            }
            CustomizeCenterApplication.getInstance().addRequest(wallpaperHistoryRequest, true);
        }
    }

    private String getWallpaperHistoryUrl() {
        return buildRequestUrl("WALLPAPER_HISTORY_URL_KEY");
    }

    private Response.Listener<ParsedData> createWallpaperHistoryListener(
            final List<Long> localIds,
            final GetCloudDataCountListener listener) {
        return new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData response) {
                handleWallpaperResponse(response);
            }

            private void handleWallpaperResponse(ParsedData response) {
                switch (response.statusCode) {
                    case 200:
                        handleWallpaperHistory(response, localIds, listener);
                        break;
                    default:
                        notifyCountZero(listener);
                        break;
                }
            }
        };
    }
    /**
     * Filters in place when a listener exists, stores the result for getWallpaperList and clears
     * the static flag.
     */
    private void handleWallpaperHistory(ParsedData response,
                                               List<Long> localIds,
                                               GetCloudDataCountListener listener) {
        if (listener != null) {
            @SuppressWarnings("unchecked")
            CloudList<WallpaperInfo> cloudList = (CloudList<WallpaperInfo>) response.result;
            cloudList.items = filterWallpapers(localIds, cloudList.items);
            listener.onCountLoaded(cloudList.items.size());
        }
        wallpaperHistoryResult = response;
        BitmapBlurUtil.enabled = false;
    }


    private List<WallpaperInfo> filterWallpapers(
            List<Long> localIds, List<WallpaperInfo> wallpaperList) {
        List<WallpaperInfo> newList = new ArrayList<>();
        if (wallpaperList != null) {
            for (WallpaperInfo wallpaper : wallpaperList) {
                long id = wallpaper.getId();
                // The primitive id is boxed to Long for contains, which compares by equals, so an
                // id of 42 matches a Long 42 in localIds.
                if (!localIds.contains(id)) {
                    newList.add(wallpaper);
                }
            }
        }
        return newList;
    }

    private CustomizeRequest.OnParseListener<ParsedData> createWallpaperHistoryParser() {
        return createHistoryParseListener(new TypeToken<CloudList<WallpaperInfo>>() {
        }.getType());
    }

    //ringtone
    @Override
    public void queryCountByRemoteIds(List<Long> remoteIds,
                                      final GetCloudDataCountListener listener) {
        // Same flow for ringtones, matching ids against remoteIds, with RingtoneFileNames.enabled
        // as the cache flag cleared after a 200 response.
        if (currentKey != null) {
            CustomizeCenterApplication.getInstance().cancelRequest(ringHistoryRequest);
            ringHistoryRequest = new CustomizeRequest<>(getRingtoneHistoryUrl(),
                    createCountErrorListener(listener), createRingtoneHistoryListener(remoteIds, listener),
                    createRingtoneHistoryParser());
            if (RingtoneFileNames.enabled) {
                CustomizeCenterApplication.getInstance().clearCacheEntry(
                        ringHistoryRequest.getCacheKey());
            }
            CustomizeCenterApplication.getInstance().addRequest(ringHistoryRequest, true);
        }
    }

    private String getRingtoneHistoryUrl() {
        return buildRequestUrl("RING_HISTORY_URL_KEY");
    }

    private Response.Listener<ParsedData> createRingtoneHistoryListener(
            final List<Long> remoteIds,
            final GetCloudDataCountListener listener) {
        return new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData response) {
                handleRingtoneResponse(response);
            }

            private void handleRingtoneResponse(ParsedData response) {
                switch (response.statusCode) {
                    case 200:
                        handleRingtoneHistory(response, remoteIds, listener);
                        break;
                    default:
                        notifyCountZero(listener);
                        break;
                }
            }
        };
    }
    /**
     * Filters in place when a listener exists, stores the result for getRingtoneList and clears
     * the static flag.
     */
    private void handleRingtoneHistory(ParsedData response,
                                              List<Long> remoteIds,
                                              GetCloudDataCountListener listener) {
        if (listener != null) {
            @SuppressWarnings("unchecked")
            CloudList<RingtoneInfo> cloudList = (CloudList<RingtoneInfo>) response.result;
            cloudList.items = filterRingtones(remoteIds, cloudList.items);
            listener.onCountLoaded(cloudList.items.size());
        }
        ringHistoryResult = response;
        RingtoneFileNames.enabled = false;
    }

    private List<RingtoneInfo> filterRingtones(
            List<Long> remoteIds, List<RingtoneInfo> ringtoneList) {
        List<RingtoneInfo> newList = new ArrayList<>();
        if (ringtoneList != null) {
            for (RingtoneInfo ringtone : ringtoneList) {
                long id = ringtone.getId();
                if (!remoteIds.contains(id)) {
                    newList.add(ringtone);
                }
            }
        }
        return newList;
    }

    private CustomizeRequest.OnParseListener<ParsedData> createRingtoneHistoryParser() {
        return createHistoryParseListener(new TypeToken<CloudList<RingtoneInfo>>() {
        }.getType());
    }
    
    /**
     * Used for every non-200 status, giving the same zero that the error listener reports for
     * failed requests.
     */
    private void notifyCountZero(GetCloudDataCountListener listener) {
        if (listener != null) {
            listener.onCountLoaded(0);
        }
    }

    /**
     * Null until a theme query has returned status 200; the instanceof test also yields null when
     * the stored result is not a CloudList.
     */
    @Override
    public CloudList<ThemeInfo> getThemeList() {
        return themeHistoryResult != null && themeHistoryResult.result instanceof CloudList ? (CloudList<ThemeInfo>) themeHistoryResult.result
                : null;
    }

    /**
     * Same rule as getThemeList for the stored font result.
     */
    @Override
    public CloudList<FontInfo> getFontList() {
        return fontHistoryResult != null && fontHistoryResult.result instanceof CloudList ? (CloudList<FontInfo>) fontHistoryResult.result
                : null;
    }

    /**
     * Same rule as getThemeList for the stored wallpaper result.
     */
    @Override
    public CloudList<WallpaperInfo> getWallpaperList() {
        return wallpaperHistoryResult != null && wallpaperHistoryResult.result instanceof CloudList ? (CloudList<WallpaperInfo>) wallpaperHistoryResult.result
                : null;
    }

    /**
     * Same rule as getThemeList for the stored ringtone result.
     */
    @Override
    public CloudList<RingtoneInfo> getRingtoneList() {
        return ringHistoryResult != null && ringHistoryResult.result instanceof CloudList ? (CloudList<RingtoneInfo>) ringHistoryResult.result
                : null;
    }

    /**
     * Gson target for history payloads: the JSON array under "data" becomes items, whose elements
     * take the concrete type given by each parser's TypeToken.
     */
    public static class CloudList<T extends BaseHomeInfo> {
       @SerializedName(value = "data")
       public List<T> items;
    }

}
