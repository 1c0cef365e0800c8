/*
 * Shows a two-column ranking grid of online fonts, opens the online font page on tap and loads
 * more items when scrolling stops at the end. FontContentObserver is registered on
 * FontContentProvider's URI in onStart and unregistered in onStop. Its onChange resets every
 * font's status unless a load is running, and onResume does the same when needRefresh is set.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.FontOnlineAdapter;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

public class RankFontFragment extends BaseRankFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Set in createObserver; onStart and onStop register and unregister this same instance.
     */
    private FontContentObserver fontObserver = null;

    public RankFontFragment() {
        this.tag = "RankFontFragment";
    }

    @Override
    protected void setupGridView() {
        // The grid exists only after the stub is inflated, so inflate must come before
        // findViewById; a ViewStub can be inflated once, so this setup runs once per content view.
        final ViewStub gridRootView = (ViewStub) contentView.findViewById(R.id.viewstub_grid_view);
        gridRootView.inflate();
        this.gridView = (GridViewWithHeaderAndFooter) this.contentView.findViewById(R.id.grid_view);
        this.gridView.setNumColumns(2);
        int gapWidth = this.getResources().getDimensionPixelSize(R.dimen.common_14dp);
        this.gridView.setPadding(gapWidth, 0, gapWidth, 0);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setSelector(this.getResources().getDrawable(R.color.transparent));
        this.gridView.setup();
        this.gridView.setOnScrollListener(this);
        this.adapter = new FontOnlineAdapter(this.getActivity(), this.items);
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected void createObserver() {
        super.createObserver();
        this.fontObserver = new FontContentObserver(new Handler());
    }

    @Override
    protected void onDataReset() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
            this.showNetworkError();
        } else {
            try {
                // position can exceed the items list when it and the adapter disagree; the
                // exception is caught and both counts are logged instead of opening anything.
                FontInfo font = (FontInfo) items.get(position);
                Intent intent = new Intent(this.getActivity(), OnlineFontActivity.class);
                intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(),
                        IntentKeys.FontExtraKey.WAY_ID.getValue());
                intent.putExtra("title", font.getName());
                intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
                intent.putExtra("position", position);
                intent.putExtra("event_path", this.eventPath);
                // Forwarded from the host activity's intent, -1 when that intent has no label id.
                intent.putExtra("category_label_id", this.getActivity().getIntent().getLongExtra("category_label_id", -1L));
                addPageInfo(intent);
                addSourceInfo(intent);
                addTrackInfo(intent);
                this.startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Logger.e("RankFontFragment", "info count:" + items.size() + "adapter count:" + this.adapter.getCount());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped, the last item is visible and the server has
        // more; e.g. with 20 items and last visible position 19, loadMore runs.
        if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && this.hasMore) {
            this.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Every FontInfo is reset to UN_SEARCH, other item types are skipped, and the adapter is
     * redrawn only if it has been created.
     */
    private void refreshFontStatus() {
        for (BaseHomeInfo info : this.items) {
            if (info instanceof FontInfo)
                ((FontInfo) info).setStatus(IntentKeys.ThemeStatus.UN_SEARCH);
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.getActivity().getContentResolver().registerContentObserver(FontContentProvider.CONTENT_URI, true, this.fontObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needRefresh)
            this.refreshFontStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getActivity().getContentResolver().unregisterContentObserver(this.fontObserver);
    }

    private class FontContentObserver extends ContentObserver {

        public FontContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Changes arriving while data is loading are ignored.
            if (!RankFontFragment.this.isDataLoading())
                RankFontFragment.this.refreshFontStatus();
        }
    }
}
