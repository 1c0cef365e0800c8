/*
 * Fetches the data for an online theme's detail screen through Volley requests queued on the
 * application, and reports the results back to the presenter passed in. Each kind of data has its
 * own request field, URL builder, error listener, status listener and parser: detail, comments,
 * developer themes, installed themes, and collection add or delete. Status 200 hands the parsed
 * result to the presenter. Status 300 stores a new URL from the response and repeats the load.
 * Other statuses and Volley errors become presenter error callbacks. A successful detail result is
 * kept in themeInfo for later collection requests, and release cancels what is outstanding.
 */
package com.meizu.customizecenter.modules.onlineThemePage.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.coupon.CouponManager;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.model.BaseModel;
import com.meizu.customizecenter.modules.onlineThemePage.presenter.IOnlineDetailPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.request.ParsedData;
import com.meizu.customizecenter.request.ParsedDataRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineDetailModel extends BaseModel implements CouponManager.CouponListener, IOnlineDetailModel {
    /**
     * Receives every result and error callback; the same object is also handed to the base model.
     */
    private final IOnlineDetailPresenter detailPresenter;

    /**
     * Values that saveCollectionUrl compares a collection type against: 2 stores the add URL and 1
     * stores the delete URL.
     */
    private int addType = 2;
    private int delType = 1;
    /**
     * Each field holds the latest request of its kind; error listeners read the URL from these
     * fields, and release cancels whatever they hold.
     */
    private ParsedDataRequest detailRequest;
    private ParsedDataRequest developerRequest;
    private ParsedDataRequest commentRequest;
    private ParsedDataRequest collectionRequest;
    private ParsedDataRequest installedRequest;
    /**
     * Set only when a detail request answers 200; the collection URLs are built from it, so adding
     * or deleting a collection needs a detail load to have succeeded first.
     */
    private BaseHomeInfo themeInfo;
    /**
     * Shared coupon manager from the application; getTokenHelper registers this model on it and
     * release unregisters it.
     */
    private CouponManager couponManager;

    public OnlineDetailModel(IOnlineDetailPresenter presenter) {

        super(presenter);
        detailPresenter = presenter;
        couponManager = CustomizeCenterApplication.getCouponManager();
    }

    @Override
    public void loadThemeDetail(String url, final String packageName) {

        // The previous detail request is cancelled before the field is pointed at the new one.
        CustomizeCenterApplication.getInstance().cancelRequest(detailRequest);
        // The helpers supply, in order, the error listener, the status listener (retryWithToken)
        // and the JSON parser (isRequestActive).
        detailRequest = new ParsedDataRequest<BaseHomeInfo>(buildDetailUrl(url, packageName), createAuthListener(),
                retryWithToken(packageName), isRequestActive());
        CustomizeCenterApplication.getInstance().addRequest(detailRequest);
    }

    private String buildDetailUrl(String url, String packageName) {

        // Appends the package-specific parameters from ThemeRequestBuilder to the given base URL.
        return UrlBuilder.buildUrl(true, url, ThemeRequestBuilder.buildPackageParams(context, packageName));
    }

    private BaseErrorListener createAuthListener() {

        BaseErrorListener delegate = new BaseErrorListener();
        delegate.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {

                // Volley network failures map to -1 and every other error to 0; the presenter
                // shows the no-network state only for -1.
                int errorType = ErrorMessages.isNetworkError(error) ? -1 : 0;
                // The field is read when the error arrives, so the URL reported is that of the
                // newest detail request.
                detailPresenter.onDetailError(detailRequest.getUrl(), errorType,
                        ErrorMessages.getErrorMessage(error, context));
            }
        });
        return delegate;
    }

    private Response.Listener retryWithToken(final String packageName) {

        return new Response.Listener<ParsedData>() {

            @Override
            public void onResponse(ParsedData data) {

                // Example: a status of 500 falls to the default branch and is passed as errorType,
                // which the presenter treats as a load failure because it is not -1.
                switch (data.statusCode) {
                    case 200:
                        // The same result is kept as BaseHomeInfo for the collection URLs and cast
                        // to ThemeInfo for display, so the parser must produce a ThemeInfo.
                        themeInfo = (BaseHomeInfo) data.result;
                        detailPresenter.showThemeDetail((ThemeInfo) data.result);
                        break;
                    case 300:
                        // the response carries a new URL to request again
                        loadThemeDetail(data.detail, packageName);
                        break;
                    default:
                        detailPresenter.onDetailError(data.url, data.statusCode, data.message);
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener isRequestActive() {

        return new CustomizeRequest.OnParseListener() {

            @Override
            public Object parse(String response) {

                return parseThemeDetail(response);
            }

            private ThemeInfo parseThemeDetail(String response) {

                // The response goes through JsonParser.getValue first, and the ThemeInfo built
                // from that value becomes data.result.
                Object value = JsonParser.getValue(response);
                return JsonParser.parseThemeDetail(value);
            }
        };
    }

    @Override
    public void loadComments(final long themeId) {

        CustomizeCenterApplication.getInstance().cancelRequest(commentRequest);
        // themeId is captured by the status listener so that a 300 answer can repeat the load for
        // the same theme.
        commentRequest = new ParsedDataRequest<List<CommentInfo>>(buildCommentUrl(themeId), notifyTokenExpired(),
                createCommentListener(themeId), createCommentParser());
        CustomizeCenterApplication.getInstance().addRequest(commentRequest);
    }

    @Override
    public void getTokenHelper() {

        couponManager.addCouponListener(this);
    }

    private String buildCommentUrl(long themeId) {

        // The base URL is read from preferences, which the 300 branch overwrites; this is how the
        // reload reaches the new address.
        String url = PrefUtil.getString(context, "THEME_COMMENT_LIST_URL_KEY");
        // The theme id is sent with the fixed arguments 0 and 3.
        return UrlBuilder.buildUrl(true, url, ThemeRequestBuilder.buildPagedThemeIdParams(context, themeId, 0, 3));
    }

    private BaseErrorListener notifyTokenExpired() {

        BaseErrorListener delegate = new BaseErrorListener();
        delegate.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {

                // A Volley error on comments always reports errorType 0; unlike the detail
                // listener, there is no network distinction here.
                detailPresenter.onCommentError(commentRequest.getUrl(), 0, ErrorMessages.getErrorMessage(error, context));
            }
        });
        return delegate;
    }

    private Response.Listener createCommentListener(final long themeId) {

        return new Response.Listener<ParsedData>() {

            @Override
            public void onResponse(ParsedData data) {

                // On 300 the new URL must be saved before loadComments runs again, because
                // buildCommentUrl reads it from preferences; other statuses reach onCommentError
                // with the status as errorType.
                switch (data.statusCode) {
                    case 200:
                        detailPresenter.showComments((List<CommentInfo>) data.result);
                        break;
                    case 300:
                        PrefUtil.putString(context, "THEME_COMMENT_LIST_URL_KEY", data.detail);
                        loadComments(themeId);
                        break;
                    default:
                        detailPresenter.onCommentError(data.url, data.statusCode, data.message);
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener createCommentParser() {

        return new CustomizeRequest.OnParseListener() {

            @Override
            public Object parse(String response) {

                return parseCommentList(response);
            }

            private List<CommentInfo> parseCommentList(String response) {

                // The method returns the new list it creates, so the result is never null, even
                // when parseComments adds nothing.
                String value = JsonParser.getValue(response);
                ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
                JsonParser.parseComments(context, value, list);
                return list;
            }
        };
    }

    @Override
    public void loadDeveloperThemes(final ThemeInfo details) {

        CustomizeCenterApplication.getInstance().cancelRequest(developerRequest);
        // The ThemeInfo is captured by the status listener so that a 300 answer can repeat the
        // load with the same details.
        developerRequest = new ParsedDataRequest<List<BlockInfo>>(buildDeveloperUrl(details),
                createDeveloperErrorListener(), createDeveloperListener(details), createDeveloperParser());
        CustomizeCenterApplication.getInstance().addRequest(developerRequest);
    }

    private String buildDeveloperUrl(ThemeInfo details) {

        // The developer id chooses the base URL, and the theme's own id is sent with the fixed
        // arguments 0 and 3.
        String url = ThemeRequestBuilder.getDeveloperOtherUrl(context, details.getDeveloperId());
        return UrlBuilder.buildUrl(true, url, ThemeRequestBuilder.buildPagedThemeParams(context, details.getId(), 0, 3));
    }

    private BaseErrorListener createDeveloperErrorListener() {

        BaseErrorListener delegate = new BaseErrorListener();
        delegate.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {

                // As with comments, a Volley error on this request always reports errorType 0.
                detailPresenter.onDeveloperError(developerRequest.getUrl(), 0,
                        ErrorMessages.getErrorMessage(error, context));
            }
        });
        return delegate;
    }

    private Response.Listener createDeveloperListener(final ThemeInfo details) {

        return new Response.Listener<ParsedData>() {

            @Override
            public void onResponse(ParsedData data) {

                switch (data.statusCode) {
                    case 200:
                        detailPresenter.showDeveloperThemes((List<BlockInfo>) data.result);
                        break;
                    case 300:
                        // Stores the new URL under THEME_DEVELOPER_OTHER_KEY, then repeats the
                        // load with the same ThemeInfo.
                        PrefUtil.putString(context, "THEME_DEVELOPER_OTHER_KEY", data.detail);
                        loadDeveloperThemes(details);
                        break;
                    default:
                        detailPresenter.onDeveloperError(data.url, data.statusCode, data.message);
                        break;
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener createDeveloperParser() {

        return new CustomizeRequest.OnParseListener() {

            @Override
            public Object parse(String response) {

                return parseDeveloperBlocks(response);
            }

            private List<BlockInfo> parseDeveloperBlocks(String response) {

                // The parsed themes are grouped into blocks titled with the relative_theme string
                // resource before being delivered as data.result.
                String title = context.getResources().getString(AppResources.StringIds.relative_theme);
                ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
                JsonParser.parseThemeList(JsonParser.getValue(response), themes);
                return SystemUtils.buildThemeBlocks(themes, title);
            }
        };
    }

    @Override
    public void onTokenFailed(int type) {

        // Returns at once unless the user is logged in, so no success or error callback follows in
        // that case.
        if (!AppConfig.getInstance().loggedIn) return;
        // Resets the inherited retryCount; this also happens when a 300 answer restarts the call
        // through saveCollectionUrl.
        retryCount = 0;
        CustomizeCenterApplication.getInstance().cancelRequest(collectionRequest);
        // type picks the URL, with 1 giving a delete request and any other value an add request;
        // the status listener keeps type for the 300 case.
        collectionRequest = new ParsedDataRequest<String>(buildCollectionUrl(type),
                createCollectionErrorListener(), createCollectionListener(type), createCollectionParser());
        CustomizeCenterApplication.getInstance().addRequest(collectionRequest);
    }

    private String buildCollectionUrl(int type) {

        if (type == 1) {
            return buildDeleteCollectionUrl();
        } else {
            return buildAddCollectionUrl();
        }
    }

    private String buildDeleteCollectionUrl() {

        String url = PrefUtil.getString(context, "THEME_COLLECTION_DEL_URL_KEY");
        // The delete query is built from the inherited accessToken and the last successfully
        // loaded themeInfo.
        return UrlBuilder.buildUrl(false, url, SystemUtils.buildDelCollectionParams(context, accessToken, (ThemeInfo) themeInfo));
    }

    private String buildAddCollectionUrl() {

        String url = PrefUtil.getString(context, "THEME_COLLECTION_ADD_URL_KEY");
        // Same as the delete path, but with the add URL key and add parameters.
        return UrlBuilder.buildUrl(false, url, SystemUtils.buildAddCollectionParams(context, accessToken, (ThemeInfo) themeInfo));
    }

    private BaseErrorListener createCollectionErrorListener() {

        BaseErrorListener delegate = new BaseErrorListener();
        delegate.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {

                // An unauthorized Volley error re-runs the same collectionRequest object through
                // the inherited startRequest instead of reporting it. Other errors map network
                // failures to -1 and the rest to 0, with the message built from the presenter's
                // activity.
                if (ErrorMessages.isUnauthorized(error)) {
                    startRequest(collectionRequest);
                } else {
                    int errorType = ErrorMessages.isNetworkError(error) ? -1 : 0;
                    detailPresenter.onCollectionError(collectionRequest.getUrl(), errorType,
                            ErrorMessages.getErrorMessage(error, detailPresenter.getActivity()));
                }
            }
        });
        return delegate;
    }

    private Response.Listener createCollectionListener(final int type) {

        return new Response.Listener<ParsedData>() {

            @Override
            public void onResponse(ParsedData data) {

                switch (data.statusCode) {
                    case 200:
                        detailPresenter.onCollectionSuccess();
                        break;
                    case 300:
                        // A 300 answer saves the new URL for this type and then restarts the whole
                        // collection call.
                        saveCollectionUrl(type, data.detail);
                        break;
                    case 198301:
                        // Status 198301 takes the same startRequest path as an unauthorized error.
                        startRequest(collectionRequest);
                        break;
                    default:
                        detailPresenter.onCollectionError(data.url, data.statusCode, data.message);
                }
            }
        };
    }

    private void saveCollectionUrl(int type, String detail) {

        // Example: type 2 saves the add URL, type 1 saves the delete URL and any other type saves
        // nothing; onTokenFailed(type) then runs in every case and rebuilds the URL from
        // preferences.
        if (type == addType) {
            PrefUtil.putString(context, "THEME_COLLECTION_ADD_URL_KEY", detail);
        } else if (type == delType) {
            PrefUtil.putString(context, "THEME_COLLECTION_DEL_URL_KEY", detail);
        }
        onTokenFailed(type);
    }

    private CustomizeRequest.OnParseListener createCollectionParser() {

        return new CustomizeRequest.OnParseListener() {

            @Override
            public Object parse(String response) {

                return parseCollectionResult(response);
            }

            private String parseCollectionResult(String response) {

                // The parsed result is only getValue's string; the status listener does not read
                // data.result.
                return JsonParser.getValue(response);
            }
        };
    }

    @Override
    public void loadInstalledThemes(long themeId) {

        // When EnvUtil.isRestricted() is true, no request is made and the presenter receives no
        // callback.
        if (!EnvUtil.isRestricted()) {
            // The field keeps only the latest installed request, which is the one the error
            // listener and release use.
            installedRequest = new ParsedDataRequest<List<BlockInfo>>(buildInstalledUrl(themeId),
                    createInstalledErrorListener(), createInstalledListener(themeId), createInstalledParser());
            CustomizeCenterApplication.getInstance().addRequest(installedRequest);
        }
    }

    private String buildInstalledUrl(long themeId) {

        // The base URL depends on the theme id, and only the common parameters are added.
        String url = ThemeRequestBuilder.getUserInstalledUrl(context, themeId);
        return UrlBuilder.buildUrl(true, url, SystemUtils.getCommonParams(context));
    }

    private BaseErrorListener createInstalledErrorListener() {

        BaseErrorListener delegate = new BaseErrorListener();
        delegate.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {

                detailPresenter.onInstalledError(installedRequest.getUrl(), 0,
                        ErrorMessages.getErrorMessage(error, context));
            }
        });
        return delegate;
    }

    private Response.Listener<ParsedData> createInstalledListener(final long themeId) {

        return new Response.Listener<ParsedData>() {

            @Override
            public void onResponse(ParsedData data) {

                switch (data.statusCode) {
                    case 200:
                        detailPresenter.showInstalledThemes((List<BlockInfo>) data.result);
                        break;
                    case 300:
                        // Saves the new URL under THEME_USER_INSTALLED_KEY and repeats the load
                        // for the same theme id, which passes the restriction check again.
                        PrefUtil.putString(context, "THEME_USER_INSTALLED_KEY", data.detail);
                        loadInstalledThemes(themeId);
                        break;
                    default:
                        detailPresenter.onInstalledError(data.url, data.statusCode, data.message);
                        break;
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener createInstalledParser() {

        return new CustomizeRequest.OnParseListener() {

            @Override
            public Object parse(String response) {

                return parseInstalledBlocks(response);
            }

            private List<BlockInfo> parseInstalledBlocks(String response) {

                String value = JsonParser.getValue(response);
                // Themes are wrapped into blocks titled with the usr_install_theme string and
                // copied into a new list, so the result is never null.
                List<BlockInfo> blocks = new ArrayList<BlockInfo>();
                ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
                JsonParser.parseThemeList(value, themes);
                blocks.addAll(SystemUtils.buildThemeBlocks(themes,
                        context.getString(AppResources.StringIds.usr_install_theme)));
                return blocks;
            }
        };
    }

    @Override
    public void release() {

        // Cancel every request kind this model starts, then the shared coupon manager's request,
        // and stop listening to it, before the base model releases.
        CustomizeCenterApplication.getInstance().cancelRequest(detailRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(installedRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(developerRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(commentRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(collectionRequest);
        CustomizeCenterApplication.getCouponManager().cancelRequests();
        CustomizeCenterApplication.getCouponManager().removeCouponListener(this);
        super.release();
    }

    /**
     * Called by the coupon manager once getTokenHelper has registered this model, and no longer
     * after release.
     */
    @Override
    public void onCouponCountChanged() {

        // Passes the coupon manager's update on to the presenter.
        detailPresenter.onLoadFinished();
    }

}
