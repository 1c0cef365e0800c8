/*
 * Binds one CollectionBean to a RecyclerView as an optional header, one row per app and an
 * optional footer. Subclasses supply the header and footer holders and a tag. The generic create
 * and bind hooks cast each holder and forward to createItemView, bindHeader, bindItem and
 * bindFooter. Item rows share the adapter's download store, listener and view controller, and
 * progress updates for a package return a position that counts the header.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.ItemListener;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class AppCollectionAdapter<HV extends CollectionViewHolder, FV extends CollectionViewHolder> extends BaseAppCollectionAdapter {

    protected abstract HV createHeaderView(ViewGroup parent);

    protected abstract FV createFooterView(ViewGroup parent);

    /**
     * Tag passed to each item row's bind call.
     */
    protected abstract String getTag();


    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createHeaderView(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent,viewType);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        bindHeader((CollectionViewHolder) holder);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        bindItem((AppItemViewHolder) holder, dataPosition);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        bindFooter((CollectionViewHolder) holder);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return createFooterView(parent);
    }

    public AppCollectionAdapter(boolean hasHeader, boolean hasFooter, @Nullable CollectionBean collection,
                                DownloadStatusListener dataStore, ViewController viewController) {
        super(hasHeader, hasFooter, collection, dataStore, viewController);
    }

    /**
     * Read only in createItemView, so a listener set after rows exist is not handed to those
     * holders.
     */
    protected ItemListener listener;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    protected AppItemViewHolder createItemView(ViewGroup parent, int viewType) {

        return new AppItemViewHolder(parent, dataStore,listener, controller);
    }

    protected void bindHeader(CollectionViewHolder holder) {
        holder.bind(collection);
    }

    protected void bindItem(AppItemViewHolder holder, int dataPosition) {

        // Returns without binding when there is no app list or the position is past its end,
        // leaving a recycled holder as it was.
        if (collection == null || collection.apps == null || dataPosition >= collection.apps.size()) {
            return;
        }

        // The second argument marks the last row: with five apps only dataPosition 4 passes true.
        holder.bind(collection.apps.get(dataPosition), dataPosition == collection.apps.size() - 1, dataPosition, collection.id, getTag());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads this is a full bind. With payloads only the first is read, and only an
        // AppBean on an app row rebinds its install button; any other payload or holder binds
        // nothing.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof AppBean && holder instanceof AppItemViewHolder) {
                ((AppItemViewHolder) holder).bindInstallButton((AppBean) payload, false);
            }
        }
    }

    protected void bindFooter(CollectionViewHolder holder) {
        holder.bind(collection);
    }

    @Override
    protected long getDataId(int dataPosition) {
        // Ids are the data positions themselves, so an id follows the slot, not the app.
        return dataPosition;
    }

    @Override
    protected int getDataViewType(int dataPosition) {
        // Every data row is type 0, the one value isItemViewType accepts; 20 and 21 keep the
        // header and footer apart from it.
        return 0;
    }

    @Override
    protected int getHeaderViewType() {
        return 20;
    }

    @Override
    protected int getFooterViewType() {
        return 21;
    }

    @Override
    protected boolean isItemViewType(int viewType) {
        return viewType == 0;
    }

    @Override
    protected int getDataCount() {
        return collection == null || collection.apps == null ? 0 : collection.apps.size();
    }

    public boolean isEmpty() {
        return collection == null || collection.apps == null || collection.apps.size() <= 0;
    }


    @Override
    public BaseAppCollectionAdapter<HV, AppItemViewHolder, FV>.AppPosition updateAppProgress(String packageName, int progress) {

        // The base returns the index inside collection.apps. With a header it is shifted by one,
        // so the app at data index 2 is reported at 3.
        BaseAppCollectionAdapter<HV, AppItemViewHolder, FV>.AppPosition pair = super.updateAppProgress(packageName, progress);
        if (pair != null && hasHeader) {
            pair.index++;
        }
        return pair;
    }


}
