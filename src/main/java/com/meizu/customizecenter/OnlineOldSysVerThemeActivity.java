/*
 * Shows the details of an online theme made for an older system version and starts its download as
 * soon as the details arrive. loadData calls loadThemeInfo, whose parse listener stores the
 * response code, message and redirect in fields; showTheme then reads those fields to reload from
 * a redirect, fill the views, or report a server error. After populateViews, the first preview
 * image is fetched from a helper thread and reduced to a muted color and a blurred backdrop. The
 * color is posted to ColorHandler, which applies it through applyThemeColor. onDestroy interrupts
 * the loader thread and releases the download view, animator and blurred bitmap.
 */
package com.meizu.customizecenter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.meizu.customizecenter.adapter.ScrollToZoomGalleryAdapter;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.theme.ThemeLabel;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.OnlineThemeDownloadView;
import com.meizu.customizecenter.widget.STZGVGallery;
import com.meizu.customizecenter.widget.STZGVListView;
import com.meizu.customizecenter.widget.ScrollToZoomGroupView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnlineOldSysVerThemeActivity extends BaseLoadActivity implements AdapterView.OnItemClickListener {
    private STZGVListView listView;
    private ScrollToZoomGroupView scrollToZoomGroupView;
    private STZGVGallery gallery;
    private ScrollToZoomGalleryAdapter adapter;
    private FrameLayout galleryBgLayout;
    private OnlineThemeDownloadView downloadView;

    private View historyHeaderView;
    private TextView historyTitleView, historyPublisherView, historySizeView, actionBarTitleView;
    private TextView oldSysVerTipView;
    private String packageName;
    private int packageOs;
    /**
     * Thread started by loadThumbnail to begin the image fetch; onDestroy interrupts it unless it
     * is already interrupted.
     */
    private Thread imageLoadThread;
    /**
     * Downscaled, blurred copy of the first preview image, owned by this activity and recycled in
     * releaseResources after the gallery background is detached.
     */
    private Bitmap blurredBitmap;
    /**
     * Wraps blurredBitmap; built by applyBitmapTint and faded in as the gallery background by
     * applyThemeColor, so it is null until a tint has succeeded.
     */
    private Drawable backgroundDrawable;
    private ObjectAnimator alphaAnimator;
    private String thumbnailUrl, eventPath;

    private ArrayList<ThemeLabel> images = new ArrayList<>();
    private ThemeInfo themeInfo = new ThemeInfo();
    private ColorHandler colorHandler = null;

    /**
     * Closes the screen when the download view reports event code 4, setting finishRequested
     * first; every other event is ignored.
     */
    private OnlineThemeDownloadView.IOptDownloadListener downloadListener = new OnlineThemeDownloadView.IOptDownloadListener() {
        @Override
        public void onDownloadAction(int event) {
            switch (event) {
                case 4:
                    finishRequested = true;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean finishRequested = false;

    /**
     * Muted color taken from the first preview image; it is 0 (fully transparent) until the first
     * ColorHandler message arrives, and it is read by blurBitmap, populateViews and
     * updateStatusBarStyle.
     */
    private int themeColor = 0;

    /**
     * Detail URL read from preferences, replaced by the server's redirect URL on a 300 response so
     * that the next request goes there.
     */
    private String requestUrl;
    private CustomizeRequest<Void> request;
    /**
     * Written by the parse listener in loadThemeInfo and read by showTheme, which branches on the
     * code.
     */
    private int responseCode;
    private String responseMessage;
    private String redirectUrl;

    public OnlineOldSysVerThemeActivity() {
        pageName = "OnlineOldSysVerThemeActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowActionBarDivider(false);

        eventPath = getIntent().getStringExtra("event_path");

        if (finishRequested) {
            finishRequested = false;
            finish();
        } else {
            getSupportActionBar().setBackgroundDrawable(null);
            // The start event is logged only on a fresh start, not when the activity is recreated
            // from saved state; position is added only when the intent carries one, since -1 marks
            // it absent.
            if (savedInstanceState == null) {
                Map<String, String> property = new HashMap<String, String>();
                property.put("event_path", eventPath);
                property.put("package_name", packageName);
                if (getIntent().getIntExtra("position", -1) != -1) {
                    property.put("position", String.valueOf(getIntent().getIntExtra("position", -1)));
                }
                CustomizeCenterApplication.getCacheHelper().onEvent("start_flyme4_online_theme_activity", pageName, property);
            }
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("event_path", eventPath);
            // downloadView must already exist here, so this relies on createContentView, its only
            // assignment, having run during super.onCreate.
            downloadView.setProperties(properties);
            // The handler is created on the main thread here, so a color posted from the image
            // callback is applied on the main thread.
            colorHandler = new ColorHandler(this);
        }
    }

    @Override
    public void onDestroy() {
        if (imageLoadThread != null && !imageLoadThread.isInterrupted()) {
            imageLoadThread.interrupt();
        }
        releaseDownloadView();
        if (scrollToZoomGroupView != null) {
            releaseResources();
        }
        adapter.recycleHolders();
        super.onDestroy();
    }

    private void initFromIntent() {
        // requestUrl comes from preferences, not the intent; the package name and package OS come
        // from the intent, with OS 0 when the extra is absent.
        requestUrl = PrefUtil.getString(this, "THEME_ONLINE_DETAIL_URL_KEY");
        packageName = getIntent().getStringExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue());
        packageOs = getIntent().getIntExtra("THEME_PACKAGE_OS", 0);
    }

    @Override
    protected View createContentView() {
        // Intent data is read first because the tip text below formats packageOs into its string.
        initFromIntent();
        View v = getLayoutInflater().inflate(R.layout.activity_online_theme, null);
        scrollToZoomGroupView = (ScrollToZoomGroupView) v.findViewById(R.id.scroll_to_zoom_group_view);
        scrollToZoomGroupView.setCanScroll(false);
        galleryBgLayout = scrollToZoomGroupView.getSTZGVGalleryBGLayout();
        gallery = scrollToZoomGroupView.getSTZGVGallery();
        // The adapter shares the images list, so populateViews only refills that list and notifies
        // the adapter.
        adapter = new ScrollToZoomGalleryAdapter(this, images, scrollToZoomGroupView);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(this);

        listView = scrollToZoomGroupView.getSTZGVListView();
        listView.setVerticalScrollBarEnabled(false);

        historyHeaderView = getLayoutInflater().inflate(R.layout.theme_online_history_header, null);
        historyTitleView = (TextView) historyHeaderView.findViewById(R.id.online_theme_history_title);
        historyPublisherView = (TextView) historyHeaderView.findViewById(R.id.online_theme_history_publisher);
        historySizeView = (TextView) historyHeaderView.findViewById(R.id.online_theme_history_size);
        oldSysVerTipView = (TextView) historyHeaderView.findViewById(R.id.old_sys_ver_theme_tip_tv);
        oldSysVerTipView.setText(getString(R.string.old_sys_ver_theme_tip, packageOs));
        listView.addHeaderView(historyHeaderView);
        // No list adapter is set, so the list shows only the history header.
        listView.setAdapter(null);

        downloadView = (OnlineThemeDownloadView) v.findViewById(R.id.online_theme_downloadview);
        downloadView.setOnDownloadListener(downloadListener);
        return v;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only with RESULT_OK. Code 1000 goes to the download view's account
        // auth helper. Code 1001 is the preview screen started in onItemClick, and its chosen
        // position is restored in the gallery, with 0 when the extra is missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    downloadView.getAccountAuthHelper().onActivityResult(requestCode, resultCode, data);
                    break;
                case 1001:
                    if (data != null) {
                        int index = data.getIntExtra("extra_preview_position", 0);
                        gallery.setSelection(index);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void loadData(boolean loadMore) {
        loadThemeInfo();
    }

    /**
     * Called by the download view when a purchase failed: the price may have changed, so the
     * details are loaded again.
     */
    public void onPaymentFailed() {
        loadThemeInfo();
    }

    public void loadThemeInfo() {
        // Any earlier request is cancelled first, so a stale response cannot overwrite the shared
        // response fields or run showTheme twice.
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
        showLoading();
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                hideLoading();
                // Network errors get no error view here; any other error shows a message built
                // from the error.
                if (!ErrorMessages.isNetworkError(error)) {
                    showNetworkError(request.getUrl(), 0, ErrorMessages.getErrorMessage(error, OnlineOldSysVerThemeActivity.this));
                }
            }
        });

        // The URL is built from requestUrl, which may be a redirect target, with trial parameters
        // for the current packageName and packageOs.
        request = new CustomizeRequest<>(UrlBuilder.buildUrl(true, requestUrl, ThemeRequestBuilder.buildTrialParams(this, packageName, packageOs)), errorListener,
                new Response.Listener<Void>() {

                    @Override
                    public void onResponse(Void result) {
                        onThemeLoaded(result);
                    }

                    public void onThemeLoaded(Void result) {
                        showTheme();
                    }
                }, new CustomizeRequest.OnParseListener<Void>() {
            @Override
            public Void parse(final String response) {
                // These assignments feed showTheme; parse returns null because the request carries
                // no typed result.
                responseCode = JsonParser.getCode(response);
                responseMessage = JsonParser.getMessage(response);
                redirectUrl = JsonParser.getRedirect(response);
                parseThemeInfo(JsonParser.getValue(response));

                return null;
            }
        });

        CustomizeCenterApplication.getRequestManager().addRequest(request, true);
    }

    private void parseThemeInfo(String value) {

        // Theme data is parsed only for code 200. packageName is replaced by the server's value,
        // so later reloads, such as the one after a failed payment, ask for that package.
        if (responseCode == 200) {
            themeInfo = JsonParser.parseThemeDetail(value);
            themeInfo.setPackageOs(packageOs);
            packageName = themeInfo.getPackageName();
        }
    }

    private void showTheme() {
        // Code 300 sends a new request to the redirect URL, and every further 300 does the same.
        // Code 200 shows the theme and starts the download at once. Any other code shows a server
        // error with the code and message.
        if (responseCode == 300) {
            requestUrl = redirectUrl;
            loadData(false);
        } else if (responseCode == 200) {
            showContent();

            downloadView.setThemeInfo(themeInfo);

            populateViews();

            downloadView.setOldSysVerTheme(true);
            downloadView.startDownload();

        } else {
            dismissLoading();
            showServerError(request.getUrl(), responseCode, responseMessage);
        }
    }

    private void populateViews() {
        // The list is cleared first so that a reload does not append a second copy of the images.
        images.clear();
        for (int i = 0; i < themeInfo.getImages().length; i++) {
            images.add(themeInfo.getImages()[i]);
        }
        adapter.notifyDataSetChanged();

        int total = gallery.getCount();
        // A gallery count of Integer.MAX_VALUE means an endless gallery. The start is its middle,
        // rounded down to a multiple of the image count so that the position modulo the count is
        // 0. With 4 images: 2147483647 / 2 = 1073741823, 1073741823 % 4 = 3, so start =
        // 1073741820.
        if (total == Integer.MAX_VALUE && images.size() > 0) {
            int start = total / 2;

            start = start - start % images.size();
            gallery.setSelection(start, false);
        }
        // The backdrop is fetched only when there are at least two images, using the first image's
        // icon URL.
        if (images.size() > 1) {
            thumbnailUrl = images.get(0).getIconUrl();
            loadThumbnail(thumbnailUrl);
        }

        historyTitleView.setText(themeInfo.getName());
        historyPublisherView.setText(themeInfo.getPublisher());
        historySizeView.setText(SystemUtils.formatSize(this, themeInfo.getSize()));

        View actionBarView = getLayoutInflater().inflate(R.layout.online_theme_actionbar_title, null);
        actionBarTitleView = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        // The title starts fully transparent and takes the current themeColor, which is still 0 on
        // a first load.
        actionBarTitleView.setBackgroundColor(themeColor);
        actionBarTitleView.setText(themeInfo.getName());
        actionBarTitleView.setAlpha(0.f);
        getSupportActionBar().setCustomView(actionBarView);
        // show custom view and home-as-up
        getSupportActionBar().setDisplayOptions(20);
    }

    private void loadThumbnail(final String url) {
        // The fetch is started off the main thread. The activity is passed through a WeakReference
        // so that a pending fetch does not keep a destroyed activity alive.
        imageLoadThread = new Thread() {
            @Override
            public void run() {
                super.run();
                ImageLoader.getInstance().getPipeline().fetchDecodedImage(url, 90, 160, createImageSubscriber(new WeakReference(OnlineOldSysVerThemeActivity.this)), OnlineOldSysVerThemeActivity.this.getApplicationContext());
            }
        };

        imageLoadThread.start();
    }

    private BaseDataSubscriber<CloseableReference<CloseableImage>> createImageSubscriber(final WeakReference activityRef) {
        return new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Logger.debug("yy", "onBackPressed:" + Thread.currentThread().getName());
                // The result is used only once the data source has finished and the activity still
                // exists. The reference is closed afterwards whether or not it held a bitmap, so
                // the pipeline can free it.
                if (dataSource.isFinished() && activityRef.get() != null) {
                    OnlineOldSysVerThemeActivity activity = (OnlineOldSysVerThemeActivity) activityRef.get();
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    if ((result != null) && (result.get() instanceof CloseableBitmap)) {
                        activity.applyBitmapTint(((CloseableBitmap) result.get()).getUnderlyingBitmap());
                    }
                    CloseableReference.closeSafely(result);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        };
    }

    private void applyBitmapTint(Bitmap bitmap) {
        // Falls back to the seagreen color resource when Palette finds no muted color.
        int color = getResources().getColor(R.color.mz_theme_color_seagreen);
        try {
            Palette palette = Palette.generate(bitmap);
            color = palette.getMutedColor(color);

            blurredBitmap = blurBitmap(bitmap);
            backgroundDrawable = new BitmapDrawable(getResources(), blurredBitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } finally {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = color;
            colorHandler.sendMessage(message);
        }
    }

    private Bitmap blurBitmap(Bitmap bitmap) {
        // Layers the image under a theme-color layer at alpha 50 of 255. themeColor is 0
        // (transparent) until a color has been applied, so on a first load this layer adds no
        // tint.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(bitmap), new ColorDrawable(themeColor)});
        ((ColorDrawable) layerDrawable.getDrawable(1)).setAlpha(50);
        // Drawing into a bitmap 1/20 of the screen size in each dimension (54 x 96 on a 1080 x
        // 1920 screen) shrinks the image before blurring, and bitmap filtering smooths the
        // scale-down.
        Bitmap outBitmap = Bitmap.createBitmap(SystemUtils.getScreenWidth() / 20,
                SystemUtils.getScreenHeight() / 20, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(outBitmap);
        layerDrawable.setBounds(0, 0, SystemUtils.getScreenWidth() / 20,
                SystemUtils.getScreenHeight() / 20);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        layerDrawable.draw(canvas);
        Bitmap blurred = BitmapBlurUtil.blur(outBitmap, 30);
        // outBitmap is recycled once blur has returned; the caller keeps the returned bitmap in
        // blurredBitmap.
        outBitmap.recycle();

        return blurred;
    }

    /**
     * apply color extracted from image
     *
     * @param color primary color of image
     */
    private void applyThemeColor(int color) {
        // themeColor is set first because updateStatusBarStyle reads it.
        themeColor = color;
        updateStatusBarStyle();
        // The background is set even when backgroundDrawable is null; when it is present, it fades
        // from alpha 0 to 255 over 500 ms.
        galleryBgLayout.setBackground(backgroundDrawable);
        if (backgroundDrawable != null) {
            alphaAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(500);
            alphaAnimator.start();
        }
        downloadView.setOperationBtnBackgroundColor(color);
    }

    private void updateStatusBarStyle() {
        // Weighted luma (0.299 R + 0.587 G + 0.114 B) gives a value from 0 to 255, where higher
        // means brighter. At 192 or more, the status bar icons turn dark and the back arrow is
        // tinted black. For example, gray (200, 200, 200) gives 200 and dark icons, while (128,
        // 128, 128) gives 128 and light icons.
        double darknessRatio = Color.red(themeColor) * 0.299 + Color.green(themeColor) * 0.587 + Color.blue(themeColor) * 0.114;
        Drawable backDrawable = getResources().getDrawable(R.drawable.mz_titlebar_ic_back_light);
        int color = getResources().getColor(R.color.black);
        if (Double.compare(darknessRatio, 192) >= 0) {
            SystemUtils.setStatusBarDarkIcon(true, OnlineOldSysVerThemeActivity.this);
            backDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            SystemUtils.setStatusBarDarkIcon(false, OnlineOldSysVerThemeActivity.this);
        }
        getSupportActionBar().setHomeAsUpIndicator(backDrawable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof STZGVGallery) {
            // Only gallery clicks count, and only while the gallery reports clicks enabled. The
            // preview screen gets all images and the clicked position and is started with code
            // 1001, so its result comes back through onActivityResult.
            boolean intercept = ((STZGVGallery) parent).isClickEnabled();

            if (intercept) {
                gallery.setSelection(position);
                Intent intent = new Intent();
                intent.setClass(OnlineOldSysVerThemeActivity.this, OnlineThemeImageActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<ThemeLabel> imageLabels = new ArrayList<>();
                for (int i = 0; i < themeInfo.getImages().length; i++) {
                    imageLabels.add(themeInfo.getImages()[i]);
                }
                bundle.putParcelableArrayList("EXTRA_IMAGE_ARRAY", imageLabels);
                bundle.putInt("EXTRA_IMAGE_INDEX", position);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("event_path", pageName);
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.shrink_fade_in_center, -1);
            }
        }
    }

    private void releaseDownloadView() {
        if (downloadView != null) {
            downloadView.release();
        }
    }

    private void releaseResources() {
        // The fade is ended before the background is detached and the blurred bitmap recycled, so
        // nothing draws the bitmap after it is recycled.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }

        if (galleryBgLayout != null) {
            galleryBgLayout.setBackground(null);
        }

        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
        }
    }

    /**
     * Handler used to change colors after the image detail info is loaded.
     * Static nested class to avoid leak activity
     */
    private static class ColorHandler extends Handler {

        private WeakReference<OnlineOldSysVerThemeActivity> activityRef;

        public ColorHandler(OnlineOldSysVerThemeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once the activity has been collected; what 1 carries the color
            // in arg1 for applyThemeColor.
            OnlineOldSysVerThemeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.applyThemeColor(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
