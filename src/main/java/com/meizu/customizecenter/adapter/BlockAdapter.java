/*
 * List adapter that renders every BlockInfo through a BlockView and binds it to the whole block
 * list plus its position, reusing the recycled view when the list passes one in. The view type for
 * each row comes from BlockView.getBlockType, so a recycled view is handed back only for a block
 * of the same kind. When the first block is a banner, its row is remembered weakly so that
 * getBannerView can later reach the banner widget inside it.
 */
package com.meizu.customizecenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.widget.BannerView;
import com.meizu.customizecenter.widget.BlockView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BlockAdapter extends BaseAdapter {

	private List<BlockInfo> blocks = null;
    /**
     * Set only in getView, for a banner block at position 0. It is held weakly so the adapter does
     * not keep a discarded row from being collected.
     */
    private WeakReference<BlockView> blockViewRef;

	public BlockAdapter(List<BlockInfo> blocks) {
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
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return BlockView.lastTypeIndex;
	}

	@Override
	public int getItemViewType(int position) {
		return BlockView.getBlockType(blocks.get(position)).ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlockView blockView;
		if (convertView == null) {
			blockView = new BlockView(parent.getContext());
		} else {
			blockView = (BlockView) convertView;
		}
		if (position == 0 && BlockView.getBlockType(blocks.get(position)) == IntentKeys.BlockType.BANNER) {
			blockViewRef = new WeakReference<>(blockView);
		}
		blockView.bind(blocks, position);
		return blockView;
	}

	/**
	 * Returns null when no banner row has been bound yet, when the row has been collected, or when
	 * it has no data view.
	 */
	public BannerView getBannerView() {
        if (blockViewRef != null) {
            BlockView blockView = blockViewRef.get();
            if (blockView != null && blockView.getDataView() != null) {
                return (BannerView) blockView.getDataView().findViewById(AppResources.IdRes.banner_view);
            }
        }
        return null;
    }
}
