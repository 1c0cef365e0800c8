package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 壁纸预览层: lies over the wallpaper pager of the wallpaper screen and shows what a wallpaper
 * looks like in use. Preview types:
 * <ul>
 * <li>0: the wallpaper under the lock screen clock; 1: the wallpaper under the home screen
 * icons;</li>
 * <li>2, 3, 4 (setting mode): the wallpaper about to be set on the lock screen, the home screen or
 * both, as a card, with the switch that blurs the wallpaper set;</li>
 * <li>5: setting mode is left (after an apply, or with back), then 6 follows; 6: no preview.</li>
 * </ul>
 * Types 5 and 6 are reported to the {@link PreviewTypeChangedListener}; a change of the blur switch
 * is sent to the handler as message 12 with the new state in obj.
 */
public class WallpaperPreviewLayout extends FrameLayout {
    public static final int TYPE_LOCK_SCREEN = 0;
    public static final int TYPE_LAUNCHER = 1;
    public static final int TYPE_SETTING_LOCK_SCREEN = 2;
    public static final int TYPE_SETTING_LAUNCHER = 3;
    public static final int TYPE_SETTING_BOTH = 4;
    public static final int TYPE_SETTING_DONE = 5;
    public static final int TYPE_NONE = 6;

    /** Message to the handler when the blur switch changes. */
    public static final int MSG_BLUR_CHANGED = 12;

    /** Blur of the home screen wallpaper: radius on a copy scaled down by BLUR_SCALE. */
    private static final int BLUR_SCALE = 4;
    private static final int BLUR_RADIUS = 30;

    private DigitalClockAndWeatherForLockScreen lockClock;
    private ImageView launcherIcons;
    private View settingPanel;
    private ImageView settingWallpaper;
    private ImageView settingLauncherIcons;
    private CompoundButton blurSwitch;

    private int previewType = TYPE_NONE;
    private volatile boolean blurEnabled;
    private volatile Uri currentWallpaperUri;
    private Bitmap settingBitmap;
    private Bitmap blurredSettingBitmap;
    private Handler handler;
    private PreviewTypeChangedListener listener;

    public WallpaperPreviewLayout(Context context) {
        this(context, null);
    }

