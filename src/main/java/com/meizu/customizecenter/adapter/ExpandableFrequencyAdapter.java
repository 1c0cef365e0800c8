/*
 * Shows a list of labels as an expandable list with one group. The collapsed header shows the
 * chosen label in white, and expanding it shows every label as a row with a check mark. Tapping a
 * row stores its index in selectedIndex and calls notifyDataSetChanged, so the header text and the
 * check marks are redrawn from that one field. Callers read the final choice back through
 * getSelectedIndex.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;

import java.util.ArrayList;
import java.util.List;

public class ExpandableFrequencyAdapter extends BaseExpandableListAdapter {
    /**
     * Index into labels that both the group view and the child views read. It must stay within
     * 0..labels.length-1, or getGroupView throws ArrayIndexOutOfBoundsException.
     */
    int selectedIndex = 0;
    String[] labels;
    private LayoutInflater inflater;
    Context context;

    /**
     * position is the first choice. For example, datas {"A","B","C"} with position 1 shows "B" in
     * the header and checks the second row.
     */
    public ExpandableFrequencyAdapter(Context context, String[] datas, int position) {
        super();
        labels = datas;
        this.context = context;
        this.selectedIndex = position;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getGroupCount() {
        // There is only one group, so group objects and ids are never used; the views read labels
        // and selectedIndex instead.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A fresh header is inflated on every call and the recycled view is ignored, so the text
        // always matches the current selectedIndex.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.switch_wallpaper_frequency_group_view, null);
        TextView tv = (TextView) layout.findViewById(AppResources.IdRes.switch_wallpaper_frequency_txt);
        tv.setText(labels[selectedIndex]);
        tv.setTextColor(Color.WHITE);
        return layout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is one child row per label.
        return labels.length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return labels[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    private List<CheckedTextView> checkedItemViews = new ArrayList<CheckedTextView>();

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Each row is newly inflated and gets its own listener bound to its childPosition, so a
        // tap always selects the row that was tapped.
        CheckedTextView tv = (CheckedTextView) inflater.inflate(AppResources.LayoutRes.switch_wallpaper_frequency_list_item, null);
        tv.setText(labels[childPosition]);
        tv.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
        // Only the row at selectedIndex gets the check drawable. Every other row clears it, so no
        // mark is left over from an earlier selection.
        if (childPosition == selectedIndex) {
            tv.setCheckMarkDrawable(AppResources.DrawableRes.selected);
            tv.setChecked(true);
        } else {
            tv.setCheckMarkDrawable(null);
            tv.setChecked(false);
        }
        // Only the row built most recently is kept in checkedItemViews.
        checkedItemViews.clear();
        checkedItemViews.add(tv);
        return tv;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ItemClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        ItemClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            selectItem(groupPosition, childPosition);
        }

        /**
         * @param groupPosition the group position (not used)
         * @param childPosition the position of the selected item
         */
        private void selectItem(int groupPosition, int childPosition) {
            // Setting the field alone redraws nothing. notifyDataSetChanged makes the list rebuild
            // the header and rows from the new index.
            selectedIndex = childPosition;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
