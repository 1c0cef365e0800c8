package com.meizu.advertise.api;

/**
 * Called when the close view of an {@link AdLabelLayout} is used.
 */
public interface OnCloseListener {

    void onClose();
}