    public WallpaperPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, AppResources.LayoutRes.wallpaper_preview_layout, this);
        lockClock = (DigitalClockAndWeatherForLockScreen) findViewById(AppResources.Ids.preview_lock_clock);
        launcherIcons = (ImageView) findViewById(AppResources.Ids.preview_launcher_icons);
        settingPanel = findViewById(AppResources.Ids.preview_setting_panel);
        settingWallpaper = (ImageView) findViewById(AppResources.Ids.preview_setting_wallpaper);
        settingLauncherIcons = (ImageView) findViewById(AppResources.Ids.preview_setting_launcher_icons);
        blurSwitch = (CompoundButton) findViewById(AppResources.Ids.preview_blur_switch);
        blurSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onBlurChanged(isChecked);
            }
        });
        showPreviewType();
    }

    public void setPreviewTypeChangedListener(PreviewTypeChangedListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getPreviewType() {
        return previewType;
    }

    /**
     * Shows the given preview type. Entering setting mode loads the current wallpaper into the
     * card; types 5 and 6 are passed on to the listener.
     */
    public void setPreviewType(int type) {
        boolean wasSetting = isSettingMode();
        previewType = type;
        if (isSettingMode() && !wasSetting) {
            loadSettingWallpaper();
        } else if (!isSettingMode() && wasSetting) {
            // Set back without a message: it is not the user's choice.
            blurEnabled = false;
            blurSwitch.setChecked(false);
        }
        showPreviewType();
        if ((type == TYPE_SETTING_DONE || type == TYPE_NONE) && listener != null) {
            listener.onApplyStateChanged(type);
        }
        // Setting mode left, no preview is shown.
        if (type == TYPE_SETTING_DONE) {
            setPreviewType(TYPE_NONE);
        }
    }

    public boolean isSettingMode() {
        return previewType == TYPE_SETTING_LOCK_SCREEN || previewType == TYPE_SETTING_LAUNCHER
                || previewType == TYPE_SETTING_BOTH;
    }

    /**
     * Back steps out of setting mode first, then out of a preview; only with no preview shown may
     * the screen itself go back.
     */
    public boolean canGoBack() {
        if (isSettingMode()) {
            setPreviewType(TYPE_SETTING_DONE);
            return false;
        }
        if (previewType == TYPE_LOCK_SCREEN || previewType == TYPE_LAUNCHER) {
            setPreviewType(TYPE_NONE);
            return false;
        }
        return true;
    }

    /**
     * Drops the preview (and setting mode), e.g. when another wallpaper is paged in.
     */
    public void reset() {
        setPreviewType(TYPE_NONE);
    }

    /** True while the blur switch of setting mode is on. */
    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    /**
     * Colour of the lock screen clock, taken from the wallpaper so that it stays readable.
     */
    public void setColor(int color) {
        lockClock.setTextColor(color);
    }

    /** The home screen icons drawn over the wallpaper; null clears them. */
    public void setLauncherIcons(Bitmap icons) {
        launcherIcons.setImageBitmap(icons);
        settingLauncherIcons.setImageBitmap(icons);
    }

    public void setLauncherIcons(int drawableRes) {
        launcherIcons.setImageResource(drawableRes);
        settingLauncherIcons.setImageResource(drawableRes);
    }

    /**
     * The wallpaper that setting mode shows. May be called from any thread; it is read when
     * setting mode starts.
     */
    public void setCurrentWallpaperUri(Uri uri) {
        currentWallpaperUri = uri;
    }

    /**
     * The wallpaper as it is to be set with the blur switch on: blurred, at its own size. With
     * the switch off it is returned as it is. Runs on the applying thread.
     */
    public Bitmap setBitmap(Bitmap bitmap) {
        if (!blurEnabled || !SystemUtils.isBitmapValid(bitmap)) {
            return bitmap;
        }
        return blurred(bitmap);
    }

    private static Bitmap blurred(Bitmap bitmap) {
        Bitmap small = SystemUtils.scaleBitmap(bitmap, bitmap.getWidth() / BLUR_SCALE, bitmap.getHeight() / BLUR_SCALE);
        Bitmap blurredSmall = BitmapBlurUtil.blur(small, BLUR_RADIUS);
        if (small != bitmap && small != blurredSmall) {
            small.recycle();
        }
        return SystemUtils.scaleBitmap(blurredSmall, bitmap.getWidth(), bitmap.getHeight());
    }

    private void onBlurChanged(boolean enabled) {
        if (blurEnabled == enabled) {
            return;
        }
        blurEnabled = enabled;
        showSettingWallpaper();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_BLUR_CHANGED;
            msg.obj = enabled;
            handler.sendMessage(msg);
        }
    }

    private void loadSettingWallpaper() {
        settingBitmap = null;
        blurredSettingBitmap = null;
        settingWallpaper.setImageDrawable(null);
        final Uri uri = currentWallpaperUri;
        if (uri == null) {
            return;
        }
        ImageSize size = new ImageSize(Math.max(1, getWidth() / 2), Math.max(1, getHeight() / 2));
        ImageLoader.getInstance().loadImage(uri.toString(), size, ImageLoader.getPreloadOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A load that finishes after setting mode was left, or for another
                        // wallpaper, is dropped.
                        if (isSettingMode() && uri.equals(currentWallpaperUri)) {
                            settingBitmap = loadedImage;
                            showSettingWallpaper();
                        }
                    }
                });
    }

    private void showSettingWallpaper() {
        if (!SystemUtils.isBitmapValid(settingBitmap)) {
            return;
        }
        if (blurEnabled && blurredSettingBitmap == null) {
            blurredSettingBitmap = blurred(settingBitmap);
        }
        settingWallpaper.setImageBitmap(blurEnabled ? blurredSettingBitmap : settingBitmap);
    }

    private void showPreviewType() {
        boolean setting = isSettingMode();
        lockClock.setVisibility(previewType == TYPE_LOCK_SCREEN ? VISIBLE : GONE);
        launcherIcons.setVisibility(previewType == TYPE_LAUNCHER ? VISIBLE : GONE);
        settingPanel.setVisibility(setting ? VISIBLE : GONE);
        settingLauncherIcons.setVisibility(setting && previewType != TYPE_SETTING_LOCK_SCREEN ? VISIBLE : GONE);
        if (setting) {
            showSettingWallpaper();
        }
    }

    /**
     * Told when the preview leaves setting mode (5) or is dropped (6).
     */
    public interface PreviewTypeChangedListener {
        void onApplyStateChanged(int state);
    }
}
