/*
 * Lists theme blocks as rows of up to three theme tiles, each row optionally headed by the block's
 * name. getView inflates a row once and bindBlock fills it. On the first bind of a row, bindBlock
 * creates one ThemeOnlineGridItem per theme and updateGridItems pads the row to three with
 * invisible tiles. Later binds reuse those children, showing the ones needed and hiding the rest,
 * with the filled-tile count carried to updateGridItems in the table layout's tag. Tile clicks
 * report the theme, a flat index across rows and the tapped view.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.widget.ThemeOnlineGridItem;

import java.util.List;

public class STZGVListViewAdapter extends BaseAdapter {

    private Context context = null;
    private List<BlockInfo> blocks = null;
    private LayoutInflater inflater = null;
    /**
     * The horizontal gap between tiles, split evenly into the left and right margins of every
     * tile.
     */
    private int itemSpacing = 0;
    private OnItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ThemeInfo item, int position, View view);
    }

    public STZGVListViewAdapter(Context context, List<BlockInfo> blocks) {
        this.context = context;
        this.blocks = blocks;
        inflater = LayoutInflater.from(context);
        itemSpacing = context.getResources().getDimensionPixelSize(AppResources.DimenIds.theme_item_spacing);
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutIds.theme_online_list_item, null);
        }
        bindBlock(convertView, position);
        return convertView;
    }

    public void bindBlock(View convertView, int position) {
        // The header stub is shown only for a named block, and its "more" view is hidden whenever
        // the header is shown.
        ViewStub viewStub = (ViewStub) ViewHolderHelper.findCachedView(convertView, AppResources.ViewIds.common_tab_layout_viewstub);
        final BlockInfo block = blocks.get(position);
        if(!TextUtils.isEmpty(block.getName())) {
            viewStub.setVisibility(View.VISIBLE);
            TextView textView = (TextView) ViewHolderHelper.findCachedView(convertView, AppResources.ViewIds.common_tag_title);
            textView.setText(block.getName());
            View moreView = ViewHolderHelper.findCachedView(convertView, AppResources.ViewIds.common_more);
            moreView.setVisibility(View.GONE);
        } else {
            viewStub.setVisibility(View.GONE);
        }

        final LinearLayout themeTableLayout = (LinearLayout) ViewHolderHelper.findCachedView(convertView, AppResources.ViewIds.theme_table_layout);

        // Layout params are reset on every bind, so the tile row stays centered and fills its
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        themeTableLayout.setLayoutParams(params);
        // A row with no children has never been bound, so its tiles must be built; otherwise the
        // existing tiles are reused.
        boolean isCreateGrid = themeTableLayout.getChildCount() == 0;
        List<ThemeInfo> themeList = (List<ThemeInfo>) block.getData();
        for (int i = 0; i < themeList.size(); i++) {
            // The flat index assumes three tiles per row; for example, row 2, tile 1 gives 2 * 3 +
            // 1 = 7.
            final int index = position * 3 + i;
            final ThemeInfo theme = themeList.get(i);
            ThemeOnlineGridItem themeGridItem = null;
            if (isCreateGrid) {
                themeGridItem = new ThemeOnlineGridItem(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        context.getResources().getDimensionPixelSize(AppResources.DimenIds.theme_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = itemSpacing / 2;
                layoutParams.rightMargin = itemSpacing / 2;
                themeTableLayout.addView(themeGridItem, layoutParams);
            } else {
                // Records how many tiles have been filled so far. After the loop it holds the
                // theme count, for example 2 for a two-theme block, and updateGridItems reads it
                // to hide tiles from that index on.
                themeTableLayout.setTag(i + 1);
                themeGridItem = (ThemeOnlineGridItem) themeTableLayout.getChildAt(i);
                themeGridItem.setVisibility(View.VISIBLE);
            }
            // Without a listener a click throws IllegalArgumentException, so
            // setOnItemSelectedListener must be called before any row is tapped.
            themeGridItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(theme, index, v);
                    } else {
                        throw new IllegalArgumentException("OnItemSelectedListener has to be initialized.");
                    }
                }
            });
            themeGridItem.bindThemeInfo(theme);
        }
        updateGridItems(isCreateGrid, 3, themeTableLayout);
    }

    /**
     * numGrid is the fixed number of tiles per row; bindBlock passes 3.
     */
    private void updateGridItems(boolean isCreateGrid, int numGrid, ViewGroup themeTableRow){
        if(themeTableRow != null){
            if(isCreateGrid){
                int itemCount = themeTableRow.getChildCount();
                // Padding tiles are INVISIBLE rather than GONE, so a short row keeps its tiles at
                // the same width and position as a full row; for example, one theme adds two
                // invisible tiles. More than numGrid themes makes this count negative, and no
                // tiles are added.
                int unCreatedItemCount =numGrid - itemCount;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        context.getResources().getDimensionPixelSize(AppResources.DimenIds.theme_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = itemSpacing / 2;
                layoutParams.rightMargin = itemSpacing / 2;
                for(int i=0; i<unCreatedItemCount; i++) {
                    ThemeOnlineGridItem themeGridItem = new ThemeOnlineGridItem(context);
                    themeGridItem.setVisibility(View.INVISIBLE);
                    themeTableRow.addView(themeGridItem, layoutParams);
                }
            } else{
                // Reads the count written in bindBlock and hides the tiles from that index up to
                // numGrid; for example, tag 2 hides only the third tile.
                int index = (Integer)themeTableRow.getTag();
                for (int i = index; i < numGrid; i++) {
                    ThemeOnlineGridItem gridItem = (ThemeOnlineGridItem) themeTableRow.getChildAt(i);
                    gridItem.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
