/*
 * Wraps an icon ImageView and a ripple overlay ImageView, both inflated from a layout, and loads
 * remote images into the icon through Picasso. Every setImageUrl overload ends in the
 * five-argument version, which skips empty or repeated URLs, picks a placeholder, optionally
 * rounds corners, tags the request and attaches an ImageCallBack. On success that callback loads
 * the bitmap again inside an AsyncInteractor and hands it to the listener. On error it reports and
 * then removes a usage event keyed by URL and adapter tag. Static helpers pause, resume or cancel
 * requests by tag and empty Picasso's cache through reflection.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.AppCenterStyleable;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.reflect.ReflectionUtils;
import com.synoria.intl.appcenter.util.AppLog;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.io.IOException;

public class CloudImageView extends RelativeLayout {

    /**
     * Default request tag shared by every instance; pauseRequest and resumeRequest act only on
     * requests carrying it, so loads tagged with an updateTime are not paused.
     */
    private static String TAG = CloudImageView.class.getSimpleName();
    /**
     * Set before the load starts and never cleared, so a second call with the same URL returns
     * without loading again, whatever the first load's outcome.
     */
    private String mImageUrl;
    private ImageView iconIv;
    private ImageView rippleIv;
    private Drawable mImagePlaceHolder;
    private OnImageLoadListener mListener;

    public CloudImageView(Context context) {
        this(context, null);
    }

    public CloudImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.image_ripple_view, this, true);
        iconIv = findViewById(R.id.icon_iv);
        rippleIv = findViewById(R.id.ripple_iv);
        // Index 0 is read as the placeholder drawable and index 1 as a boolean that defaults to
        // true; false removes the ripple background. The TypedArray must be recycled after both
        // reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppCenterStyleable.Styleable.CloudImageView);
        mImagePlaceHolder = typedArray.getDrawable(0);
        if (mImagePlaceHolder != null) {
            iconIv.setImageDrawable(mImagePlaceHolder);
        }
        if (!typedArray.getBoolean(1, true)) {
            rippleIv.setBackground(null);
        }
        typedArray.recycle();
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url, String adapterTag) {
        setImageUrl(url, true, adapterTag);
    }

    public void setImageUrl(String url, boolean asRect, String adapterTag) {
        setImageUrl(url, asRect, adapterTag, null);
    }

    public void setImageUrl(String url, boolean asRect, String adapterTag, Drawable placeHolder) {
        setImageUrl(url, asRect, adapterTag, placeHolder, null);
    }

    public void setImageUrl(String url, boolean asRect, String adapterTag, Drawable placeHolderDrawable, Object updateTime) {
        // The null check on iconIv matters because the overridden background setters may run
        // before init has assigned it.
        if (!TextUtils.isEmpty(url) && !url.equals(mImageUrl) && iconIv != null) {
            mImageUrl = url;
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so transparency in the
            // source image is lost.
            RequestCreator creator = Picasso.with(getAppContext()).load(url).config(Bitmap.Config.RGB_565);
            // Placeholder precedence: the drawable passed to this call, then the one from XML,
            // then the gray rounded rectangle.
            if (placeHolderDrawable != null) {
                creator.placeholder(placeHolderDrawable);
            } else if (mImagePlaceHolder != null) {
                creator.placeholder(mImagePlaceHolder);
            } else {
                creator.placeholder(R.drawable.shape_rounded_rectangle_gray);
            }
            if (asRect) {
                creator.transform(new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.item_image_radius), 0));
            }
            // Requests given an updateTime are tagged with it, so only cancelRequest with that
            // same object can stop them.
            if (updateTime == null) {
                creator.tag(TAG);
            } else {
                creator.tag(updateTime);
            }
            // The listener is captured now, so a later setListener call does not reach a request
            // already in flight.
            creator.into(iconIv, new ImageCallBack(getAppContext(), adapterTag, mImageUrl, mListener));
        }
    }

    /**
     * Picasso's singleton and the callback keep the application context rather than the view's
     * context.
     */
    private Context getAppContext() {
        return getContext().getApplicationContext();
    }

    public static void pauseRequest(Context context) {
        Picasso.with(context).pauseTag(TAG);
    }

    public static void resumeRequest(Context context) {
        Picasso.with(context).resumeTag(TAG);
    }

    public static void cancelRequest(Context context, Object tag) {
        Picasso.with(context).cancelTag(tag);
    }

    public void setListener(OnImageLoadListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-null click listener sets the ripple drawable through setNoRipple(true); null clears
     * it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (l == null) {
            setNoRipple(false);
        } else {
            setNoRipple(true);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (iconIv != null) {
            iconIv.setImageDrawable(drawable);
        }
    }

    /**
     * These overrides send backgrounds to the icon instead of the layout itself; calls that arrive
     * before init has assigned iconIv are ignored.
     */
    @Override
    public void setBackground(Drawable d) {
        if (iconIv != null) {
            iconIv.setBackground(d);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (iconIv != null) {
            iconIv.setBackgroundResource(resId);
        }
    }

    public void setNoRipple(boolean visibility) {
        if (rippleIv != null) {
            rippleIv.setBackgroundResource(visibility ? R.drawable.mz_item_image_background : 0);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (iconIv != null) {
            iconIv.setScaleType(scaleType);
        }
    }

    public static void cleanImageCache(Context context) {
        clearPicassoCache(context);
    }

    /**
     * Reads Picasso's private "cache" field; only NoSuchFieldException is caught and logged.
     */
    public static void clearPicassoCache(Context context) {
        try {
            Object cache = ReflectionUtils.getFieldValue(Picasso.with(context.getApplicationContext()), "cache");
            ((Cache) cache).clear();
        } catch (NoSuchFieldException e) {
            AppLog.logException(e);
        }
    }

    public interface OnImageLoadListener {
        void onImageLoad(Bitmap bitmap);
    }

    /**
     * Static, so a pending request holds only the application context, URL, tag and listener, not
     * the view.
     */
    private static class ImageCallBack implements Callback {
        private String adapterTag;
        private String url;
        private Context context;
        private OnImageLoadListener mListener;

        public ImageCallBack(Context context, String adapterTag, String url, OnImageLoadListener listener) {
            this.adapterTag = adapterTag;
            this.url = url;
            this.context = context.getApplicationContext();
            mListener = listener;
        }

        @Override
        public void onSuccess() {
            if (mListener != null) {
                // Picasso's get() loads synchronously and can throw IOException, so it runs inside
                // the interactor; if it fails, the listener is not called.
                new AsyncInteractor(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance()) {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Picasso.with(context).load(url).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            mListener.onImageLoad(bitmap);
                        }
                    }
                }.execute();
            }
        }

        @Override
        public void onError() {
            // With URL img.png and adapter tag home, the key is "show_icon:img.png--home"; it is
            // reported first and then removed.
            DataReportService.reportEvent("show_icon:" + url + "--" + adapterTag, null);
            DataReportService.removeEvent("show_icon:" + url + "--" + adapterTag);
        }
    }

}
