/*
 * Lists special blocks as a column of header images, keeping a holder in each row's tag to avoid
 * repeated view lookups. Each row's image gets an outer vertical margin only at the ends of the
 * list, and its picture is loaded from the block's logo through the shared ImageLoader.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;

import java.util.List;

public class SpecialBlockAdapter extends BaseAdapter {
    private Context context;
    private List<BlockInfo> blocks;
    private int margin;
    /**
     * Reassigned from the current row's image on every getView; it carries no state between calls.
     */
    private FrameLayout.LayoutParams imageLayoutParams;

    public SpecialBlockAdapter(Context context, List<BlockInfo> blocks) {
        this.context = context;
        this.blocks = blocks;
        // The outer margin is the activity vertical margin dimension, in pixels.
        this.margin = this.context.getResources().getDimensionPixelSize(AppResources.DimenIds.activity_vertical_margin);
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockViewHolder holder;
        if(null == convertView) {
            // Inflated against parent without attaching it, so the row keeps the layout's own
            // params.
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.special_list_item, parent, false);
            holder = new BlockViewHolder();
            assert convertView != null;
            holder.image = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.specialItemHeadImage);
            convertView.setTag(holder);
        } else {
            holder = (BlockViewHolder) convertView.getTag();
        }
        // Entries are cast to SpecialDetailInfo, so the list must hold only that subtype.
        SpecialDetailInfo block = (SpecialDetailInfo)blocks.get(position);

        // Only the first and last items get an outer margin.
        imageLayoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        // Every branch sets both margins, because recycled rows keep the previous row's values.
        // With a single item, position 0 matches first, so it gets only a top margin.
        if(position == 0) {
            imageLayoutParams.topMargin = margin;
            imageLayoutParams.bottomMargin = 0;
        } else if(position == this.getCount() - 1) {
            imageLayoutParams.topMargin = 0;
            imageLayoutParams.bottomMargin = margin;
        } else {
            imageLayoutParams.topMargin = 0;
            imageLayoutParams.bottomMargin = 0;
        }
        holder.image.setLayoutParams(imageLayoutParams);
        ImageLoader.getInstance().displayImage(holder.image, block.getLogo());
        return convertView;
    }

    /**
     * Holds only the image view; one is created per inflated row.
     */
    public class BlockViewHolder{
        private SimpleDraweeView image;
    }
}
