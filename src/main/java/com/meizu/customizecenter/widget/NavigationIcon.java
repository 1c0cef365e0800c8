/*
 * Specializes NetImageView for navigation icons. It shows an oval placeholder and turns each
 * loaded bitmap into a state drawable that darkens while pressed. When a temporary detach ends and
 * the view has no tag, it loads its imageUrl again.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.imagepipeline.request.ImageRequest;
import com.meizu.customizecenter.AppResources;

public class NavigationIcon extends NetImageView {

    public NavigationIcon(Context context) {
        super(context);
    }

    public NavigationIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NavigationIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public ImageRequest createImageRequest(String url) {
        return null;
    }

    @Override
    public Drawable createPlaceholderDrawable() {
        return getContext().getResources().getDrawable(AppResources.DrawableRes.oval_bg, null);
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // The pressed copy gets 20% translucent black through SRC_ATOP, which tints only the
        // bitmap's non-transparent pixels.
        int pressedColor = getContext().getResources().getColor(AppResources.ColorIds.translucent_20_black);
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressedDrawable = new BitmapDrawable(getResources(), bitmap);
        pressedDrawable.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        BitmapDrawable normalDrawable = new BitmapDrawable(bitmap);
        stateDrawable.addState(new int[]{}, normalDrawable);
        setImageDrawable(stateDrawable);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Untagged views reload imageUrl, a field inherited from NetImageView.
        if (getTag() == null) {
            setImageUrl(imageUrl);
        }
    }

}
