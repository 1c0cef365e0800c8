package com.meizu.advertise.api;

/**
 * Told the title of the page shown by a {@link WebHandler}.
 */
public interface WebTitleChangedListener {

    void onTitleChanged(String title);
}
