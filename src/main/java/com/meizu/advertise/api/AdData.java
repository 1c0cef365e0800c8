/*
 * The getters give one ad's title, label and sizes, plus lists of description, icon and image
 * strings. The void methods take no arguments and return nothing, so each one is a notice the
 * caller sends to the implementation.
 */
package com.meizu.advertise.api;

import java.util.List;

/**
 * One loaded ad. {@link com.meizu.advertise.bridge.PluginAdData} implements it over the plugin's
 * data object.
 */
public interface AdData {

    String getTitle();

    List<String> getDesc();

    List<String> getIcon();

    List<String> getImage();

    String getLabel();

    int getIconWidth();

    int getIconHeight();

    int getImageWidth();

    int getImageHeight();

    int getStyleType();

    boolean isExpired();

    boolean isClosable();

    void onClick();

    void onExposure();

    void onClose();

    String getDownloadPackageName();

    void onDownloadStart();

    void onDownloadComplete();

    void onInstalledComplete();
}
