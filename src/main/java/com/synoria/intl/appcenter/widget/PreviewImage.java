package com.synoria.intl.appcenter.widget;

/**
 * A screenshot in a gallery: its thumbnail and full image URLs, its size in the gallery and where
 * it sits on the screen.
 */
public class PreviewImage {
    public String small;
    public String image;
    public int width;
    public int height;
    public int x;
    public int y;
}
