package com.synoria.intl.appcenter.data.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;
import com.synoria.intl.appcenter.data.bean.PageBean;
import com.synoria.intl.appcenter.data.net.entity.AppEntity;
import com.synoria.intl.appcenter.data.net.entity.LevitatedSphereEntity;
import com.synoria.intl.appcenter.data.net.entity.PageEntity;
import com.synoria.intl.appcenter.data.net.request.AppUpdateRequest;
import com.synoria.intl.appcenter.data.net.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    public static final String UPDATES_PATH = "/oversea/hotapp/app/updates";

    private static final String TAG = "HotApps.ApiClient";
    private static final int TIMEOUT_MS = 10000;

    private static ApiClient instance;

    private final Context context;
    private final RequestQueue queue;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /** The last answer to each page request, for requestPage(.., isFromCache, ..). */
    private final Map<String, String> pages = new ConcurrentHashMap<>();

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
        Map<String, String> form = pageForm(params);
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
        post(REFRESH_PAGE_PATH, pageForm(params), PageEntity.class, PageEntity::PageEntityToBean, listener, tag);
    }

    /** The floating balls the home shows now. */
    public void requestLevitatedSpheres(DataListener<List<LevitatedSphereBean>> listener, String tag) {
        post(SPHERES_PATH, new HashMap<String, String>(), LevitatedSphereEntity[].class,
                LevitatedSphereEntity::appEntitiesToBeanList, listener, tag);
    }

    /**
     * The store's newer versions of the apps the request names (its fields posted as the form,
     * the lists as JSON).
     */
    public void requestUpdates(AppUpdateRequest request, DataListener<List<AppBean>> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(request)).entrySet()) {
            if (field.getValue() != null) {
                form.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        post(UPDATES_PATH, form, AppEntity[].class, (AppEntity[] apps) -> AppEntity.appEntitiesToBeanList(apps), listener, tag);
    }

    /**
     * A plain request for a URL the caller built, its answer text as it comes: a GET without
     * params, else a POST of them as a form.
     */
    public void request(Context context, String url, Map<String, String> params,
                        Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        final Map<String, String> form = params;
        StringRequest request = new StringRequest(form == null ? Request.Method.GET : Request.Method.POST,
                resolve(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        request.setShouldCache(false);
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelRequests(String tag) {
        queue.cancelAll(tag);
    }

    /** Posts the common fields and params to path; the envelope's value, as type, becomes the bean. */
    <E, B> ApiRequest<E, B> post(String path, Map<String, String> params, Type type, Converter<E, B> converter,
                                 DataListener<B> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(new BaseRequest(context, path))).entrySet()) {
            if (field.getValue() != null) {
                form.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        form.putAll(params);
        ApiRequest<E, B> request = new ApiRequest<>(baseUrl() + path, form, type, converter, listener);
        request.setTag(tag);
        queue.add(request);
        return request;
    }

    private static Map<String, String> pageForm(PageParams params) {
        Map<String, String> form = new HashMap<>();
        form.put("currentPage", String.valueOf(params.currentPage));
        form.put("pageNum", String.valueOf(params.pageNum));
        return form;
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

        @Override
        protected Map<String, String> getParams() {
            return form;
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
