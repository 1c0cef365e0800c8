package com.meizu.customizecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger2;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meizu.sdk.compaign.CampaignInfo;

/**
 * One ranked list (a rank, or a tab of a category) of one module, paged from the "url" argument
 * (a path on the server) while the server answers "more". The module follows the "rank_type"
 * argument: wallpaper ("pap_..."), ringtone ("ring_..."), font ("font_...") or else theme. A
 * subclass builds the list view inside the content view (setupGridView) and opens an item's
 * screen; the search, category, rank and campaign arguments of the host are handed on to that
 * screen. A failed first page shows the no-network layer, an empty list the no-result layer.
 */
public abstract class BaseRankFragment extends BaseFragment {

    protected String tag = "BaseRankFragment";

    protected View contentView;
    protected GridViewWithHeaderAndFooter gridView;
    protected BaseAdapter adapter;
    protected final List<BaseHomeInfo> items = new ArrayList<>();
    protected boolean hasMore = false;
    /**
     * Set once the page was stopped with items shown: what they show (installed, paid) may have
     * changed meanwhile, so a subclass refreshes them when it resumes.
     */
    protected boolean needRefresh = false;
    /** The campaign the host was started for; null when none. */
    protected CampaignInfo campaign;
    /** The list's address, handed to the wallpaper preview so it can page on. */
    protected String wallpaperUrl;

    protected String rankType;
    protected String url;
    protected String pageName;
    private Bundle args = new Bundle();

    private LinearLayout dataLayout;
    private View loadingLayout;
    private LoadingView loadingView;
    private EmptyView noNetLayout;
    private LinearLayout noResultLayout;

    private CustomizeRequest<List<BaseHomeInfo>> request;
    private boolean loading = false;
    private int offset = 0;
    protected int pageSize = 30;

