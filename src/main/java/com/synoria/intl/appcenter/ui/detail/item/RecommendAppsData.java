package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

import java.util.List;

/**
 * The apps like the one a detail shows, each an AppItemData.
 */
public class RecommendAppsData extends BlockItem<Void> {
    public List<BlockItem> apps;
}
