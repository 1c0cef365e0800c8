package com.meizu.customizecenter.util;

import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A list holds its adapter only while its screen is started, so a stopped screen keeps no item
 * views (and their pictures) alive.
 */
public class ListViewUtils {

    /**
     * Gives the list its adapter back, unless it holds it already.
     */
    public static void attach(AbsListView listView, ListAdapter adapter) {
        if (listView != null && listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Takes the adapter from the list; the adapter and its data stay for {@link #attach}.
     */
    public static void detach(AbsListView listView, ListAdapter adapter) {
        if (listView != null && listView.getAdapter() != null) {
            listView.setAdapter(null);
        }
    }
}
