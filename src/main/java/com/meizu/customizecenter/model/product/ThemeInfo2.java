/*
 * Theme fields such as name, count, current and original price, size, visibility and a timestamp,
 * each set through a setter without checks. PageStats and BaseHomeInfo are not Serializable, so
 * Java serialization skips their fields. On reading, PageStats's no-arg constructor runs again, so
 * the stats come back as an empty map with position -1.
 */
package com.meizu.customizecenter.model.product;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.io.Serializable;

/**
 * Plain holder for theme data; author and path have setters but no getters here.
 * model.theme.ThemeInfo extends it with the online fields.
 */
public class ThemeInfo2 extends BaseHomeInfo implements Serializable {

    private String name;
    private String author;
    private int count;
    /**
     * Prices are doubles, so amounts such as 0.1 are not exact; no currency or rounding rule is
     * applied here.
     */
    private double price;
    private double originalPrice;
    /**
     * A long value whose unit is not fixed by this class.
     */
    private long size;
    private String path;
    private boolean visible;
    private long timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
