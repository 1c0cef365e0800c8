// Stand-in for the maker's RecyclerView (flyme.support.v7.widget), over recyclerview-v7's RecyclerView.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The maker's recycler view, as recyclerview-v7's; its nested types (Adapter, ViewHolder,
 * LayoutManager, ItemDecoration, OnScrollListener, ...) are recyclerview-v7's.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
