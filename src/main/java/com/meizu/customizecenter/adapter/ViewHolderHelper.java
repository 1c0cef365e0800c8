/*
 * Caches child-view lookups for each row. The row's tag holds a SparseArray from view id to child
 * view, filled on the first lookup, so later binds skip findViewById.
 */
package com.meizu.customizecenter.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderHelper {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View view, int id) {
        // The row's tag must be free for this array; any other tag object makes this cast fail.
        SparseArray<View> viewArray = (SparseArray<View>) view.getTag();
        if (viewArray == null) {
            viewArray = new SparseArray<View>();
            view.setTag(viewArray);
        }
        View resultView = viewArray.get(id);
        if (resultView == null) {
            resultView = view.findViewById(id);
            viewArray.put(id, resultView);
        }
        return (T) resultView;
    }
}
