package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

/**
 * The gap the home keeps at the top of its first page (after a leading banner).
 */
public class HeaderItem extends BlockItem<Void> {
}
