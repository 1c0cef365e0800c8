/*
 * Binds the header row of a collection list. When the collection has an image URL, it shows the
 * image, an optional fading background and optional detail text; otherwise it collapses the row.
 * The row height from the inflated layout is kept, so a collapsed, recycled holder can later be
 * restored to full height.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.ui.main.CollectionViewHolder;
import com.synoria.intl.appcenter.widget.CloudImageView;

public class CollectionHeaderViewHolder extends CollectionViewHolder {

    private final CloudImageView.OnImageLoadListener imageLoadListener;
    private View imageGroup;
    private CloudImageView image;
    private TextView detailView;
    private final int headerHeight;

    public CollectionHeaderViewHolder(ViewGroup parent, CloudImageView.OnImageLoadListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_header,
                parent, false));
        imageLoadListener = listener;
        imageGroup = itemView.findViewById(R.id.ch_image_group);
        image = (CloudImageView) itemView.findViewById(R.id.ch_image);
        detailView = (TextView) itemView.findViewById(R.id.ch_detail);
        // This is the height declared in the layout, read once. The collapse branch overwrites the
        // live layout params, so this field is the only record of the full height.
        headerHeight = itemView.getLayoutParams().height;
    }

    @Override
    public void bind(CollectionBean item) {
        // No background and no text color are passed, so the current background and text color
        // stay as they are.
        bindDataWithBackground(item, null, null);
    }

    public void bindDataWithBackground(CollectionBean item, Drawable background,
                                       Integer textColor) {
        if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
            ViewGroup.LayoutParams shownParams = itemView.getLayoutParams();
            // The full height is restored only if an earlier bind collapsed this holder, so no
            // layout update is made otherwise.
            if (shownParams.height != headerHeight) {
                shownParams.height = headerHeight;
                itemView.setLayoutParams(shownParams);
            }
            itemView.setVisibility(View.VISIBLE);
            if (background != null) {
                // Fades from transparent to the given background over 500 ms instead of switching
                // at once.
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                        new
                                ColorDrawable(Color.TRANSPARENT),
                        background});
                imageGroup.setBackgroundDrawable(transitionDrawable);
                transitionDrawable.startTransition(500);
            }
            if (!TextUtils.isEmpty(item.imageUrl)) {
                image.setListener(imageLoadListener);
                image.setImageUrl(item.imageUrl, true, "");
            } else {
                image.setVisibility(View.GONE);
            }
            // A null color keeps the color the text view already has.
            if (textColor != null) {
                detailView.setTextColor(textColor);
            }
            if (!TextUtils.isEmpty(item.detail)) {
                detailView.setText(item.detail);
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }
        } else {
            // collapse the header when there is no image
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The height is set to 1 px and the row is hidden. A recycled holder keeps this state
            // until a later bind with an image restores headerHeight.
            params.height = 1;
            itemView.setLayoutParams(params);
            itemView.setVisibility(View.GONE);
        }
    }
}
