package com.meizu.customizecenter.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;

/**
 * Base of the fragments showing what the server sends for {@link #url} (a path on the server) in
 * base_fragment's layers, as BaseLoadActivity does for activities: loading, the data (the
 * subclass adds its list to {@link #dataLayout}), no network (a tap reloads, or opens the network
 * settings when offline) and no result. A page of {@link #pageSize} items starts at
 * {@link #offset}; a 300 answer names another url, which is loaded instead. A failed first page
 * shows the no-network layer, a failed next page is asked for again at the next scroll.
 */
public abstract class BaseLoadFragment<T> extends BaseFragment {

    protected View contentView;
    protected LinearLayout dataLayout;
    protected String url;
    protected boolean loading = false;
    /** The "more" of the last page: whether the server has a next one. */
    protected boolean hasMore = false;
    protected int offset = 0;
    protected int pageSize = 30;

    private View loadingLayout;
    private LoadingView loadingView;
    private EmptyView noNetLayout;
    private LinearLayout noResultLayout;
    private CustomizeRequest<T> request;

    /**
     * Set by the listener on the main thread from what its own request's parser read, then read
     * by handleResponse.
     */
    private int responseCode;
    private String responseMessage;
    private String redirectUrl;
    private boolean responseHasMore;

    /**
     * The value of a 200 answer, parsed on Volley's thread.
     */
    protected abstract T parseValue(String value);

    /**
     * Shows a 200 answer; a first page (loadMore false) replaces what is shown.
     */
    protected abstract void onLoaded(T data, boolean loadMore);

    /**
     * Whether nothing is shown: the loading layer covers a first load, the no-result layer an
     * answer without items.
     */
    protected abstract boolean isEmpty();

    /**
     * The request's parameters: the page at offset.
     */
    protected LinkedList<BasicNameValuePair> getParams() {
        return SystemUtils.getPagedParams(getActivity(), offset, pageSize);
    }

    /**
     * Called when a 300 answer replaced {@link #url}.
     */
    protected void onRedirect() {
    }

    /**
     * Inflates base_fragment; subclasses add their list to {@link #dataLayout}.
     */
    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.base_fragment, null);
        dataLayout = (LinearLayout) contentView.findViewById(R.id.dataLayout);
        loadingLayout = contentView.findViewById(R.id.loadingLayout);
        loadingView = (LoadingView) contentView.findViewById(R.id.mc_loading_view);
        noNetLayout = (EmptyView) contentView.findViewById(R.id.noNetLayout);
        noNetLayout.setOnClickListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        return contentView;
    }

    /**
     * Moves the no-network and no-result layers below a bar drawn over the page.
     */
    protected void setLayersTopPadding(int top) {
        noNetLayout.setPadding(0, top, 0, 0);
        noResultLayout.setPadding(0, top, 0, 0);
    }

    @Override
    protected void loadData(final boolean loadMore) {
        if (TextUtils.isEmpty(url)) {
            showNoResult();
            return;
        }
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
        loading = true;
        if (!loadMore) {
            offset = 0;
            if (isEmpty()) {
                showLoadingView();
            }
        }
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                loading = false;
                Logger.error(getClass().getSimpleName(), "request failed: " + error);
                if (!loadMore) {
                    showNoNetwork();
                } else {
                    offset -= pageSize;
                }
            }
        });
        final int[] parsedCode = new int[1];
        final String[] parsedTexts = new String[2];
        final boolean[] parsedHasMore = new boolean[1];
        request = new CustomizeRequest<>(UrlBuilder.buildUrl(true, url, getParams()),
                errorListener, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                responseCode = parsedCode[0];
                responseMessage = parsedTexts[0];
                redirectUrl = parsedTexts[1];
                responseHasMore = parsedHasMore[0];
                handleResponse(loadMore, response);
            }
        }, new CustomizeRequest.OnParseListener<T>() {
            @Override
            public T parse(String body) {
                parsedCode[0] = JsonParser.getCode(body);
                parsedTexts[0] = JsonParser.getMessage(body);
                parsedTexts[1] = JsonParser.getRedirect(body);
                if (parsedCode[0] != 200) {
                    return null;
                }
                String value = JsonParser.getValue(body);
                parsedHasMore[0] = JsonParser.hasMore(value);
                return parseValue(value);
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(request, true);
    }

    private void handleResponse(boolean loadMore, T response) {
        loading = false;
        if (getActivity() == null || !contentViewCreated) {
            return;
        }
        // 300: the server names another url to load from.
        if (responseCode == 300) {
            url = redirectUrl;
            onRedirect();
            loadData(loadMore);
            return;
        }
        if (responseCode == 200) {
            hasMore = responseHasMore;
            onLoaded(response, loadMore);
        } else {
            ((BaseFragmentActivity) getActivity()).onServiceError(request.getUrl(), responseCode, responseMessage);
            if (loadMore) {
                offset -= pageSize;
            }
        }
        if (isEmpty()) {
            showNoResult();
        } else {
            showContent();
        }
    }

    @Override
    public void onDestroyView() {
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
        loading = false;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == noNetLayout) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadData(false);
            } else {
                AppUtils.openNetworkSettings(getActivity());
            }
        }
    }

    private void showLoadingView() {
        setLayers(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    private void showContent() {
        setLayers(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    private void showNoResult() {
        setLayers(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * The text tells whether a tap reloads (connected) or opens the network settings.
     */
    private void showNoNetwork() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_refresh));
            noNetLayout.setTitle(getString(R.string.internet_error_tap_to_reload));
        } else {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_no_network));
            noNetLayout.setTitle(getString(R.string.mz_wif_setting_dialog_message));
        }
        setLayers(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    private void setLayers(int data, int loadingState, int noNet, int noResult) {
        if (!contentViewCreated) {
            return;
        }
        dataLayout.setVisibility(data);
        loadingLayout.setVisibility(loadingState);
        loadingView.setVisibility(loadingState);
        noNetLayout.setVisibility(noNet);
        noResultLayout.setVisibility(noResult);
    }
}
