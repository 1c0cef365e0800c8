// Stand-in for the maker's RecyclerView (flyme.support.v7.widget), over recyclerview-v7's RecyclerView.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The maker's recycler view, as recyclerview-v7's; its nested types (Adapter, ViewHolder,
 * LayoutManager, ItemDecoration, ...) are recyclerview-v7's; OnScrollListener also hands its
 * state changes on typed with this class.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A scroll listener whose callbacks also come typed with the maker's recycler view. */
    public abstract static class OnScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
            if (recyclerView instanceof RecyclerView) {
                onScrollStateChanged((RecyclerView) recyclerView, newState);
            }
        }
    }
}
