package com.meizu.customizecenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meizu.customizecenter.common.helper.image.ImageLoader;

/**
 * One picture of the scroll-to-zoom gallery. It loads the picture at the URL it is given and
 * loads nothing again while the URL stays the same.
 */
public class STZGVGelleryImageview extends ImageView {

    private String imageUrl;

    public STZGVGelleryImageview(Context context) {
        super(context);
    }

    public STZGVGelleryImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the picture at url; null or empty clears the view.
     */
    public void setImageUrl(String url) {
        if (TextUtils.equals(url, imageUrl)) {
            return;
        }
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage(url, this, ImageLoader.getPreviewOptions());
        }
    }

    /**
     * Drops the picture, so the view holds no bitmap until a URL is set again.
     */
    public void release() {
        imageUrl = null;
        setImageDrawable(null);
    }
}
