// Stand-in for the maker's MzRecyclerView (flyme.support.v7.widget): a RecyclerView with item clicks and card animation.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A recycler view that reports clicks on its item views, like a list view does, and plays the
 * card animation that block layouts ask for.
 */
public class MzRecyclerView extends RecyclerView {

    /** Length of the card animation, in milliseconds. */
    private static final long CARD_ANIMATION_DURATION = 300L;

    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getChildAdapterPosition(view);
            if (mOnItemClickListener != null && position != NO_POSITION) {
                mOnItemClickListener.onItemClick(MzRecyclerView.this, view, position,
                        getChildItemId(view));
            }
        }
    };

    /**
     * Told when an item view is clicked, with the view, its adapter position and its item id.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public MzRecyclerView(Context context) {
        super(context);
        init();
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                listenForClicks(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * An item view that has no click listener of its own gets one that reports to the item click
     * listener.
     */
    private void listenForClicks(View view) {
        if (mOnItemClickListener != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(mItemClick);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            listenForClicks(getChildAt(i));
        }
    }

    /**
     * Plays the card animation on view, a part of holder's item: the card fades in while it rises
     * into place.
     */
    public void addAnimateView(View view, ViewHolder holder) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 16);
        view.animate().alpha(1f).translationY(0f).setDuration(CARD_ANIMATION_DURATION).start();
    }
}
