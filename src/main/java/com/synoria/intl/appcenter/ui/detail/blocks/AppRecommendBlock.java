/*
 * Shows recommended similar apps in a RecyclerView on the detail page. bindView picks a layout
 * from the list size. Up to three apps go into a three-column vertical grid with margins on both
 * sides. Longer lists go into a horizontal list with only a left margin. Each bind builds a new
 * AppListAdapter. Its exposure callback stamps position and page fields onto each app once and
 * reports it, and app clicks are passed on to the block's listener. onDownloadChanged forwards
 * download state to the current adapter, so it needs bindView to have run first.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.base.AppListAdapter;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.ui.detail.item.AppItemData;
import com.synoria.intl.appcenter.ui.detail.item.RecommendAppsData;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.widget.GridSpacingItemDecoration;
import com.synoria.intl.appcenter.widget.SpaceItemDecoration;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class AppRecommendBlock extends AbsBlockLayout<RecommendAppsData> {
    MzRecyclerView recyclerView;
    AppListAdapter adapter;
    /**
     * The spacing decoration added by the last bind. It is kept so the next bind can remove it
     * before adding a new one; otherwise spacing would pile up on each rebind.
     */
    RecyclerView.ItemDecoration spaceDecoration;

    public AppRecommendBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(final Context context, RecommendAppsData dataWrapper) {
        View itemView =inflate(context,R.layout.block_app_recommend_layout, parent,false);
        recyclerView  = (MzRecyclerView)itemView.findViewById(R.id.recommend_apps);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final RecommendAppsData dataWrapper, final ViewController controller, int position) {
        RecyclerView.LayoutManager layoutManager;
        // apps must be non-null. Its size alone decides the layout mode.
        final int listSize  = dataWrapper.apps.size();
        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        // Example: 3 apps fill one grid row of three columns with SpaceItemDecoration. 4 apps
        // switch to the horizontal list with GridSpacingItemDecoration.
        if (listSize <= 3){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager = gridLayoutManager;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            // Both side margins are app_similar_padding in grid mode, and they are set on the
            // existing layout params object.
            lp.setMargins((int) context.getResources().getDimension(R.dimen.app_similar_padding),0, (int) context.getResources().getDimension(R.dimen.app_similar_padding),0);
            spaceDecoration = new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.app_similar_item_padding2),3);
            recyclerView.addItemDecoration(spaceDecoration);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager = linearLayoutManager;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            // Only the left margin is set here; the right margin is zero, so the horizontal list
            // reaches the right edge.
            lp.setMargins((int)context.getResources().getDimension(R.dimen.app_similar_padding),0,0,0);
            spaceDecoration = new GridSpacingItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.app_similar_item_padding));
            recyclerView.addItemDecoration(spaceDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration( new RecyclerView.ItemDecoration(){
        });
        // A fresh adapter is made on each bind and replaces the previous one, so onDownloadChanged
        // always updates the adapter set by the latest bind.
        adapter = new AppListAdapter(context, controller, new OnChildClickListener() {
            @Override
            public void onViewClick(View vg) {
            }

            @Override
            public void onItemExposed(BlockItem clickedItem, int pos) {
                //stat exposure
                if(clickedItem instanceof AppItemData){
                    AppBean app = ((AppItemData)clickedItem).app;
                    // The exposured flag lives on the bean, so each app is reported once even when
                    // it scrolls back into view. pos_2 counts from 1: adapter position 0 is
                    // reported as 1.
                    if (!app.exposured) {
                        app.pos_1 = 1;
                        app.pos_2 = pos + 1;
                        app.page = "appdetailpage";
                        app.area_name = "similar";
                        StatisticsUtil.reportExposure(app);
                        app.exposured = true;
                    }
                }
            }

            @Override
            public void onAppClick(AppBean app, int listSize, int pos) {
                // App clicks are forwarded only when a listener is attached; otherwise they are
                // dropped.
                if(listener != null){
                    listener.onAppClick(app,listSize,pos);
                }
            }

            @Override
            public void onMoreClick(AppDetailEvent appDetailEvent) {

            }
        },null);
        recyclerView.setAdapter(adapter);
        adapter.setData(dataWrapper.apps);
        // The view keeps a plain string tag and, separately, this block under the layout-id key.
        // Keyed tags are stored apart from the plain tag, so code holding the root view can get
        // the block back.
        rootView.setTag("AppDetailRecommendLayout");
        rootView.setTag(R.layout.block_app_recommend_layout,this);
    }

    /**
     * Pushes a task's package name and state into the adapter's rows.
     */
    public void onDownloadChanged(AppDownloadTask task) {
        adapter.updateDownloadState(task.getPackageName(), task.getState());
    }
}
