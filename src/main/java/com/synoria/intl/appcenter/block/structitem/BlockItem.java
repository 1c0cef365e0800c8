package com.synoria.intl.appcenter.block.structitem;

/**
 * One entry of a block list (a row, a header, a banner...): what it shows is its data.
 */
public class BlockItem<T> {
    public T data;
}
