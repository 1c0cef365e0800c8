package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Image view that loads its picture from an address through the image pipeline. The placeholder
 * shows until the bitmap arrives; a bitmap for an address that was replaced meanwhile is
 * dropped. Subclasses may build their own request, placeholder and way of showing the bitmap.
 */
public class NetImageView extends ImageView {

    protected String imageUrl;
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        setImageDrawable(createPlaceholderDrawable());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = createImageRequest(url);
        if (request == null) {
            request = ImageRequest.fromUri(url);
        }
        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap after this call, so a copy is kept.
                if (bitmap != null && TextUtils.equals(url, imageUrl)) {
                    applyBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * The request for url; null asks for the plain request of the address.
     */
    public ImageRequest createImageRequest(String url) {
        return ImageRequest.fromUri(url);
    }

    public Drawable createPlaceholderDrawable() {
        return null;
    }

    public void applyBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
