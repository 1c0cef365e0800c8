/*
 * Fragment base that reuses its root view, runs initData then loadData once the activity is
 * created, and reports visibility changes through onVisible and onInvisible. The lazyLoaded flag
 * makes these two hooks alternate. onVisible fires only from the false state and onInvisible only
 * from the true state, whether setUserVisibleHint or onStart/onStop triggers them.
 */
package com.synoria.intl.appcenter.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import flyme.support.v7.app.ActionBar;

/**
 * 在Fragment对用户可见或不可见时回调onVisible()/onInvisible()。
 */
public abstract class LazyLoadFragment extends com.synoria.intl.appcenter.core.thread.component.ComponentFragment {

    protected FragmentActivity activity;
    private View rootView = null;
    private boolean lazyLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is rebuilt when it is missing or still attached to a parent; otherwise
        // it is returned as is, and initView does not run again.
        if (rootView == null || rootView.getParent() != null) {
            rootView = createView(inflater, container, savedInstanceState);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs first because subclasses set up state there, such as the presenter, that
        // loadData uses.
        initData();
        loadData();
    }

    protected ActionBar getActionBar() {
        // The cast requires the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException.
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }

    public Fragment getRootFragment() {
        Fragment root = this;
        // Walks up getParentFragment until there is no parent, so a top-level fragment returns
        // itself.
        while (root.getParentFragment() != null) {
            root = root.getParentFragment();
        }
        return root;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    protected Intent getActivityIntent() {
        return activity.getIntent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a true hint fires onVisible, a following onStop fires onInvisible, and a later
        // false hint does nothing because the flag is already false.
        if (isVisibleToUser) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onVisible();
            }
        } else {
            if (lazyLoaded) {
                lazyLoaded = false;
                onInvisible();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a fragment that is already marked visible when it starts, e.g. returning after
        // onStop cleared the flag.
        if (!lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lazyLoaded) {
            lazyLoaded = false;
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void loadData();
}
