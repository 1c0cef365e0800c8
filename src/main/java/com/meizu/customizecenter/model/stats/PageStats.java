/*
 * Statistics carrier for a page item: a page name, a string-to-string property map, a position, a
 * RecomVer string and a shown flag. setUxipPosition stores the position and also writes it into
 * the map under the key position, so the map holds the last position set.
 */
package com.meizu.customizecenter.model.stats;

import java.util.HashMap;

public class PageStats {
    private String mPageName;
    private HashMap<String, String> mStatsProperties;
    /**
     * -1 means no position has been set; no entry goes into the map until setUxipPosition runs.
     */
    private int uxipPosition = -1;
    private String mRecomVer;

    private boolean isShow;

    public PageStats() {
        mStatsProperties = new HashMap<String, String>();
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * Returns the live map, not a copy, so a caller's puts change this object's properties.
     */
    public HashMap<String, String> getStatsProperties() {
        return mStatsProperties;
    }

    public int getUxipPosition() {
        return uxipPosition;
    }

    public void setUxipPosition(int position) {
        uxipPosition = position;

        mStatsProperties.put("position", String.valueOf(uxipPosition));
    }

    public String getRecomVer() {
        return mRecomVer;
    }

    public void setRecomVer(String recomVer) {
        mRecomVer = recomVer;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
