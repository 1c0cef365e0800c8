/*
 * Lays out home-page category blocks in a ListView, with each row holding up to three category
 * tiles that show an icon and a display name. getView inflates a row once and caches its three
 * tiles in a CategoryViewHolder stored as the view's tag. It then fills the tiles from the block's
 * data in order and hides the unused ones through bindVisibility. Tile clicks go to the optional
 * OnItemSelectedListener along with the category and the row position.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;
import com.meizu.customizecenter.util.IntentUtils;

import java.util.List;

public class CategoryContainerAdapter extends BaseAdapter {

    private Context context;
    private List<BlockInfo> blocks;
    /**
     * Checked on each click, so it may be set or replaced after rows already exist.
     */
    private OnItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CategoryInfo item, int position);
    }

    public CategoryContainerAdapter(Context context, List<BlockInfo> blocks) {
        this.context = context;
        this.blocks = blocks;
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
        // Ids are just row positions, so they do not follow a block when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        // A fresh view gets its nine child views looked up once; a recycled view brings them back
        // through its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.category_item_layout, parent, false);
            viewHolder = new CategoryViewHolder();
            assert convertView != null;
            // Each tile is found first, and its image and title are then looked up inside it,
            // because the three tiles share the same child ids.
            viewHolder.firstItem = convertView.findViewById(AppResources.ViewIds.category_item_1);
            viewHolder.firstImage = (SimpleDraweeView) viewHolder.firstItem.findViewById(AppResources.ViewIds.category_home_item_image);
            viewHolder.firstTitle = (TextView) viewHolder.firstItem.findViewById(AppResources.ViewIds.category_home_item_title);
            viewHolder.secondItem = convertView.findViewById(AppResources.ViewIds.category_item_2);
            viewHolder.secondImage = (SimpleDraweeView) viewHolder.secondItem.findViewById(AppResources.ViewIds.category_home_item_image);
            viewHolder.secondTitle = (TextView) viewHolder.secondItem.findViewById(AppResources.ViewIds.category_home_item_title);
            viewHolder.thirdItem = convertView.findViewById(AppResources.ViewIds.category_item_3);
            viewHolder.thirdImage = (SimpleDraweeView) viewHolder.thirdItem.findViewById(AppResources.ViewIds.category_home_item_image);
            viewHolder.thirdTitle = (TextView) viewHolder.thirdItem.findViewById(AppResources.ViewIds.category_home_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder)convertView.getTag();
        }

        List<? extends BaseHomeInfo> items = blocks.get(position).getData();
        // The slot is chosen by the entry's index in the block data: index 0 fills the first tile,
        // 1 the second and 2 the third. Entries from index 3 on match no case and are ignored.
        for(int i = 0; i < items.size(); i++) {
            final BaseHomeInfo item = items.get(i);
            // An entry that is not a CategoryInfo leaves its tile showing whatever a recycled row
            // last held, while bindVisibility still counts that entry.
            if(item instanceof CategoryInfo) {
                switch (i) {
                    case 0:
                        String url = ((CategoryInfo) item).getIcon();
                        ImageLoader.getInstance().displayImage(viewHolder.firstImage, url);
                        viewHolder.firstTitle.setText(IntentUtils.getDisplayName(context, ((CategoryInfo) item).getName()));
                        viewHolder.firstItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemSelectedListener != null) {
                                    // Reports the row position, not the tile index, so the
                                    // listener learns which block was tapped together with the
                                    // chosen category.
                                    itemSelectedListener.onItemSelected((CategoryInfo) item, position);
                                }
                            }
                        });
                        break;
                    case 1:
                        String url2 = ((CategoryInfo) item).getIcon();
                        ImageLoader.getInstance().displayImage(viewHolder.secondImage, url2);
                        viewHolder.secondTitle.setText(IntentUtils.getDisplayName(context, ((CategoryInfo) item).getName()));
                        viewHolder.secondItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemSelectedListener != null) {
                                    itemSelectedListener.onItemSelected((CategoryInfo) item, position);
                                }
                            }
                        });
                        break;
                    case 2:
                        String url3 = ((CategoryInfo) item).getIcon();
                        ImageLoader.getInstance().displayImage(viewHolder.thirdImage, url3);
                        viewHolder.thirdTitle.setText(IntentUtils.getDisplayName(context, ((CategoryInfo) item).getName()));
                        viewHolder.thirdItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemSelectedListener != null) {
                                    itemSelectedListener.onItemSelected((CategoryInfo) item, position);
                                }
                            }
                        });
                        break;
                }
            }
        }
        // Runs after the loop so that a recycled row which once showed more tiles hides the extra
        // ones.
        bindVisibility(items.size(), viewHolder);
        return convertView;
    }

    /**
     * Unused tiles become INVISIBLE rather than GONE, so the filled tiles keep their places in the
     * row; for example, a block of two shows tiles one and two and hides the third. A size of 0 or
     * above 3 matches no case and leaves the previous visibility unchanged.
     */
    private void bindVisibility(int size, CategoryViewHolder viewHolder) {
        switch (size) {
            case 1:
                viewHolder.firstItem.setVisibility(View.VISIBLE);
                viewHolder.secondItem.setVisibility(View.INVISIBLE);
                viewHolder.thirdItem.setVisibility(View.INVISIBLE);
                break;
            case 2:
                viewHolder.firstItem.setVisibility(View.VISIBLE);
                viewHolder.secondItem.setVisibility(View.VISIBLE);
                viewHolder.thirdItem.setVisibility(View.INVISIBLE);
                break;
            case 3:
                viewHolder.firstItem.setVisibility(View.VISIBLE);
                viewHolder.secondItem.setVisibility(View.VISIBLE);
                viewHolder.thirdItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Held as the row view's tag; its fields are set only when the row is first inflated.
     */
    class CategoryViewHolder {
        View firstItem;
        SimpleDraweeView firstImage;
        TextView firstTitle;
        View secondItem;
        SimpleDraweeView secondImage;
        TextView secondTitle;
        View thirdItem;
        SimpleDraweeView thirdImage;
        TextView thirdTitle;
    }
}
