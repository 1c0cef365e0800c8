/*
 * Footer view holder for load-more lists that inflates the progress layout and exposes its
 * LoadingTextView. bind does nothing because the footer shows no bean data.
 */
package com.synoria.intl.appcenter.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.common.widget.LoadingTextView;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.ui.main.CollectionViewHolder;

public class LoadMoreFooterHolder extends CollectionViewHolder {

    public LoadMoreFooterHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_foot_progress_container, parent, false));
        // findViewById returns null when the layout lacks this id, which the null check in
        // hideLoading guards against.
        progressView = (LoadingTextView) itemView.findViewById(R.id.loadingProgressBar);
    }

    public LoadingTextView progressView;

    @Override
    public void bind(CollectionBean collectionBean) {

    }

    /**
     * Hides the progress view and calls b() on it, and does nothing if the view was not found.
     */
    public void hideLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
            progressView.b();
        }
    }
}
