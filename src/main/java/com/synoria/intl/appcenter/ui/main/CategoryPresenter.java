/*
 * Loads the category groups for the category page through a private AbstractDataLoader subclass
 * built over the fragment's loader callback. That subclass fetches categories from dataSource,
 * answers cache queries from cachedData and saves delivered results back through dataSource. The
 * same request tag is used to request, save and cancel, so cancelRequests targets the requests
 * made here.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.ui.AbstractDataLoader;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.BasePresenter;

import java.util.List;

class CategoryPresenter extends BasePresenter {

    private final AbstractDataLoader dataLoader;

    public CategoryPresenter(FragmentActivity activity, AppDetailLoader<List<CategoryGroupBean>> baseDataLoader) {
        super(activity);
        dataLoader = new CategoryDataLoader(activity.getApplicationContext(), baseDataLoader);
    }

    public void loadData(boolean isLoadMore) {
        dataLoader.load(isLoadMore);
    }

    public void cancelRequests() {
        dataLoader.cancel("HotApps.CategoryP");
    }

    private class CategoryDataLoader extends AbstractDataLoader {

        @Override
        protected void deliverResult(Object result) {
            // Each delivered result is saved through dataSource; the cast assumes the result is a
            // list of category groups.
            saveList((List<CategoryGroupBean>) result);
        }

        @Override
        protected Object loadFromCache() {
            return getCachedList();
        }

        public CategoryDataLoader(Context context, AppDetailLoader<List<CategoryGroupBean>> baseDataLoader) {
            super(context, baseDataLoader);
        }

        @Override
        protected boolean hasCachedList() {
            // Any non-null cached value counts, even an empty list.
            return cachedData != null;
        }

        protected List<CategoryGroupBean> getCachedList() {
            return (List<CategoryGroupBean>) cachedData;
        }

        @Override
        protected void requestList(final DataListener listener) {
            dataSource.requestCategories(new DataListener<List<CategoryGroupBean>>() {
                @Override
                public void onResult(List<CategoryGroupBean> data) {
                    // Passes the result on unchanged, null included.
                    listener.onResult(data);
                }
            }, "HotApps.CategoryP");
        }

        protected void saveList(List<CategoryGroupBean> collections) {
            dataSource.saveCategories(collections, "HotApps.CategoryP");
        }
    }
}
