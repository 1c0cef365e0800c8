package com.synoria.intl.appcenter.ui.collection.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of a list's first page: its top apps, and the kind of list ("new", "popular").
 */
public class CollectionHeaderItem extends BlockItem<List> {
    public String type;

    public CollectionHeaderItem() {
        data = new ArrayList();
    }
}
