/*
 * Grid layout settings: column and row counts, spacing, title and subtitle colors, and per-cell
 * padding.
 */
package com.meizu.customizecenter.model.home;

public class GridStyle {

    private int columns;                // 列数
    private int rows;                   // 行数
    private int spacing;                // 网格之间的间距
    private String titleColor;          // 标题颜色
    private String subtitleColor;       // 副标题的颜色
    private int padding;                // 每个网格中的内容的padding

    /**
     * Values are stored as given, with no range checks, so zero or negative counts pass straight
     * through.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setSubtitleColor(String subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
