package com.meizu.customizecenter.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.util.List;

/**
 * Shows which ringtone rows are selected: a selected row is drawn activated. The rows are bound
 * at the recycler's next layout, so they are marked after it.
 */
final class RingtoneSelection {

    /**
     * Told of a long press on the row at an adapter position.
     */
    interface LongPressListener {
        boolean onLongPress(int position);
    }

    private RingtoneSelection() {
    }

    static void listenForLongPress(final RecyclerView recyclerView, final LongPressListener listener) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onLongPress(recyclerView.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    static void markAfterLayout(final RecyclerView recyclerView, final List<BaseHomeInfo> items,
                                final List<BaseHomeInfo> selected) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    int position = recyclerView.getChildAdapterPosition(child);
                    boolean on = position >= 0 && position < items.size() && selected.contains(items.get(position));
                    child.setActivated(on);
                    child.setAlpha(on ? 0.5f : 1f);
                }
            }
        });
    }
}
