/*
 * Records a scroll position as a float ratio and int x and y offsets, all written through setters.
 */
package com.meizu.customizecenter.model.home;

public class ScrollInfo {

    private float scrollRatio;

    private int scrollX;

    private int scrollY;

    public void setScrollRatio(float scrollRatio) {
        this.scrollRatio = scrollRatio;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
}
