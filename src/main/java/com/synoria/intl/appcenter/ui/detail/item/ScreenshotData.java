/*
 * Holds the detail a screenshot block belongs to and the preview images it shows; the image list
 * starts empty and, being final, is never replaced.
 */
package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.widget.PreviewImage;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's screenshots.
 */
public class ScreenshotData extends BlockItem<Void> {
    public AppDetailBean detail;
    public final List<PreviewImage> images = new ArrayList<>();
}
