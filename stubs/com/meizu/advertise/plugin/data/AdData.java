// Stand-in for the ad plug-in's ad data (com.meizu.advertise.plugin.data); the no-ad loader never hands one out.
package com.meizu.advertise.plugin.data;

import java.util.Collections;
import java.util.List;

/**
 * An empty ad: no texts, no images, not closable, not expired. Reports do nothing.
 */
public class AdData {

    String getTitle() {
        return null;
    }

    List<String> getDesc() {
        return Collections.emptyList();
    }

    List<String> getIcon() {
        return Collections.emptyList();
    }

    List<String> getImage() {
        return Collections.emptyList();
    }

    public String getLabel() {
        return null;
    }

    int getIconWidth() {
        return 0;
    }

    int getIconHeight() {
        return 0;
    }

    int getImageWidth() {
        return 0;
    }

    int getImageHeight() {
        return 0;
    }

    int getStyleType() {
        return 0;
    }

    boolean isExpired() {
        return false;
    }

    boolean isClosable() {
        return false;
    }

    void onClick() {
    }

    void onExposed() {
    }

    void onClose() {
    }

    String getDownloadPackageName() {
        return null;
    }

    void onDownloadStart() {
    }

    void onDownloadComplete() {
    }

    void onInstalledComplete() {
    }
}
