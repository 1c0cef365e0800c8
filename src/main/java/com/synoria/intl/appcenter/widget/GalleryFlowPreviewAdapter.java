/*
 * Feeds the gallery an endless run of screenshots by reporting Integer.MAX_VALUE items while any
 * image is set, and mapping each position back into the list with a modulo. The constructor
 * registers the adapter with the PullToZoomGroup, which later asks it for the image count and the
 * full-size URLs when it opens the pager. Thumbnail loads carry one Picasso tag, so clearBitmaps
 * can cancel all of them in a single call.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The screenshots of a PullToZoomGroup's gallery, over and over so the gallery scrolls both ways
 * without end; each is a frame holding its image (id android.R.id.icon), named as the full-screen
 * pager's shared element for its index.
 */
public class GalleryFlowPreviewAdapter extends BaseAdapter {
    private static final String TAG = "HotApps.DetailGallery";
    private final Context context;
    private ArrayList<PreviewImage> images = new ArrayList<>();

    public GalleryFlowPreviewAdapter(Context context, PullToZoomGroup group) {
        this.context = context;
        // toStaus3 reads this field and returns early while it is null.
        group.previewAdapter = this;
    }

    public void setImages(ArrayList<PreviewImage> images) {
        this.images = images;
    }

    int getImageCount() {
        return images.size();
    }

    /**
     * Full-size URLs in list order, so an index taken modulo the count points at the same
     * screenshot in the pager.
     */
    ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (PreviewImage image : images) {
            urls.add(image.image);
        }
        return urls;
    }

    /** Stops the images' loads. */
    public void clearBitmaps() {
        Picasso.with(context).cancelTag(TAG);
    }

    @Override
    public int getCount() {
        // An empty list must report 0 items, because getItem would otherwise take a modulo by zero
        // and throw ArithmeticException.
        return images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public PreviewImage getItem(int position) {
        // With 3 images, position 7 maps to 7 % 3 = 1, the second image.
        return images.get(position % images.size());
    }

    @Override
    public long getItemId(int position) {
        // The raw position is the id, so each repeat of an image has its own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewImage preview = getItem(position);
        FrameLayout frame = (FrameLayout) convertView;
        ImageView image;
        if (frame == null) {
            frame = new FrameLayout(context);
            image = new ImageView(context);
            image.setId(android.R.id.icon);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A recycled frame already holds its ImageView, which is found again by its id.
            image = (ImageView) frame.findViewById(android.R.id.icon);
        }
        // Set again on every call, because a recycled frame may still carry an earlier image's
        // width.
        frame.setLayoutParams(new Gallery.LayoutParams(preview.width, ViewGroup.LayoutParams.MATCH_PARENT));
        // With 3 images, position 7 is named "detail:header:image1", the same name toStaus3 builds
        // for index 1.
        image.setTransitionName("detail:header:image" + position % images.size());
        Picasso.with(context).load(preview.small).tag(TAG).into(image);
        return frame;
    }
}