    /**
     * Written by the parser on Volley's thread and read by the listener on the main thread, in
     * that order.
     */
    private int responseCode;
    private String responseMessage;
    private String redirectUrl;
    private boolean responseHasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            args = getArguments();
        }
        rankType = args.getString("rank_type");
        url = args.getString("url");
        wallpaperUrl = url;
        eventPath = args.getString("event_path");
        pageName = args.getString("PAGE_NAME_KEY", rankType);
        if (args.containsKey("meizu_compaign_id")) {
            campaign = new CampaignInfo(args.getLong("meizu_compaign_id"), args.getLong("meizu_compaign_task_id"),
                    args.getString("meizu_compaign_task_type"), args.getString("meizu_compaign_task_data"));
        }
        createObserver();
    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.base_fragment, null);
        dataLayout = (LinearLayout) contentView.findViewById(R.id.dataLayout);
        loadingLayout = contentView.findViewById(R.id.loadingLayout);
        loadingView = (LoadingView) contentView.findViewById(R.id.mc_loading_view);
        noNetLayout = (EmptyView) contentView.findViewById(R.id.noNetLayout);
        noNetLayout.setOnClickListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        View listRoot = inflater.inflate(R.layout.grid_list_view, dataLayout, false);
        dataLayout.addView(listRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setupGridView();
        return contentView;
    }

    /**
     * Builds the list inside contentView (from one of grid_list_view's stubs) and its adapter over
     * items.
     */
    protected abstract void setupGridView();

    /**
     * Called when a first page replaces the items.
     */
    protected abstract void onDataReset();

    /**
     * Creates the observers a subclass keeps while started; called once, when the fragment is
     * created.
     */
    protected void createObserver() {
    }

    /**
     * Called after a page was added to items and the adapter told.
     */
    protected void onPageLoaded(List<BaseHomeInfo> page, boolean loadMore) {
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
            if (items.isEmpty()) {
                showLoadingView();
            }
        }
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                loading = false;
                Logger2.error(tag, "rank request failed: " + error);
                if (!loadMore) {
                    showNoNetwork();
                } else {
                    offset -= pageSize;
                }
            }
        });
        request = new CustomizeRequest<>(UrlBuilder.buildUrl(true, url,
                SystemUtils.getPagedParams(getActivity(), offset, pageSize)),
                errorListener, new Response.Listener<List<BaseHomeInfo>>() {
            @Override
            public void onResponse(List<BaseHomeInfo> response) {
                handleResponse(loadMore, response);
            }
        }, new CustomizeRequest.OnParseListener<List<BaseHomeInfo>>() {
            @Override
            public List<BaseHomeInfo> parse(String body) {
                responseCode = JsonParser.getCode(body);
                responseMessage = JsonParser.getMessage(body);
                redirectUrl = JsonParser.getRedirect(body);
                if (responseCode != 200) {
                    return Collections.emptyList();
                }
                List<BaseHomeInfo> page = new ArrayList<>();
                responseHasMore = parseItems(JsonParser.getValue(body), page);
                return page;
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(request, true);
    }

    /**
     * Adds the items of one page of this fragment's module to page; returns the page's "more".
     */
    protected boolean parseItems(String value, List<BaseHomeInfo> page) {
        switch (getModule()) {
            case "wallpapers": {
                List<WallpaperInfo> list = new ArrayList<>();
                boolean more = JsonParser.parseWallpaperList(value, list);
                page.addAll(list);
                return more;
            }
            case "ringtones": {
                List<RingtoneInfo> list = new ArrayList<>();
                boolean more = JsonParser.parseRingtoneList(value, list);
                page.addAll(list);
                return more;
            }
            case "fonts": {
                List<FontInfo> list = new ArrayList<>();
                boolean more = JsonParser.parseFontList(value, list);
                page.addAll(list);
                return more;
            }
            default: {
                List<ThemeInfo> list = new ArrayList<>();
                boolean more = JsonParser.parseThemeList(value, list);
                page.addAll(list);
                return more;
            }
        }
    }

    /**
     * The module of rank_type, as the server's paths name it.
     */
    protected String getModule() {
        String type = rankType == null ? "" : rankType;
        if (type.startsWith("pap")) {
            return "wallpapers";
        } else if (type.startsWith("ring")) {
            return "ringtones";
        } else if (type.startsWith("font")) {
            return "fonts";
        }
        return "themes";
    }

    private void handleResponse(boolean loadMore, List<BaseHomeInfo> page) {
        loading = false;
        if (getActivity() == null || !contentViewCreated) {
            return;
        }
        // 300: the server names another url to load from.
        if (responseCode == 300) {
            url = redirectUrl;
            wallpaperUrl = url;
            loadData(loadMore);
            return;
        }
        if (responseCode == 200) {
            if (!loadMore) {
                items.clear();
                onDataReset();
            }
            items.addAll(page);
            hasMore = responseHasMore;
            adapter.notifyDataSetChanged();
            onPageLoaded(page, loadMore);
        } else {
            ((BaseFragmentActivity) getActivity()).onServiceError(request.getUrl(), responseCode, responseMessage);
            if (loadMore) {
                offset -= pageSize;
            }
        }
        if (items.isEmpty()) {
            showNoResult();
        } else {
            showContent();
        }
    }

    /**
     * Asks for the next page, unless one is on its way or the server said there is none.
     */
    protected void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        offset += pageSize;
        loadData(true);
    }

    public boolean isDataLoading() {
        return loading;
    }

    public String getEventPath() {
        return eventPath;
    }

    /**
     * Tells the user the network is off, through the host screen.
     */
    protected void showNetworkError() {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showNetworkError();
        }
    }

    /** The page the exposure of this list's items is reported for. */
    public String getReportPage() {
        return pageName;
    }

    /** Where the user came from to this list. */
    public String getReportSource() {
        return eventPath;
    }

    public String getStatsPageName() {
        return getReportPage();
    }

    public String getStatsSourceName() {
        return getReportSource();
    }

    /**
     * Where in the host the item was: the tab of a rank and the category.
     */
    protected void addPageInfo(Intent intent) {
        if (args.containsKey("rank_position")) {
            intent.putExtra("rank_position", args.getInt("rank_position"));
        }
        copyString(intent, "category_id");
    }

    /**
     * What led to the list: the recommendation version and the category label of the host.
     */
    protected void addSourceInfo(Intent intent) {
        copyString(intent, "recom_ver");
        if (args.containsKey("category_label_id")) {
            intent.putExtra("category_label_id", args.getLong("category_label_id"));
        }
    }

    /**
     * The search that led to the list, when there was one.
     */
    protected void addTrackInfo(Intent intent) {
        copyString(intent, "search_id");
        copyString(intent, "search_type");
        copyString(intent, "search_action");
        copyString(intent, "search_content");
        copyString(intent, "search_content_type");
        copyString(intent, "search_label_id");
    }

    private void copyString(Intent intent, String key) {
        String value = args.getString(key);
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = !items.isEmpty();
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
