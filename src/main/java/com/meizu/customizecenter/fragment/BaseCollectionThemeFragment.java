package com.meizu.customizecenter.fragment;

/**
 * The account's collection of one kind. An item's detail can take it out of the collection, so
 * the list is asked for again when the page shows after a detail was opened.
 */
public abstract class BaseCollectionThemeFragment extends BaseOnlineThemeFragment {

    @Override
    protected void onDetailOpened() {
        needsRefresh = true;
    }
}
