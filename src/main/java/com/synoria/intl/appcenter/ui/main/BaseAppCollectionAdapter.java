/*
 * Holds the state shared by app-collection adapters: a nullable collection, the download status
 * store and a view controller. updateAppProgress finds an app by package name and records its
 * download progress. It returns the app with its index in collection.apps, which subclasses may
 * shift to an adapter position.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.HeaderFooterAdapter;

import flyme.support.v7.widget.RecyclerView;

public abstract class BaseAppCollectionAdapter<HV extends RecyclerView.ViewHolder, IV extends RecyclerView.ViewHolder, FV extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<HV, IV, FV> {

    @Nullable
    protected CollectionBean collection;
    @NonNull
    protected final DownloadStatusListener dataStore;

    BaseAppCollectionAdapter(boolean hasHeader, boolean hasFooter, @Nullable CollectionBean collection,
                             @NonNull DownloadStatusListener dataStore, ViewController controller) {

        super(hasHeader, hasFooter);
        this.collection = collection;
        this.dataStore = dataStore;
        this.controller = controller;
    }

    protected ViewController controller;

    /**
     * Pairs a data index with the matched app; index is public and mutable so a subclass can
     * adjust it.
     */
    public class AppPosition {
        public int index;
        public Object app;

        AppPosition(int index, Object app) {
            this.index = index;
            this.app = app;
        }
    }

    /**
     * Scans in order and stops at the first app whose packageName equals the given one, writing
     * progress into that bean in place. Null entries are skipped, and null is returned when there
     * is no list or no match.
     */
    public BaseAppCollectionAdapter<HV, IV, FV>.AppPosition updateAppProgress(String packageName, int progress) {
        AppBean app = null;
        if (collection == null || collection.apps == null) {
            return null;
        }
        for (int i = 0; i < collection.apps.size(); i++) {
            app = collection.apps.get(i);
            if (app != null && app.packageName.equals(packageName)) {
                app.progress = progress;
                return new AppPosition(i, app);
            }
        }

        return null;
    }



}
