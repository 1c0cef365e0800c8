/*
 * Holds seven flags, set once by the constructor and never changed, that say which extras an app
 * row adds. The class has no methods.
 */
package com.synoria.intl.appcenter.ui.base;

/**
 * What the rows of an app list show besides the icon, name and size.
 */
public class ItemListener {
    public final boolean useLargeIcon;
    public final boolean showCategory;
    public final boolean showRank;
    public final boolean showDivider;
    public final boolean showDownloads;
    public final boolean showPublishDate;
    public final boolean showVersion;

    /**
     * The arguments follow the order of the fields. Swapping two booleans still compiles but turns
     * on the wrong extras.
     */
    public ItemListener(boolean useLargeIcon, boolean showCategory, boolean showRank, boolean showDivider,
                        boolean showDownloads, boolean showPublishDate, boolean showVersion) {
        this.useLargeIcon = useLargeIcon;
        this.showCategory = showCategory;
        this.showRank = showRank;
        this.showDivider = showDivider;
        this.showDownloads = showDownloads;
        this.showPublishDate = showPublishDate;
        this.showVersion = showVersion;
    }
}
