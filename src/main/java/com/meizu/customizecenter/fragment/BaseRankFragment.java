package com.meizu.customizecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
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
public abstract class BaseRankFragment extends BaseLoadFragment<List<BaseHomeInfo>> {

    protected String tag = "BaseRankFragment";

    protected GridViewWithHeaderAndFooter gridView;
    protected BaseAdapter adapter;
    protected final List<BaseHomeInfo> items = new ArrayList<>();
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
    protected String pageName;
    private Bundle args = new Bundle();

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
        super.createView();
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

    /**
     * The items of one page of this fragment's module.
     */
    @Override
    protected List<BaseHomeInfo> parseValue(String value) {
        List page = new ArrayList<>();
        switch (getModule()) {
            case "wallpapers":
                JsonParser.parseWallpaperList(value, page);
                break;
            case "ringtones":
                JsonParser.parseRingtoneList(value, page);
                break;
            case "fonts":
                JsonParser.parseFontList(value, page);
                break;
            default:
                JsonParser.parseThemeList(value, page);
                break;
        }
        return page;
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

    @Override
    protected void onRedirect() {
        wallpaperUrl = url;
    }

    @Override
    protected void onLoaded(List<BaseHomeInfo> page, boolean loadMore) {
        if (!loadMore) {
            items.clear();
            onDataReset();
        }
        items.addAll(page);
        adapter.notifyDataSetChanged();
        onPageLoaded(page, loadMore);
    }

    @Override
    protected boolean isEmpty() {
        return items.isEmpty();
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
}
