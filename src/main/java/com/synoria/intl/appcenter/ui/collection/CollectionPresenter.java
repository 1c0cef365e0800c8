/*
 * Loads one collection by id through an inner data loader that has caching off and no local data.
 * Each loaded collection is saved through the API client under the collection id and the request
 * URL. setCollectionId and setPageParams must be called before loadData or loadPage, because
 * buildUrl and the request read those fields at call time. showCollection hands the collection's
 * apps to an AppItemController built with the given download listener.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.AbstractDataLoader;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.BasePresenter;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;

public class CollectionPresenter extends BasePresenter{

    private final AppItemController listController;
    private String collectionId;
    private PageParams pageParams;
    private final AbstractDataLoader loader;

    public CollectionPresenter(FragmentActivity activity, AppDetailLoader<CollectionBean> appDetailLoader, DownloadStatusListener listener) {
        super(activity);
        loader = new CollectionLoader(activity.getApplicationContext(), appDetailLoader);
        listController = new AppItemController(activity, listener);
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setPageParams(PageParams params) {
        pageParams = params;
    }

    public void resetPage() {
        if(pageParams != null) {
            // Subtracting the page from itself sets currentPage to 0. Without page params nothing
            // changes.
            pageParams.currentPage -= pageParams.currentPage;
        }
    }

    public void loadData(boolean isReload) {
        loader.load(isReload);
    }

    public void loadPage() {
        // The URL is built at call time, so it carries the current collection id and page.
        loader.loadUrl(buildUrl());
    }

    public void showCollection(CollectionBean collection) {
        if(collection != null) {
            listController.setApps(collection.apps);
        }
    }

    private class CollectionLoader extends AbstractDataLoader {

        public CollectionLoader(Context context, AppDetailLoader<CollectionBean> loader) {
            super(context, loader);
        }

        @Override
        protected void fetchRemote(final DataListener listener) {
            // The loader's listener is wrapped in a typed one that passes the bean on unchanged.
            // The id, the page params and the URL from buildUrl all go with the request.
            api.requestCollection(collectionId, pageParams, new DataListener<CollectionBean>() {
                @Override
                public void onResult(CollectionBean bean) {
                    listener.onResult(bean);
                }
            }, buildUrl());
        }

        @Override
        protected boolean isCacheEnabled() {
            return false;
        }

        @Override
        protected Object loadLocalData() {
            // readLocalBean returns null, so this loader never has local data to offer.
            return readLocalBean();
        }

        protected CollectionBean readLocalBean() {
            return null;
        }
        @Override
        protected void onDataLoaded(Object data) {
            // The cast assumes the loader delivers a CollectionBean. Each result is saved under
            // the same id and URL that were used to fetch it.
            cacheCollection((CollectionBean) data);
        }

        protected void cacheCollection(CollectionBean data) {
            api.saveCollection(collectionId, data, buildUrl());
        }
    }

    /**
     * With pageParams set, id "7", page 2 and pageNum 20 give
     * "collection?id=7&currentPage=2&pageNum=20". Without pageParams the result is
     * "collection?id=7". If collectionId was never set, the text "null" goes into the URL.
     */
    private String buildUrl() {
        return pageParams != null ?
                "collection?id=" + collectionId + "&currentPage=" +
                        pageParams.currentPage + "&pageNum=" + pageParams.pageNum : "collection" +
                "?id=" + collectionId;
    }

    @Override
    public void release() {
        super.release();
    }
}
