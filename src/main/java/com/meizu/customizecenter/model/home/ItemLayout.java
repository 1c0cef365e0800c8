/*
 * Layout values for one item: width, aspect ratio, span count, row index and a layout name, each
 * stored exactly as set.
 */
package com.meizu.customizecenter.model.home;

public class ItemLayout {

    private int width;
    /**
     * A float ratio; no width-to-height convention or zero check is applied here.
     */
    private float aspectRatio;
    /**
     * The span count and row index default to 0 until they are set.
     */
    private int spanCount;
    private int rowIndex;
    private String layoutName;

    public void setWidth(int width) {
        this.width = width;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
