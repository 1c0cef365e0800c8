package com.meizu.customizecenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. The view comes from createContentView (by default createView);
 * once the activity exists the action bar is set up and loadData(false) runs. The title is the
 * "title" argument. onUserVisible and onVisibilityChanged follow the pager's user-visible hint
 * while a view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected String eventPath;
    protected String title;
    /**
     * The inflater of the current onCreateView, under both names the fragments use.
     */
    protected LayoutInflater layoutInflater;
    protected LayoutInflater inflater;
    protected boolean contentViewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.inflater = inflater;
        View contentView = createContentView();
        contentViewCreated = true;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBar();
        loadData(false);
        // A hint set before the view existed (a page shown first, a fragment placed on its own)
        // is acted on now.
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentViewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists there is nothing to show or hide yet.
        if (contentViewCreated) {
            onVisibilityChanged(isVisibleToUser);
            if (isVisibleToUser) {
                onUserVisible();
            }
        }
    }

    protected View createContentView() {
        return createView();
    }

    protected View createView() {
        return null;
    }

    /**
     * The action bar belongs to the host activity; fragments that set its title override this.
     */
    protected void setupActionBar() {
    }

    /**
     * Loads the fragment's data; false for the first page, true for the next one.
     */
    protected void loadData(boolean loadMore) {
    }

    /**
     * Called when the pager shows this fragment to the user.
     */
    protected void onUserVisible() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * Passed on by the activity's onTrimMemory; fragments holding caches release them here.
     */
    public void trimMemory(int level) {
    }

    /**
     * Events the host hands to its fragments; a fragment reacting to one overrides this.
     */
    public void handleEvent(int event) {
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
    }
}
