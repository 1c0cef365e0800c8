/*
 * A frame that shows one advertisement image, with an optional coloured tag label over it. Child
 * views are built lazily: the first bindAdvertise adds an ActiveView and a stroke ImageView, and
 * the tag layout is added only once an entry carries tag info. Each loaded bitmap goes to the
 * listener set by setActiveViewListener. The tag height, text size and padding setters only take
 * effect if called before the tag views are first built, since ensureTagViews reads them once.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.interfaces.IActiveViewRequestListener;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.flyme.activeview.listener.OnLoadImageListener;
import com.meizu.flyme.activeview.views.ActiveView;

public class AdvertiseItem extends FrameLayout {

    private LinearLayout tagLayout;
    private TextView tagText;
    private ActiveView activeView;
    private IActiveViewRequestListener activeViewListener;
    //tag View
    private int tagLayoutHeight = 0;
    /**
     * Zero means use the common_8sp dimension; any other value is a size in pixels.
     */
    private int tagTextSize = 0;
    /**
     * Zero keeps the common_5dp default for left and right padding.
     */
    private int customTagLayoutPaddingLR = 0;

    public AdvertiseItem(Context context) {
        super(context);
    }

    public AdvertiseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertiseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActiveViewListener(IActiveViewRequestListener listener) {
        this.activeViewListener = listener;
    }

    /**
     * Prefers the active-view URL and falls back to the plain image URL when it is null or empty.
     * On the first bind the image is loaded before the tag is built, so the tag views are added
     * later and draw above the image and stroke.
     */
    public void bindAdvertise(AdvertiseInfo data) {
        if (!TextUtils.isEmpty(data.getActiveViewUrl())) {
            loadImage(data.getActiveViewUrl());
        } else {
            loadImage(data.getImgUrl());
        }

        // Tag views are only touched when there is a tag to show or one already built; the second
        // case lets a reused item hide a tag left over from an earlier entry.
        if (data.getAdTagInfo() != null || tagLayout != null) {
            updateTag(data);
        }
    }

    private void updateTag(AdvertiseInfo data) {
        ensureTagViews();
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse;
        // the exception is logged, and the visibility and text set before it stay as they are.
        try {
            if (data.getAdTagInfo() != null) {
                tagLayout.setVisibility(VISIBLE);
                tagText.setText(data.getAdTagInfo().getText());
                tagLayout.setBackgroundColor(Color.parseColor(data.getAdTagInfo().getBgColor()));
                tagText.setTextColor(Color.parseColor(data.getAdTagInfo().getTextColor()));
            } else {
                tagText.setText("");
                tagLayout.setBackground(null);
                tagLayout.setVisibility(GONE);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error("RecommendationAdapter", "tag Color illegalArgumentException");
        }
    }

    private void loadImage(String imgUrl) {
        ensureActiveView();
        // The callback reads activeViewListener when it fires, so a listener set after loading
        // starts still gets the bitmap.
        activeView.setOnLoadImageListener(new OnLoadImageListener() {
            @Override
            public void onLoadFinished(int what, Bitmap bitmap) {
                if (activeViewListener != null)
                    activeViewListener.onActiveViewBitmap(bitmap);
            }
        });
        activeView.updateResource(imgUrl);
    }

    private void ensureTagViews() {
        if (tagLayout == null) {
            int tagLayoutPaddingLR = getResources().getDimensionPixelOffset(AppResources.DimenRes.common_5dp);//default padding
            if (customTagLayoutPaddingLR != 0) {
                tagLayoutPaddingLR = customTagLayoutPaddingLR;
            }
            // A height of 0 means none was set, so the common_16dp size is used; the width always
            // wraps the text.
            ViewGroup.LayoutParams tagLayoutLp = (tagLayoutHeight != 0) ?
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagLayoutHeight) :
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(AppResources.DimenRes.common_16dp));
            tagLayout = new LinearLayout(getContext());
            tagLayout.setGravity(Gravity.CENTER);
            tagLayout.setPadding(tagLayoutPaddingLR, 0, tagLayoutPaddingLR, 0);
            addView(tagLayout, tagLayoutLp);
        }

        if (tagText == null) {
            tagText = new TextView(getContext());
            LinearLayout.LayoutParams tagTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagText.setGravity(Gravity.CENTER);
            tagText.setLines(1);
            tagText.setEllipsize(TextUtils.TruncateAt.END);
            tagText.setIncludeFontPadding(false);
            // The size is applied as raw pixels; with no custom size, common_8sp is resolved to
            // pixels first.
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize == 0 ? getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.common_8sp) : tagTextSize);
            tagText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            tagLayout.addView(tagText, tagTextLp);
        }
    }

    private void ensureActiveView() {
        if (activeView == null) {
            activeView = new ActiveView(getContext());
            //动画异常情况下默认图。
            activeView.setDefaultImage(AppResources.DrawableRes.advertise_bg_color);
            // Copies this item's own layout size, so layout params must be set before the first
            // bind; WRAP_CONTENT in either direction becomes MATCH_PARENT so the image fills the
            // frame.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getLayoutParams().width, getLayoutParams().height);
            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            addView(activeView, lp);
            //draw stroke
            ImageView strokeView = new ImageView(getContext());
            strokeView.setImageResource(AppResources.DrawableRes.mz_item_image_background);
            // Added after the ActiveView with the same params, so the stroke is drawn over the
            // image at the same size.
            addView(strokeView, lp);
        }
    }

    /**
     * Does nothing until an image has been loaded, because the ActiveView is only created by the
     * first loadImage.
     */
    public void startActiveViewAnimation() {
        if (activeView != null) {
            activeView.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only pauses the animation; the ActiveView stays in place for the next attach.
        if (activeView != null) {
            activeView.pauseAnimation();
        }
    }

    public ActiveView getImageView() {
        return activeView;
    }


    /**
     * 设置tag框高度
     */
    public void setTagLayoutHeight(int height) {
        tagLayoutHeight = height;
    }

    /**
     * 设置文字大小
     */
    public void setTagTextSize(int size) {
        tagTextSize = size;
    }

    /**
     * 设置tagLayout左右的间距
     */
    public void setCustomTagLayoutPaddingLR(int padding) {
        this.customTagLayoutPaddingLR = padding;
    }

}
