package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

/**
 * The head of an app's detail: its icon, name and install button.
 */
public class AppHeaderData extends BlockItem<Void> {
}
