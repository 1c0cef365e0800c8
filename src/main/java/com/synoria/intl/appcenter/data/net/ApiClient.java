package com.synoria.intl.appcenter.data.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synoria.intl.appcenter.data.bean.ActivityInfoBean;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.FeedBackBean;
import com.synoria.intl.appcenter.data.bean.AppCommentListBean;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.bean.GmsWhiteListBean;
import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;
import com.synoria.intl.appcenter.data.bean.PageAppBean;
import com.synoria.intl.appcenter.data.bean.PageBean;
import com.synoria.intl.appcenter.data.net.entity.ActivityInfoEntity;
import com.synoria.intl.appcenter.data.net.entity.AllAdsEntity;
import com.synoria.intl.appcenter.data.net.entity.AppWizarEntity;
import com.synoria.intl.appcenter.data.net.entity.CPInfoEntity;
import com.synoria.intl.appcenter.data.net.entity.FeedbackEntity;
import com.synoria.intl.appcenter.data.bean.PageCollectionIconBean;
import com.synoria.intl.appcenter.data.bean.RecommendListBean;
import com.synoria.intl.appcenter.data.bean.SearchAppBean;
import com.synoria.intl.appcenter.data.net.entity.AppDetailEntity;
import com.synoria.intl.appcenter.data.net.entity.CategoryGroupEntity;
import com.synoria.intl.appcenter.data.net.entity.CollectionEntity;
import com.synoria.intl.appcenter.data.net.entity.CommentListEntity;
import com.synoria.intl.appcenter.data.net.entity.GmsWhiteListEntity;
import com.synoria.intl.appcenter.data.net.entity.AppEntity;
import com.synoria.intl.appcenter.data.net.entity.LevitatedSphereEntity;
import com.synoria.intl.appcenter.data.net.entity.PageAppEntity;
import com.synoria.intl.appcenter.data.net.entity.PageCollectionIconEntity;
import com.synoria.intl.appcenter.data.net.entity.PageEntity;
import com.synoria.intl.appcenter.data.net.entity.RecommendListEntity;
import com.synoria.intl.appcenter.data.net.entity.SearchAppEntity;
import com.synoria.intl.appcenter.data.net.entity.SearchHotEntity;
import com.synoria.intl.appcenter.data.net.request.AppUpdateRequest;
import com.synoria.intl.appcenter.data.net.request.BaseRequest;
import com.synoria.intl.appcenter.data.net.request.FeedbackImgRequest;
import com.synoria.intl.appcenter.data.net.request.FeedbackRequest;
import com.synoria.intl.appcenter.data.net.request.CommentListRequest;
import com.synoria.intl.appcenter.data.net.request.CommentSubmitRequest;
import com.synoria.intl.appcenter.data.net.request.SearchRequest;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.BufferedSource;
import okio.Okio;

/**
 * The app store's API at api.appcenter.example, over Volley. Each call posts the common fields of
 * {@link BaseRequest} and its own parameters as a form to the path it names, reads the answer's
 * envelope {code, message, value} and hands the value, made into the app's bean, to its
 * DataListener on the main thread (null when the call failed). Calls carry a tag, and
 * {@link #cancelRequests(String)} drops those still pending.
 * <p>
 * The setting: the system property {@value #SERVER_PROPERTY}, "host:port", sends every call for
 * api.appcenter.example to that server over plain HTTP, paths and queries as built.
 */
public class ApiClient {
    public static final String SERVER_PROPERTY = "appcenter.server";
    public static final String HOST = "api.appcenter.example";

