/*
 * Extends AppCollectionAdapter with a header holder, a load-more footer holder and the tag
 * "collection_list", and keeps the collection the rows are drawn from. setData swaps the whole
 * collection, while appendData grows its app list and announces only the inserted range.
 * updateDownloadState redraws the single row whose position updateAppProgress reports. release
 * cancels image requests under the same tag that getTag gives.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.domain.download.State;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.LoadMoreFooterHolder;
import com.synoria.intl.appcenter.ui.main.AppCollectionAdapter;
import com.synoria.intl.appcenter.widget.CloudImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection's apps as rows under the collection's picture, page after page; the footer shows
 * while a further page loads.
 */
public class CollectionRecyclerAdapter extends AppCollectionAdapter<CollectionHeaderViewHolder, LoadMoreFooterHolder> {
    private static final String TAG = "collection_list";
    private final FragmentActivity activity;

    public CollectionRecyclerAdapter(FragmentActivity activity, DownloadStatusListener listener, CollectionBean collection,
                                     ViewController controller) {
        // collection may be null, as CollectionAppsFragment passes it; appendData then treats the
        // first page it gets as the data.
        super(true, false, collection, listener, controller);
        this.activity = activity;
    }

    @Override
    protected CollectionHeaderViewHolder createHeaderView(ViewGroup parent) {
        return new CollectionHeaderViewHolder(parent, null);
    }

    @Override
    protected LoadMoreFooterHolder createFooterView(ViewGroup parent) {
        return new LoadMoreFooterHolder(parent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public void setData(CollectionBean collection) {
        this.collection = collection;
        notifyDataSetChanged();
    }

    /** Adds a further page's apps after the ones shown. */
    public void appendData(CollectionBean page) {
        if (collection == null) {
            // With no data yet, the page becomes the whole collection and the list is fully
            // redrawn.
            setData(page);
            return;
        }
        // New rows are inserted before the footer. For example, 12 items with a footer give start
        // 11, so the footer stays last.
        int start = getItemCount() - (hasFooter ? 1 : 0);
        // A new list is built because collection.apps may be null; page.apps must not be null,
        // since addAll and size() both read it.
        List<AppBean> apps = new ArrayList<>(collection.apps == null ? new ArrayList<AppBean>() : collection.apps);
        apps.addAll(page.apps);
        collection.apps = apps;
        collection.nextFlag = page.nextFlag;
        // Only the new range is announced, so rows already shown keep their state and scroll
        // position.
        notifyItemRangeInserted(start, page.apps.size());
    }

    /** Redraws the install button of the app's row. */
    @SuppressWarnings("unchecked")
    public void updateDownloadState(AppBean app, State.StateEnum state) {
        // The row is found by package name and its progress updated. A null position means the app
        // is not in this list, and nothing is redrawn.
        AppPosition position = updateAppProgress(app.packageName, app.progress);
        if (position != null) {
            // Passing the app as payload lets the row be rebound partially instead of being fully
            // redrawn.
            notifyItemChanged(position.index, position.app);
        }
    }

    /** Drops the image loads of the rows. */
    public void release() {
        // The tag is the same TAG that getTag returns, so only this adapter's loads are dropped.
        CloudImageView.cancelRequest(activity, TAG);
    }
}
