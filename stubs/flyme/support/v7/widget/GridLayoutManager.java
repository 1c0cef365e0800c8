// Stand-in for the maker's GridLayoutManager (flyme.support.v7.widget), over recyclerview-v7's GridLayoutManager.
package flyme.support.v7.widget;

import android.content.Context;

/**
 * The maker's grid layout manager, as recyclerview-v7's.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