    static final String PAGE_PATH = "/oversea/hotapp/page";
    static final String REFRESH_PAGE_PATH = "/oversea/hotapp/page/refresh";
    static final String SPHERES_PATH = "/oversea/hotapp/levitatedSpheres";
    static final String ADS_PATH = "/oversea/hotapp/ads";
    static final String CP_INFO_PATH = "/oversea/hotapp/cpInfo";
    static final String ACTIVITY_INFO_PATH = "/oversea/hotapp/activityInfo";
    static final String CATEGORIES_PATH = "/oversea/hotapp/category/list";
    static final String CATEGORY_APPS_PATH = "/oversea/hotapp/category/apps";
    static final String COLLECTION_PATH = "/oversea/hotapp/collection";
    static final String NEW_APPS_PATH = "/oversea/hotapp/apps/new";
    static final String POPULAR_APPS_PATH = "/oversea/hotapp/apps/popular";
    static final String COLLECTION_ICONS_PATH = "/oversea/hotapp/collection/icons";
    static final String SEARCH_PATH = "/oversea/hotapp/search";
    static final String SEARCH_TIPS_PATH = "/oversea/hotapp/search/tips";
    static final String SEARCH_HINTS_PATH = "/oversea/hotapp/search/hints";
    static final String SEARCH_HOT_PATH = "/oversea/hotapp/search/hot";
    static final String RED_DOT_PATH = "/oversea/hotapp/redDot";
    static final String GMS_WHITE_LIST_PATH = "/oversea/hotapp/gms/whiteList";
    static final String APP_DETAIL_PATH = "/oversea/hotapp/app/detail";
    static final String COMMENTS_PATH = "/oversea/hotapp/review/list";
    static final String RECOMMEND_PATH = "/oversea/hotapp/recommend";
    public static final String UPDATES_PATH = "/oversea/hotapp/app/updates";
    static final String WIZARD_PATH = "/oversea/hotapp/wizard";

    private static final String TAG = "HotApps.ApiClient";
    private static final int TIMEOUT_MS = 10000;
    private static final String BOUNDARY = "HotAppsPart";

    private static ApiClient instance;

