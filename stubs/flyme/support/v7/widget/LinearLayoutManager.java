// Stand-in for the maker's LinearLayoutManager (flyme.support.v7.widget), over recyclerview-v7's LinearLayoutManager.
package flyme.support.v7.widget;

import android.content.Context;

/**
 * The maker's linear layout manager, as recyclerview-v7's.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
