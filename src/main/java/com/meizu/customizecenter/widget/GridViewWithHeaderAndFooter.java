package com.meizu.customizecenter.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that, like ListView, can show whole-width header views above its items and footer
 * views below them. Each header or footer takes one row: it sits in the row's first cell, drawn
 * across the full width, and the row's other cells stay empty. The adapter is wrapped only while
 * headers or footers exist, so item positions of a grid without them are the adapter's own.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<FixedView> headers = new ArrayList<>();
    private final List<FixedView> footers = new ArrayList<>();
    private ListAdapter originalAdapter;
    /**
     * The count last asked for; GridView's own count is known only after a measure. Left without
     * an initialiser, as GridView's constructor already sets it.
     */
    private int requestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The look the app's grids share: columns stretched to the width, no over-scroll glow, items
     * scrolling through the padding. The column count stays as set.
     */
    public void setup() {
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View view) {
        addHeaderView(view, null, true);
    }

    /**
     * The header takes the row above the items (below earlier headers); data is what getItem gives
     * for it, and a header that is not selectable ignores clicks.
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        headers.add(new FixedView(view, data, isSelectable));
        rewrap();
    }

    public void addFooterView(View view) {
        addFooterView(view, null, true);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        footers.add(new FixedView(view, data, isSelectable));
        rewrap();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        if (adapter != null && (!headers.isEmpty() || !footers.isEmpty())) {
            super.setAdapter(new HeaderFooterAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * The adapter given to setAdapter, not the wrapper around it.
     */
    public ListAdapter getOriginalAdapter() {
        return originalAdapter;
    }

    private void rewrap() {
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    private int columns() {
        int count = getNumColumns();
        if (count > 0) {
            return count;
        }
        return Math.max(1, requestedColumns);
    }

    private static final class FixedView {
        final View view;
        final Object data;
        final boolean selectable;

        FixedView(View view, Object data, boolean selectable) {
            this.view = view;
            this.data = data;
            this.selectable = selectable;
        }
    }

    /**
     * Holds a header or footer in a row's first cell and measures it across the grid's full
     * inner width.
     */
    private final class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Rows of headers, the items (the last row filled up with empty cells), then rows of footers.
     * View types: the wrapped adapter's own, then one for a header or footer and one for an empty
     * cell.
     */
    private final class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter wrapped;
        private final DataSetObserver relay = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private int observerCount;

        HeaderFooterAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (observerCount++ == 0) {
                wrapped.registerDataSetObserver(relay);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observerCount == 0) {
                wrapped.unregisterDataSetObserver(relay);
            }
        }

        private int itemCells() {
            int columns = columns();
            int count = wrapped.getCount();
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            int columns = columns();
            return headers.size() * columns + itemCells() + footers.size() * columns;
        }

        /**
         * The header or footer whose row holds this position, or null for an item cell.
         */
        private FixedView fixedViewAt(int position) {
            int columns = columns();
            int headerCells = headers.size() * columns;
            if (position < headerCells) {
                return headers.get(position / columns);
            }
            int footerStart = headerCells + itemCells();
            if (position >= footerStart) {
                return footers.get((position - footerStart) / columns);
            }
            return null;
        }

        private boolean isFirstCell(int position) {
            return position % columns() == 0;
        }

        /**
         * The wrapped adapter's position, or -1 for a header, footer or filler cell.
         */
        private int itemPosition(int position) {
            if (fixedViewAt(position) != null) {
                return -1;
            }
            int index = position - headers.size() * columns();
            return index < wrapped.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            FixedView fixed = fixedViewAt(position);
            if (fixed != null) {
                return isFirstCell(position) ? fixed.data : null;
            }
            int index = itemPosition(position);
            return index >= 0 ? wrapped.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = itemPosition(position);
            return index >= 0 ? wrapped.getItemId(index) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedView fixed = fixedViewAt(position);
            if (fixed != null) {
                return isFirstCell(position) && fixed.selectable;
            }
            int index = itemPosition(position);
            return index >= 0 && wrapped.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            FixedView fixed = fixedViewAt(position);
            if (fixed != null && isFirstCell(position)) {
                // A header is never recycled into another header's place.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int index = itemPosition(position);
            if (index < 0) {
                return wrapped.getViewTypeCount() + 1;
            }
            return wrapped.getItemViewType(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedView fixed = fixedViewAt(position);
            if (fixed != null && isFirstCell(position)) {
                ViewGroup holder = (ViewGroup) fixed.view.getParent();
                if (!(holder instanceof FullWidthLayout)) {
                    if (holder != null) {
                        holder.removeView(fixed.view);
                    }
                    holder = new FullWidthLayout(parent.getContext());
                    holder.addView(fixed.view);
                }
                return holder;
            }
            int index = itemPosition(position);
            if (index >= 0) {
                return wrapped.getView(index, convertView, parent);
            }
            // An empty cell of a header's or footer's row, as tall as that row's view, or a filler
            // after the last item.
            View empty = convertView != null ? convertView : new View(parent.getContext());
            int height = fixed != null ? fixed.view.getMeasuredHeight() : 0;
            empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
