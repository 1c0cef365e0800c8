/*
 * Loads one special topic from the URL in the "url" argument as a single unpaged request, and
 * parses it into a SpecialDetailInfo. showSpecial binds the header and replaces the items list. On
 * the first load that has items, it builds the adapter matching the first item's type and attaches
 * it to the grid. Later loads only refresh that adapter. Taps pass through a network check, then
 * open the theme, font or wallpaper screen with position, event path and topic id. Pausing stops
 * ringtone playback.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.FontOnlineAdapter;
import com.meizu.customizecenter.adapter.RingtoneListAdapter;
import com.meizu.customizecenter.adapter.ThemeOnlineGridAdapter;
import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;
import com.meizu.customizecenter.widget.SpecialHeaderView;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One special topic: its header (banner, name, description in the topic's colours) above the
 * topic's items, loaded from the "url" argument. The items are of the one module the topic holds
 * (themes and wallpapers three a row, fonts two, ringtones one); a tap opens the item's screen
 * as the lists do, a ringtone plays. A failed load shows the no-network layer, a topic without
 * items the no-result layer.
 */
public class SpecialFragment extends BaseLoadFragment<SpecialDetailInfo> implements AdapterView.OnItemClickListener {
    /**
     * From the PAGE_NAME_KEY argument. It is also used as the event path and as the wallpaper
     * adapter's page name.
     */
    private String pageName;

    private GridViewWithHeaderAndFooter gridView;
    private SpecialHeaderView headerView;

    /**
     * Owned here and refilled on each load. The adapter is handed this same list.
     */
    private final List<BaseHomeInfo> items = new ArrayList<>();
    private SpecialDetailInfo special;
    /**
     * Null until a load brings items. After that it is created once and only refreshed.
     */
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url and pageName stay null and eventPath becomes null too.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            pageName = args.getString("PAGE_NAME_KEY");
        }
        eventPath = pageName;
    }

    @Override
    protected View createView() {
        super.createView();
        gridView = new GridViewWithHeaderAndFooter(getActivity());
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnItemClickListener(this);
        headerView = new SpecialHeaderView(getActivity());
        // The header is added with no data and as not selectable, so taps on it never reach
        // onItemClick.
        gridView.addHeaderView(headerView, null, false);
        dataLayout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    /**
     * A topic is one answer, not paged.
     */
    @Override
    protected LinkedList<BasicNameValuePair> getParams() {
        return SystemUtils.getCommonParams(getActivity());
    }

    @Override
    protected SpecialDetailInfo parseValue(String value) {
        return JsonParser.parseSpecialDetail(value);
    }

    @Override
    protected void onLoaded(SpecialDetailInfo response, boolean loadMore) {
        // A null parse result leaves the previous topic and items on screen.
        if (response != null) {
            showSpecial(response);
        }
    }

    @Override
    protected boolean isEmpty() {
        return items.isEmpty();
    }

    private void showSpecial(SpecialDetailInfo response) {
        special = response;
        headerView.bindSpecialDetail(special);
        // Clearing before adding makes a reload replace the items instead of appending to them.
        items.clear();
        if (special.getInfos() != null) {
            items.addAll(special.getInfos());
        }
        // The adapter's module is fixed by the first load that has items. If that load had none,
        // the next load tries again.
        if (adapter == null) {
            adapter = createAdapter();
            if (adapter == null) {
                return;
            }
            // setup() runs before the adapter is attached, and only the first time.
            gridView.setup();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter of the items' module, with the grid's columns set to match; null without items.
     */
    private BaseAdapter createAdapter() {
        // Only the first item's type is checked. Any type other than wallpaper, font or theme
        // falls through to the one-column ringtone list.
        if (items.isEmpty()) {
            return null;
        }
        BaseHomeInfo first = items.get(0);
        if (first instanceof WallpaperInfo) {
            gridView.setNumColumns(3);
            return new WallpaperGridAdapter(getActivity(), pageName, (List) items);
        } else if (first instanceof FontInfo) {
            gridView.setNumColumns(2);
            return new FontOnlineAdapter(getActivity(), items);
        } else if (first instanceof ThemeInfo) {
            gridView.setNumColumns(3);
            return new ThemeOnlineGridAdapter(getActivity(), (List) items, true);
        }
        gridView.setNumColumns(1);
        HashMap<String, String> extraStats = new HashMap<>();
        // The topic id travels as a string in the ringtone adapter's stats extras.
        extraStats.put("special_id", String.valueOf(special.getId()));
        return new RingtoneListAdapter(getActivity(), items, extraStats);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header, so the item is looked up through the parent
        // instead of indexing items by position.
        Object item = parent.getItemAtPosition(position);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((BaseFragmentActivity) getActivity()).showNetworkError();
            return;
        }
        Intent intent = null;
        // The index within items is what gets passed on, not the grid position that counts the
        // header.
        int index = items.indexOf(item);
        if (item instanceof ThemeInfo) {
            ThemeInfo theme = (ThemeInfo) item;
            intent = new Intent(getActivity(), OnlineThemeActivity.class);
            intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
            intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), theme.getUrl());
            intent.putExtra("title", theme.getName());
        } else if (item instanceof FontInfo) {
            FontInfo font = (FontInfo) item;
            intent = new Intent(getActivity(), OnlineFontActivity.class);
            intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
            intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
            intent.putExtra("title", font.getName());
        } else if (item instanceof WallpaperInfo) {
            // Every item is cast to WallpaperInfo, so a wallpaper topic must hold wallpapers only.
            ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
            for (BaseHomeInfo info : items) {
                wallpapers.add((WallpaperInfo) info);
            }
            // The whole list is stored in BitmapBlurUtil before the activity starts, and the
            // tapped index goes in the intent.
            BitmapBlurUtil.setWallpaperList(wallpapers);
            intent = new Intent(getActivity(), ApplyWallpaperActivity.class);
            intent.putExtra("APPLY_WALLPAPER_POSITION", index);
            intent.putExtra("WALLPAPER_TYPE", 1);
            intent.putExtra("WALLPAPER_MORE", false);
        }
        // Ringtones and other item types leave intent null, so nothing is started for them here.
        if (intent != null) {
            intent.putExtra("position", index);
            intent.putExtra("event_path", eventPath);
            // special is set here, because items are only filled from it in showSpecial.
            intent.putExtra("special_id", special.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a ringtone started from this topic when the page is left.
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
    }
}