    private final Context context;
    private final RequestQueue queue;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /** The last answer to each page request, for requestPage(.., isFromCache, ..). */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** What the screens' loaders saved with save*, by key (a collection's page URL, a package, a tag). */
    private final Map<String, Object> saved = new ConcurrentHashMap<>();

    private ApiClient(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * The client of the application that the context belongs to (a new application, as in a new
     * process, gets a new client).
     */
    public static synchronized ApiClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.queue.stop();
            }
            instance = new ApiClient(app);
        }
        return instance;
    }

    /** https://api.appcenter.example, or http://host:port when the setting names a server. */
    public static String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? "https://" + HOST : "http://" + server;
    }

    /** A URL the code built, sent to the setting's server when it is one of api.appcenter.example. */
    static String resolve(String url) {
        String api = "https://" + HOST;
        return url.startsWith(api + "/") ? baseUrl() + url.substring(api.length()) : url;
    }

    /**
     * One page of the home's modules. With isFromCache, the answer this client last got for the
     * same page is used when it has one; screenSize (the screen's width in pixels) lets the server
     * size its images.
     */
    public void requestPage(DataListener<PageBean> listener, PageParams params, boolean isFromCache,
                            int screenSize, String tag) {
        Map<String, String> form = pageForm(params.currentPage, params.pageNum);
        form.put("screenSize", String.valueOf(screenSize));
        String key = params.currentPage + "/" + params.pageNum;
        String cached = isFromCache ? pages.get(key) : null;
        if (cached != null) {
            deliverCached(cached, listener);
            return;
        }
        post(PAGE_PATH, form, PageEntity.class, PageEntity::PageEntityToBean, listener, tag).keep(pages, key);
    }

    /** The home's modules again, with the next apps of each: what a pull to refresh shows. */
    public void requestRefreshPage(DataListener<PageBean> listener, PageParams params, String tag) {
        post(REFRESH_PAGE_PATH, pageForm(params.currentPage, params.pageNum), PageEntity.class, PageEntity::PageEntityToBean, listener, tag);
    }

    /** The floating balls the home shows now. */
    public void requestLevitatedSpheres(DataListener<List<LevitatedSphereBean>> listener, String tag) {
        post(SPHERES_PATH, new HashMap<String, String>(), LevitatedSphereEntity[].class,
                LevitatedSphereEntity::appEntitiesToBeanList, listener, tag);
    }

    /** The store's own ad apps, and whether the ad SDK's apps are shown too. */
    public void fetchAllAds(Context context, DataListener<AllAdsEntity> listener, String tag) {
        post(ADS_PATH, new HashMap<String, String>(), AllAdsEntity.class, ApiClient.<AllAdsEntity>same(), listener, tag);
    }

    /** The ad network behind an ad app (its source, price and click URL). */
    public void fetchCpInfo(AppBean app, DataListener<CPInfoEntity> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        form.put("packageName", app.packageName);
        post(CP_INFO_PATH, form, CPInfoEntity.class, ApiClient.<CPInfoEntity>same(), listener, tag);
    }

    /** An event page (an H5 activity): its address, colours and name. */
    public void getActivityInfo(String activityId, DataListener<ActivityInfoBean> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        form.put("activityId", activityId);
        post(ACTIVITY_INFO_PATH, form, ActivityInfoEntity.class, ActivityInfoEntity::entityToBean, listener, tag);
    }

    /** The first-run wizard's apps and how many of them to check at first. */
    public void requestWizardApps(DataListener<AppWizarEntity> listener, String tag) {
        post(WIZARD_PATH, new HashMap<String, String>(), AppWizarEntity.class, ApiClient.<AppWizarEntity>same(), listener, tag);
    }

    /**
     * Posts a request of its own fields to its source path (its tag's part before '@'). A
     * feedback answers its FeedBackBean; any other request, such as a feedback's screenshot (its
     * file sent as a multipart part), answers a Boolean.
     */
    @SuppressWarnings("unchecked")
    public <T> void sendRequest(Context context, BaseRequest request, DataListener<T> listener, String tag) {
        Map<String, String> form = form(request);
        String url = baseUrl() + request.tag.substring(0, request.tag.indexOf('@'));
        ApiRequest<?, ?> call;
        if (request instanceof FeedbackRequest) {
            call = new ApiRequest<>(url, form, FeedbackEntity.class, FeedbackEntity::entityToBean,
                    (DataListener<FeedBackBean>) listener);
        } else {
            call = new ApiRequest<>(url, form, Boolean.class, ApiClient.<Boolean>same(), (DataListener<Boolean>) listener);
        }
        if (request instanceof FeedbackImgRequest) {
            call.attach("feedImage", ((FeedbackImgRequest) request).feedImage);
        }
        call.setTag(tag);
        queue.add(call);
    }

    private static <E> Converter<E, E> same() {
        return new Converter<E, E>() {
            @Override
            public E convert(E entity) {
                return entity;
            }
        };
    }

    /**
     * The store's newer versions of the apps the request names (its fields posted as the form,
     * the lists as JSON).
     */
    public void requestUpdates(AppUpdateRequest request, DataListener<List<AppBean>> listener, String tag) {
        Map<String, String> form = form(request);
        post(UPDATES_PATH, form, AppEntity[].class, (AppEntity[] apps) -> AppEntity.appEntitiesToBeanList(apps), listener, tag);
    }

    /**
     * A plain request for a URL the caller built, its answer text as it comes: a GET without
     * params, else a POST of them as a form.
     */
    public void request(Context context, String url, Map<String, String> params,
                        Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST,
                resolve(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(false);
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelRequests(String tag) {
        queue.cancelAll(tag);
    }

    /*
     * The lists below page from 0. PageParams keeps the page as currentPage and as page; each call
     * reads the one its callers move on: page for a collection, the category and similar-app lists
     * and comments, currentPage for the new, popular and collection-icon lists and search tips.
     */

    /** The category groups: type 0 all categories, type 1 the popular ones. */
    public void requestCategories(DataListener<List<CategoryGroupBean>> listener, String tag) {
        post(CATEGORIES_PATH, new HashMap<String, String>(), CategoryGroupEntity[].class,
                new Converter<CategoryGroupEntity[], List<CategoryGroupBean>>() {
                    @Override
                    public List<CategoryGroupBean> convert(CategoryGroupEntity[] entities) {
                        return CategoryGroupEntity.categoryGroupEntityListToBeanList(entities);
                    }
                }, listener, tag);
    }

    public void saveCategories(List<CategoryGroupBean> categories, String tag) {
        save(tag, categories);
    }

    /** One page of a category's apps. */
    public void requestCategoryApps(String categoryCode, PageParams params, DataListener<PageAppBean> listener, String tag) {
        Map<String, String> form = pageForm(params.page, params.pageNum);
        form.put("categoryCode", String.valueOf(categoryCode));
        post(CATEGORY_APPS_PATH, form, PageAppEntity.class, PageAppEntity::PageEntityToBean, listener, tag);
    }

    /** One page of a collection's apps with its header, colours and children; the url is its tag. */
    public void requestCollection(String collectionId, PageParams params, DataListener<CollectionBean> listener, String url) {
        Map<String, String> form = params == null ? new HashMap<String, String>() : pageForm(params.page, params.pageNum);
        form.put("id", String.valueOf(collectionId));
        post(COLLECTION_PATH, form, CollectionEntity.class, CollectionEntity::collectionEntityToBean, listener, url);
    }

    public void saveCollection(String collectionId, CollectionBean collection, String url) {
        save(url, collection);
    }

    public void requestNewApps(DataListener<PageAppBean> listener, PageParams params, String tag) {
        post(NEW_APPS_PATH, pageForm(params.currentPage, params.pageNum), PageAppEntity.class,
                PageAppEntity::PageEntityToBean, listener, tag);
    }

    public void requestPopularApps(DataListener<PageAppBean> listener, PageParams params, String tag) {
        post(POPULAR_APPS_PATH, pageForm(params.currentPage, params.pageNum), PageAppEntity.class,
                PageAppEntity::PageEntityToBean, listener, tag);
    }

    /** One page of the collections, each with its picture and its apps' icons. */
    public void requestCollectionIcons(DataListener<PageCollectionIconBean> listener, PageParams params, String tag) {
        post(COLLECTION_ICONS_PATH, pageForm(params.currentPage, params.pageNum), PageCollectionIconEntity.class,
                PageCollectionIconEntity::pageCollectionIconEntityToBean, listener, tag);
    }

    /** Search: one page of the apps that match the request's keyword. */
    public void search(SearchRequest request, DataListener<SearchAppBean> listener, String tag) {
        post(SEARCH_PATH, form(request), SearchAppEntity.class, SearchAppEntity::searchAppEntityToBeans, listener, tag);
    }

    /** Words that complete what is typed; the url is the tag. */
    public void requestSearchTips(String key, PageParams params, DataListener<String[]> listener, String url) {
        Map<String, String> form = pageForm(params.currentPage, params.pageNum);
        form.put("key", key);
        post(SEARCH_TIPS_PATH, form, String[].class, ApiClient.<String[]>same(), listener, url);
    }

    /** The words the search bar suggests in turn. */
    public void getSearchHints(DataListener<String[]> listener, String tag) {
        post(SEARCH_HINTS_PATH, new HashMap<String, String>(), String[].class, ApiClient.<String[]>same(), listener, tag);
    }

    /** The search page's hot words: apps, keywords and collections. */
    public void requestSearchHotWords(DataListener<List<SearchHotEntity>> listener, String tag) {
        post(SEARCH_HOT_PATH, new HashMap<String, String>(), SearchHotEntity[].class,
                new Converter<SearchHotEntity[], List<SearchHotEntity>>() {
                    @Override
                    public List<SearchHotEntity> convert(SearchHotEntity[] entities) {
                        return Arrays.asList(entities);
                    }
                }, listener, tag);
    }

    /** Whether the store has something new for the user to look at. */
    public void getRedDotState(DataListener<Boolean> listener, String tag) {
        post(RED_DOT_PATH, new HashMap<String, String>(), Boolean.class, ApiClient.<Boolean>same(), listener, tag);
    }

    /** The Google services package and the apps that need it. */
    public void requestGmsWhiteList(DataListener<GmsWhiteListBean> listener, String tag) {
        post(GMS_WHITE_LIST_PATH, new HashMap<String, String>(), GmsWhiteListEntity.class,
                GmsWhiteListEntity::gmsWhiteListEntityToBean, listener, tag);
    }

    public void getAppDetail(String packageName, DataListener<AppDetailBean> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        form.put("packageName", String.valueOf(packageName));
        post(APP_DETAIL_PATH, form, AppDetailEntity.class, AppDetailEntity::appEntityToBean, listener, tag);
    }

    public void saveAppDetail(String packageName, AppDetailBean detail, String tag) {
        save(packageName, detail);
    }

    /** One page of an app's comments, and whether the signed-in user has commented. */
    public void getComments(String packageName, PageParams params, DataListener<AppCommentListBean> listener, String tag) {
        CommentListRequest request = new CommentListRequest(context, COMMENTS_PATH);
        request.packageId = packageName;
        request.page = params.page;
        request.pageNum = params.pageSize;
        Map<String, String> form = form(request);
        form.put("access_token", token());
        post(COMMENTS_PATH, form, CommentListEntity.class, CommentListEntity::entityToBean, listener, tag);
    }

    /** Posts the signed-in user's review; true when the server took it. */
    public void submitComment(Context context, CommentSubmitRequest request, DataListener<Boolean> listener, String tag) {
        Map<String, String> form = form(request);
        form.put("access_token", token());
        post("/oversea/hotapp/check/review/addReview", form, Boolean.class, ApiClient.<Boolean>same(), listener, tag);
    }

    /** One page of the apps like the one with the id. */
    public void getRecommendations(int relatedItemId, PageParams params, DataListener<RecommendListBean> listener, String tag) {
        Map<String, String> form = pageForm(params.page, params.pageNum);
        form.put("related_item_id", String.valueOf(relatedItemId));
        post(RECOMMEND_PATH, form, RecommendListEntity.class, RecommendListEntity::entityToBean, listener, tag);
    }

    /** What a loader saved under the key, or null. */
    public Object getSaved(String key) {
        return key == null ? null : saved.get(key);
    }

    private void save(String key, Object value) {
        if (key != null && value != null) {
            saved.put(key, value);
        }
    }

    /** The signed-in user's token, "" when nobody is. */
    private static String token() {
        String token = AccountInfoManager.getInstance().getToken(false);
        return token == null ? "" : token;
    }

    /** A request body's fields as a form. */
    private static Map<String, String> form(BaseRequest request) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(request)).entrySet()) {
            if (field.getValue() != null) {
                form.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        return form;
    }

    private static Map<String, String> pageForm(int page, int pageNum) {
        Map<String, String> form = new HashMap<>();
        form.put("currentPage", String.valueOf(page));
        form.put("pageNum", String.valueOf(pageNum));
        return form;
    }

    /** Posts the common fields and params to path; the envelope's value, as type, becomes the bean. */
    <E, B> ApiRequest<E, B> post(String path, Map<String, String> params, Type type, Converter<E, B> converter,
                                 DataListener<B> listener, String tag) {
        Map<String, String> form = form(new BaseRequest(context, path));
        form.putAll(params);
        ApiRequest<E, B> request = new ApiRequest<>(baseUrl() + path, form, type, converter, listener);
        request.setTag(tag);
        queue.add(request);
        return request;
    }

    private void deliverCached(final String body, final DataListener<PageBean> listener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                PageBean bean = null;
                try {
                    bean = PageEntity.PageEntityToBean(Envelope.<PageEntity>value(body, PageEntity.class));
                } catch (Envelope.Refusal e) {
                    Log.w(TAG, "cached page: " + e.getMessage());
                }
                listener.onResult(bean);
            }
        });
    }

    /** Makes an answer's entity into the app's bean. */
    interface Converter<E, B> {
        B convert(E entity);
    }

    /** One call: parsed on Volley's network thread, delivered on the main thread. */
    static final class ApiRequest<E, B> extends Request<B> {
        private final Map<String, String> form;
        private final Type type;
        private final Converter<E, B> converter;
        private final DataListener<B> listener;
        private Map<String, String> answers;
        private String key;
        private String fileName;
        private File file;

        ApiRequest(final String url, Map<String, String> form, Type type, Converter<E, B> converter,
                   final DataListener<B> listener) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w(TAG, url + " failed: " + error);
                    listener.onResult(null);
                }
            });
            this.form = form;
            this.type = type;
            this.converter = converter;
            this.listener = listener;
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        }

        /** Keeps the answer text under key in answers once it has parsed. */
        void keep(Map<String, String> answers, String key) {
            this.answers = answers;
            this.key = key;
        }

        /** Sends the form as multipart, with the file as the part of that name. */
        void attach(String name, File file) {
            this.fileName = name;
            this.file = file;
        }

        @Override
        protected Map<String, String> getParams() {
            return form;
        }

        @Override
        public String getBodyContentType() {
            return file == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (file == null) {
                return super.getBody();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, String> field : form.entrySet()) {
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
                }
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileName + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (BufferedSource in = Okio.buffer(Okio.source(file))) {
                    body.write(in.readByteArray());
                }
                body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                throw new AuthFailureError("cannot read " + file, e);
            }
            return body.toByteArray();
        }

        @Override
        protected Response<B> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                E entity = Envelope.value(body, type);
                B bean = entity == null ? null : converter.convert(entity);
                if (answers != null) {
                    answers.put(key, body);
                }
                return Response.success(bean, null);
            } catch (Envelope.Refusal | UnsupportedEncodingException | RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(B bean) {
            listener.onResult(bean);
        }
    }
}
