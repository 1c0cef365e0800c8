package com.synoria.intl.appcenter.widget.refreshlayout.indicator;

/**
 * How far the content of a pull-to-refresh layout is pulled down, and how far it must be pulled
 * to refresh (the header's height times the ratio).
 */
public class PtrIndicator {
    private int currentPosY;
    private int offsetToRefresh;
    private float ratioOfHeaderHeightToRefresh = 1.2f;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public void setCurrentPos(int posY) {
        currentPosY = Math.max(0, posY);
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    public void setHeaderHeight(int height) {
        offsetToRefresh = (int) (height * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return currentPosY >= offsetToRefresh;
    }

    public boolean isInStartPosition() {
        return currentPosY == 0;
    }
}
