/*
 * Shows a swipeable pager of wallpaper previews and lets the user download one, preview it on the
 * lock screen or launcher, and apply it. The list comes from a static holder in BitmapBlurUtil,
 * and the presenter appends further pages to it. A background colour is extracted for each page
 * and drives the status bar, title text and preview tint. Work on other threads reports back
 * through ActivityHandler messages: from the preview layout, the wallpaper applier, the pager
 * adapter and the colour loader. onCreate needs a fixed order: event params first, then intent
 * extras (which create the applier, handler and presenter), then views, then the first load.
 * Analytics events are built from named parameters read from the intent and from the current page.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.WallpaperPagerAdapter;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.ButtonStateHelper;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperApplier;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants;
import com.meizu.customizecenter.common.wallpaper.media.gallery.render.NativeGaussBlur;
import com.meizu.customizecenter.util.ActionBarHelper;
import com.meizu.customizecenter.util.BitmapLoadTask;
import com.meizu.customizecenter.util.ImageBrightness;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ToastUtils;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.presenter.ApplyWallpaperPresenter;
import com.meizu.customizecenter.modules.wallpaperPreview.presenter.IApplyWallpaperPresenter;
import com.meizu.customizecenter.widget.WallpaperPreviewLayout;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import meizu.sdk.compaign.b;

/**
 * Acts as the presenter's view, as the click listener for the bottom-bar buttons and the back
 * image, and as the preview layout's listener for apply-state changes.
 */
public class ApplyWallpaperActivity extends BaseFragmentActivity implements View.OnClickListener,
        IApplyWallpaperView, WallpaperPreviewLayout.PreviewTypeChangedListener {
    private static final String TAG = ApplyWallpaperActivity.class.getSimpleName();
    private ImageView backImageView;
    private String wallpaperId;
    private ArrayList<WallpaperInfo> wallpaperList;
    private RelativeLayout bottomBar;
    private ImageView blurView;
    private WallpaperPreviewLayout previewLayout;
    ObjectAnimator bottomBarAnimator;
    private Button previewButton;
    private Button downloadButton;
    private WallpaperPagerAdapter pagerAdapter;
    private boolean wallpaperMore;
    private boolean usingDefaultLauncherIcon;
    /**
     * Type 1 enables network checks and paging at the last page, and shows the download button. It
     * is forced to 1 whenever an "id" extra is present. Type 0 keeps the download button
     * invisible.
     */
    private int wallpaperType = 0;
    private Bitmap launcherIconBitmap = null;
    /**
     * Index of the shown page. It is shared by getCurrentWallpaper, the colour cache lookups and
     * the event parameters, so every per-page update reads it.
     */
    private int currentPosition;
    private TextView cpNameView;
    private TextView copyRightView;
    private int pageSize = 30;
    /**
     * Offset of the last page requested. It starts at list size minus pageSize, so a first list of
     * 30 items gives offset 0, and the first load-more requests offset 30.
     */
    private int requestOffset;
    private RadioGroup settingTypeGroup;
    private LoadingView loadingView;
    private ProgressDialog progressDialog;
    private ActivityHandler handler;
    private boolean defaultLauncherFlag;
    private Bitmap blurredBitmap = null;
    private String searchContentKey = null;
    private ViewPager pager;
    /**
     * Marks positions whose colour load has started. onClick ignores button clicks until the
     * current position is marked.
     */
    private SparseArray<Boolean> colorRequested = new SparseArray<>();
    /**
     * Extracted colour per position; a null entry means no colour has arrived yet for that page.
     */
    private SparseArray<Integer> pageColors = new SparseArray<>();
    private WallpaperApplier wallpaperApplier;
    private ButtonStateHelper buttonHelper;
    private IApplyWallpaperPresenter presenter;
    private Button applyButton;
    private AlertDialog dialog;

    private String eventPath;
    private int specialId = -1;
    private int listPosition = -1;
    private int rankPosition = -1;
    private String categoryId;
    private String activityId;
    private String searchId;
    private String searchType;
    private String searchAction;
    private String searchContent;
    private String searchContentType;
    private String searchLabelId;
    private String recomVer;
    /**
     * Apply range derived from the preview type: lock screen 0, launcher 1, both 2. It stays -1
     * until the first apply and is reported as "range" in the success event.
     */
    private int previewRange = -1;
    private boolean applySucceeded;

    private ActionBar actionBar;

    public ApplyWallpaperActivity() {
        pageName = "ApplyWallpaperActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Event parameters are read before any other setup, so all later trackEvent calls in this
        // method can use them.
        readEventParams();
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.apply_wallpaper_activity);
        contentViewReady = true;
        initialize();
        loadInitialWallpaper();
        trackEvent("event_wallpaper_click", eventPath, "event_path", "paper_id", "special_id", "position", "rank_position",
                "category_id", "activity_id", "search_id", "cpsource");

    }

    @Override
    protected void onStart() {
        super.onStart();
        sendScreenCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stores the current paper id into the base class's record params while pausing.
        getRecordParams().putAll(buildEventParams("paper_id"));
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Closes both this activity's download dialog and the applier's own progress dialog, so
        // neither outlives the visible activity.
        dismissProgressDialog();
        wallpaperApplier.dismissProgressDialog();
        super.onStop();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached from the pager before the list is cleared and the bitmaps are
        // recycled in releaseResources.
        pager.setAdapter(null);
        releaseResources();
    }

    @Override
    public void onBackPressed() {
        // An open dialog takes the back press first. Otherwise the activity only goes back when
        // the preview layout allows it, so a press inside preview can be consumed with no effect.
        if (isDialogShowing()) {
            dismissDialog();
        } else if (previewLayout.canGoBack()) {
            super.onBackPressed();
        }
    }

    private void updateDownloadButton() {
        if (downloadButton != null) {
            if (isWallpaperDownloaded()) {
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setEnabled(true);
            }
        }
    }

    private void updateDownloadVisibility() {
        // Type 0 uses INVISIBLE rather than GONE, so the button still keeps its space in the
        // bottom bar.
        if (wallpaperType == 0) {
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private WallpaperInfo getCurrentWallpaper() {
        // When the list is null or the position is past its end, this returns a new empty
        // WallpaperInfo instead of an element, so callers can read fields from the result.
        WallpaperInfo wallpaperInfo = new WallpaperInfo();
        if (wallpaperList != null && currentPosition < wallpaperList.size()) {
            wallpaperInfo = wallpaperList.get(currentPosition);
        }
        return wallpaperInfo;
    }

    private void initialize() {
        readIntentExtras();
        initViews2();
    }

    private void readIntentExtras() {
        wallpaperId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        wallpaperMore = getIntent().getBooleanExtra("WALLPAPER_MORE", false);
        wallpaperType = getIntent().getIntExtra("WALLPAPER_TYPE", 0);
        currentPosition = getIntent().getIntExtra("APPLY_WALLPAPER_POSITION", 0);
        // The list is shared through BitmapBlurUtil's static holder and must already be set, since
        // its size is read two lines below. releaseResources sets the holder back to null.
        wallpaperList = BitmapBlurUtil.getWallpaperList();
        searchContentKey = getIntent().getStringExtra("WALLPAPER_SEARCH_CONTENT_KEY");
        requestOffset = wallpaperList.size() - pageSize;
        wallpaperApplier = new WallpaperApplier(this);
        handler = new ActivityHandler(this);
        if (campaignInfo != null
                && TextUtils.equals(campaignInfo.getType(), IntentKeys.CampaignType.PREVIEW_PAP.getValue())) {
            b mzCampaignManager = new b(this);
            mzCampaignManager.a(campaignInfo.getCampaignId(), campaignInfo.getTaskId(), null);
        }
        presenter = new ApplyWallpaperPresenter(this);
        // A direct wallpaper id means the single item is loaded from the server, so the type
        // becomes 1 and enables the network check and paging.
        if (!TextUtils.isEmpty(wallpaperId)) {
            wallpaperType = 1;
        }
    }

    private void initViews2() {
        initLoadingView();
        initStatusBarStyle();
        initActionBar();
        initViewPager();
        initBlurView();
        initPreviewLayout();
        initBottomBar();
        initSettingTypeGroup();
        initBackButton();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(AppResources.Ids.progressBar);
    }

    private void initSettingTypeGroup() {
        settingTypeGroup = (RadioGroup) findViewById(AppResources.Ids.setting_type_radio_group);
        settingTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Radio changes only take effect while the layout is in setting mode: lock screen
                // maps to preview type 2, launcher to 3, both to 4. Outside setting mode the
                // checked state changes but the preview does not.
                if (previewLayout.isSettingMode()) {
                    if (i == AppResources.Ids.setting_lock_screen) {
                        previewLayout.setPreviewType(2);
                    } else if (i == AppResources.Ids.setting_launcher) {
                        previewLayout.setPreviewType(3);
                    } else if (i == AppResources.Ids.setting_both) {
                        previewLayout.setPreviewType(4);
                    }
                }
            }
        });
    }

    private void initBottomBar() {
        bottomBar = (RelativeLayout) findViewById(AppResources.Ids.bottom_bar);
        downloadButton = (Button) findViewById(AppResources.Ids.btn_download_wallpaper);
        downloadButton.setOnClickListener(this);
        updateDownloadButton();
        initApplyButton();
        previewButton = (Button) findViewById(AppResources.Ids.btn_preview_wallpaper);
        previewButton.setOnClickListener(this);
        // The helper cycles the preview button through its text states. togglePreviewState reads
        // the resulting state index, 0 to 2, to pick the preview.
        buttonHelper = new ButtonStateHelper(CustomizeCenterApplication.getInstance(), previewButton,
                WallpaperConstants.PREVIEW_STATE_TEXTS);
        updateDownloadVisibility();
    }

    private void initApplyButton() {
        applyButton = (Button) findViewById(AppResources.Ids.btn_apply_wallpaper);
        applyButton.setOnClickListener(this);

        int radius = getResources().getDimensionPixelOffset(AppResources.DimenRes.wallpaper_apply_button_radius);
        int startColor = getResources().getColor(AppResources.ColorRes.translucent_80_white);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(startColor);

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(radius);
        int endColor = getResources().getColor(AppResources.ColorRes.translucent_90_black);
        // ColorUtils.compositeColors lays the translucent white over the translucent black, giving
        // the pressed background a darker blended tint.
        pressDrawable.setColor(ColorUtils.compositeColors(startColor, endColor));

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching state set. The empty set matches every state,
        // so the pressed entry has to be added before it.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        applyButton.setBackground(drawable);
    }

    private void initStatusBarStyle() {
        // The status bar starts in the mode used while the action bar is visible, matching
        // applyStatusBarMode(true).
        SystemUtils.setStatusBarMode(this, !AppConstants.STATUS_BAR_MODE);
    }

    private void applyStatusBarMode(boolean isActionBarShowing) {
        if (isActionBarShowing) {
            SystemUtils.setStatusBarMode(this, !AppConstants.STATUS_BAR_MODE);
        } else {
            SystemUtils.setStatusBarMode(this, AppConstants.STATUS_BAR_MODE);
        }
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(null);
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout titleView = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.apply_wallpaper_activity_actionbar_view,
                    null);
            cpNameView = (TextView) titleView.findViewById(AppResources.Ids.cp_name);
            copyRightView = (TextView) titleView.findViewById(AppResources.Ids.copy_right_logo);
            actionBar.setCustomView(titleView);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeAsUpIndicator(AppResources.DrawableRes.mz_titlebar_ic_back_dark);
            updateCpName();
        }
    }

    private void initBackButton() {
        backImageView = (ImageView) findViewById(AppResources.Ids.img_back);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
        lp.topMargin = ActionBarHelper.getStatusBarHeight(CustomizeCenterApplication.getInstance());
        backImageView.setLayoutParams(lp);
        backImageView.setOnClickListener(this);
    }

    private void showProgressDialog(String message) {
        // A new dialog is made only when none is showing, so repeated download clicks do not stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // The window type is set before show(), because it has to be in place when the window
            // is added.
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void initViewPager() {
        pagerAdapter = new WallpaperPagerAdapter(this, wallpaperList, handler);
        pager = (ViewPager) findViewById(AppResources.Ids.wallpaperPreviewViewPager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(createPageChangeListener());
        // An out-of-range start position leaves the pager on its first item.
        if (currentPosition < wallpaperList.size()) {
            pager.setCurrentItem(currentPosition);
            // Selecting the item that is already current raises no page-change callback, so the
            // detail-show event for position 0 is sent here instead.
            if (currentPosition == 0) {
                trackEvent("event_wallpaper_detail_show", pageName, "special_id", "paper_id", "event_path",
                        "rank_position", "category_id", "activity_id", "search_id", "cpsource");
            }
        }
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int i, float v, int i1) {
            }

            @Override
            public void a(int i) {
                // Receives the new page index and refreshes everything tied to currentPosition:
                // the paging check, title, colours, status bar, download state, preview reset and
                // detail event.
                currentPosition = i;
                // Example: with 30 items of type 1, landing on index 29 requests the next page.
                if (isLastLoadedPage(i)) {
                    loadMoreWallpapers();
                }
                updateCpName();
                updatePageColor();
                updatePreviewColor();
                applyStatusBarMode(isActionBarShowing());
                updateDownloadButton();
                refreshPreviewLayout();
                trackEvent("event_wallpaper_detail_show", pageName, "special_id", "paper_id", "event_path",
                        "rank_position", "category_id", "activity_id", "search_id", "cpsource");
            }

            @Override
            public void b(int i) {
            }
        };
    }


    private void updatePageColor() {
        // Without a cached colour for this page, the previous page's colours stay in place until
        // message 102 arrives.
        if (pageColors.get(currentPosition) != null) {
            int value = pageColors.get(currentPosition);
            SystemUtils.setStatusBarColor(this, value);
            // A bright page colour gets the light back icon, and a dark one gets the dark icon.
            if (ImageBrightness.isColorBright(value)) {
                actionBar.setHomeAsUpIndicator(AppResources.DrawableRes.mz_titlebar_ic_back_light);
            } else {
                actionBar.setHomeAsUpIndicator(AppResources.DrawableRes.mz_titlebar_ic_back_dark);
            }
            cpNameView.setTextColor(value);
            copyRightView.setTextColor(value);
        }
    }

    private void refreshPreviewLayout() {
        if (previewLayout != null) {
            previewLayout.reset();
        }
    }

    private void updatePreviewColor() {
        if (pageColors.get(currentPosition) != null) {
            previewLayout.setColor(pageColors.get(currentPosition));
        }
    }

    private boolean isLastLoadedPage(int position) {
        // Paging only applies to type 1 lists, and only on the last loaded index.
        return wallpaperList != null && position == wallpaperList.size() - 1 && 1 == wallpaperType;
    }

    private void loadMoreWallpapers() {
        if (wallpaperMore) {
            // The offset is advanced before the request. wallpaperMore is set through
            // setRefreshing, which stops further requests once it is false.
            requestOffset += pageSize;
            presenter.loadList(searchContentKey, url, requestOffset, pageSize);
        }
    }

    @Override
    public void showWallpapers(ArrayList<WallpaperInfo> wallpaperList) {
        if (pagerAdapter != null) {
            // New items are appended to the same list the adapter was built with, so notifying the
            // adapter is enough to show them.
            this.wallpaperList.addAll(wallpaperList);
            pagerAdapter.notifyDataSetChanged();
            updateCpName();
        }
    }

    private void initBlurView() {
        blurView = (ImageView) findViewById(AppResources.Ids.blur_view);
        blurView.setClickable(false);
    }

    private void initPreviewLayout() {
        previewLayout = (WallpaperPreviewLayout) findViewById(AppResources.Ids.wallpaper_preview_layout);
        previewLayout.setPreviewTypeChangedListener(this);
        previewLayout.setHandler(handler);
        // The applier and the activity share one preview layout, so apply results and preview
        // types refer to the same view.
        wallpaperApplier.setPreviewLayout(previewLayout);
        // Read once at setup. loadLauncherIcons uses it to decide between the loaded bitmap and
        // the bundled default image.
        defaultLauncherFlag = SystemUtils.isDefaultLauncher(this);
    }


    private void loadInitialWallpaper() {
        // A direct id loads that wallpaper's details. Otherwise, if the start position is already
        // the last item, the next page is fetched at once.
        if (!TextUtils.isEmpty(wallpaperId)) {
            presenter.loadDetail(wallpaperId);
        } else if (isLastLoadedPage(currentPosition)) {
            loadMoreWallpapers();
        }
    }

    private void sendClickEvent(int id) {
        String events = null;
        if (id == AppResources.Ids.btn_preview_wallpaper) {
            events = "event_wallpaper_preview_click";
        } else if (id == AppResources.Ids.btn_download_wallpaper) {
            events = "event_wallpaper_download";
        } else if (id == AppResources.Ids.btn_apply_wallpaper) {
            events = "event_wallpaper_click_apply";
        }

        // Only the preview, download and apply buttons produce a click event; any other id is
        // ignored here.
        if (events != null) {
            trackEvent(events, pageName, "event_path", "special_id", "paper_id", "rank_position", "category_id", "activity_id",
                    "search_id", "recom_ver", "cpsource");
        }
    }

    private void trackEvent(String event, String themeId, String... params) {
        CustomizeCenterApplication.getCacheHelper().onEvent(event, themeId, buildEventParams(params));

    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The blurred copy is kept in a field so releaseImages can recycle it on destroy.
        final Bitmap blurredBitmap = createBlurredBitmap(bitmap);
        this.blurredBitmap = blurredBitmap;
        // The preview layout gets the large image URI of the current page, not of the bitmap's
        // source.
        Uri wallpaperUri = Uri.parse(getCurrentWallpaper().getBigImageUrl());
        previewLayout.setCurrentWallpaperUri(wallpaperUri);
        loadLauncherIcons(false);
        // View changes are posted to the UI thread, so this callback may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBlurredBackground(blurredBitmap);
            }
        });
    }

    private void showBlurredBackground(Bitmap bitmap) {
        blurView.setImageBitmap(bitmap);
        blurView.setColorFilter(getResources().getColor(AppResources.ColorRes.half_translucent_black));
        blurView.setVisibility(View.VISIBLE);
        // Enters setting mode: the pager and the preview and download buttons are hidden, the
        // radio group appears, and the lock-screen preview (type 2) is selected.
        // onApplyStateChanged(5) undoes each of these steps.
        pager.setVisibility(View.GONE);
        if (wallpaperType != 0) {
            downloadButton.setVisibility(View.GONE);
        }
        previewButton.setVisibility(View.GONE);
        applyButton.setText(getString(AppResources.StringIds.ok));
        settingTypeGroup.setVisibility(View.VISIBLE);
        // Type 2 matches the radio group's default choice, which state 5 re-checks as
        // setting_lock_screen.
        previewLayout.setPreviewType(2);
        backImageView.setVisibility(View.VISIBLE);
        actionBar.hide(0);
        SystemUtils.setStatusBarMode(this, true);
    }

    private Bitmap createBlurredBitmap(Bitmap bitmap) {
        int scaleFactor = 4;
        float blurRadius = 30.0F;
        // The bitmap is cut to a quarter per side before blurring, so a 1080x1920 source becomes
        // 270x480, one sixteenth of the pixels.
        int width = bitmap.getWidth() / scaleFactor;
        int height = bitmap.getHeight() / scaleFactor;
        Bitmap scaled = SystemUtils.scaleBitmap(bitmap, width, height);
        NativeGaussBlur cgBlur = new NativeGaussBlur();
        // The blur runs on the scaled bitmap itself, and that same bitmap is returned.
        cgBlur.blur(scaled, blurRadius);
        return scaled;
    }


    public void togglePreviewState() {
        if (buttonHelper != null) {
            // The helper moves first, and the state it reports decides the preview: 0 resets it, 1
            // shows the wallpaper preview, 2 shows the launcher preview.
            buttonHelper.moveToNextState();
            int state = getPreviewButtonState();
            switch (state) {
                case 0:
                    resetPreview();
                    break;
                case 1:
                    showWallpaperPreview();
                    break;
                case 2:
                    showLauncherPreview();
                    break;
                default:
                    break;
            }
        }
    }

    private int getPreviewButtonState() {
        // Returns -1 when no helper exists, which matches no case in togglePreviewState.
        return buttonHelper == null ? -1 : buttonHelper.getState();
    }

    private void setPreviewButtonState(int state) {
        if (buttonHelper != null) {
            buttonHelper.setState(state);
        }
    }


    // Maps a preview button state to the preview layout's type.
    private void setPreviewTypeForState(int state) {
        // Any state other than 0 to 2 passes type -1 to the layout. For example, state 2 maps to
        // type 1 and state 0 maps to type 6.
        int type = -1;
        switch (state) {
            case 0:
                type = 6;
                break;
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            default:
                break;
        }
        previewLayout.setPreviewType(type);
    }


    private void resetPreview() {
        setPreviewButtonState(0);
        setPreviewTypeForState(0);
        showActionBar();
    }

    private void showLauncherPreview() {
        setPreviewButtonState(2);
        // The launcher preview type is set only after the icons have been loaded on the UI thread,
        // not at this point.
        loadLauncherIcons(true);
        applyStatusBarMode(isActionBarShowing());
    }

    private void loadLauncherIcons(final boolean showPreviewType) {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the shared executor, so resource decoding stays off the UI thread. The
                // result is stored in the field that releaseImages later recycles.
                launcherIconBitmap = loadLauncherBitmap();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loaded bitmap is used only when the default-launcher check at setup
                        // was true and the bitmap is valid. In every other case a bundled drawable
                        // is chosen by system version.
                        if (defaultLauncherFlag && SystemUtils.isBitmapValid(launcherIconBitmap)) {
                            previewLayout.setLauncherIcons(launcherIconBitmap);
                        } else {
                            if (SystemUtils.getFlymeVersion() == 5) {
                                previewLayout.setLauncherIcons(AppResources.DrawableRes.default_preview_launcher_flyme5);
                            } else {
                                previewLayout.setLauncherIcons(AppResources.DrawableRes.default_preview_launcher);
                            }
                        }
                        // showBitmap passes false, so only the icons change there and the current
                        // preview type stays.
                        if (showPreviewType) {
                            setPreviewTypeForState(2);
                        }
                    }
                });
            }
        });
    }

    private void showWallpaperPreview() {
        setPreviewButtonState(1);
        setPreviewTypeForState(1);
        applyStatusBarMode(isActionBarShowing());
        updatePreviewColor();
    }

    public void toggleActionBar() {
        if (isActionBarShowing()) {
            hideActionBar();
            hideBottomBar();
        } else {
            showActionBar();
            showBottomBar();
        }
    }

    private void showBottomBar() {
        getBottomBarAnimator().start();
    }

    private void hideBottomBar() {
        getBottomBarAnimator().reverse();
    }

    private ObjectAnimator getBottomBarAnimator() {
        if (bottomBarAnimator == null) {
            // The bar's height is read once, when the animator is first built. Showing runs from
            // that offset to 0; hiding runs the same animation in reverse.
            int bottomTranslateY = bottomBar.getHeight();
            // The curve rises quickly and then eases out over the 250 ms run.
            PathInterpolator interpolator = new PathInterpolator(0.20f, 0.55f, 0.20f, 1);
            bottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY",
                    bottomTranslateY, 0).setDuration(250);
            bottomBarAnimator.setInterpolator(interpolator);
        }
        return bottomBarAnimator;
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
            applyStatusBarMode(true);
        }
    }

    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
            applyStatusBarMode(false);
        }
    }

    private boolean isActionBarShowing() {
        return actionBar != null && actionBar.isShowing();
    }

    private void updateCpName() {
        if (cpNameView != null) {
            String cpName = getCurrentWallpaper().getCpName();
            if (!TextUtils.isEmpty(cpName)) {
                cpNameView.setText(cpName);
                cpNameView.setVisibility(View.VISIBLE);
                copyRightView.setVisibility(View.VISIBLE);
            } else {
                cpNameView.setVisibility(View.GONE);
                copyRightView.setVisibility(View.GONE);
            }
        }
    }


    private Bitmap loadLauncherBitmap() {
        // A valid cached bitmap is reused. Otherwise a bundled default image is decoded by system
        // version and the flag records that the default was used.
        if (!SystemUtils.isBitmapValid(launcherIconBitmap)) {
            usingDefaultLauncherIcon = true;
            if (SystemUtils.getFlymeVersion() == 5) {
                launcherIconBitmap = BitmapFactory.decodeResource(getResources(),
                        AppResources.DrawableRes.default_preview_launcher_flyme5);
            } else {
                launcherIconBitmap = BitmapFactory.decodeResource(getResources(),
                        AppResources.DrawableRes.default_preview_launcher);
            }
        }
        return launcherIconBitmap;
    }


    private void downloadWallpaper(WallpaperInfo wallpaperInfo) {
        // The non-cancelable dialog stays until showProgress or showIndex dismisses it, or until
        // onStop.
        showProgressDialog(getResources().getString(AppResources.StringIds.downloading_wallpaper));
        presenter.saveWallpaper(wallpaperInfo);
    }

    private boolean isWallpaperDownloaded() {
        // Checks the current page's id, so the result changes as the user swipes.
        return presenter.checkDownloaded(getCurrentWallpaper().getId());
    }

    @Override
    public void showProgress() {
        if (campaignInfo != null
                && TextUtils.equals(campaignInfo.getType(), IntentKeys.CampaignType.DOWNLOAD_PAP.getValue())) {
            b mzCampaignManager = new b(this);
            mzCampaignManager.a(campaignInfo.getCampaignId(), campaignInfo.getTaskId(), null);
        }
        // Closes the download dialog and posts 1000, which re-checks the downloaded state and
        // disables the download button once the file is present.
        dismissProgressDialog();
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void showIndex(int index) {
        dismissProgressDialog();
        // Message 1001 shows the download-failure toast on the handler's thread.
        handler.sendEmptyMessage(1001);
    }

    private boolean isDialogShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void sendScreenCapture() {
        // The directory is created before the broadcast asks for a capture named
        // launcher_preview.png inside it.
        File imageDirectory = new File(AppConstants.SCREEN_CAPTURE_DIR);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        Intent intent = new Intent();
        String filePath = AppConstants.SCREEN_CAPTURE_DIR;
        intent.setAction("com.meizu.customizecenter.screen.capture");
        intent.putExtra("ScreenCapturePath", filePath);
        intent.putExtra("ScreenCaptureName", "launcher_preview.png");
        sendBroadcast(intent);
    }

    private void trackApplySuccess() {
        if ("event_wallpaper_apply_success" != null) {
            trackEvent("event_wallpaper_apply_success", pageName, "event_path", "special_id", "paper_id", "rank_position",
                    "category_id", "activity_id", "search_id", "recom_ver", "range", "blur", "cpsource");
        }
    }

    @Override
    public void onClick(View v) {
        // Until a colour load has started for this page, clicks do not act. Type 1 pages only get
        // a network error when offline, and every other case does nothing.
        if (!colorRequested.get(currentPosition, false)) {
            if (1 == wallpaperType && !NetworkUtils.isNetworkAvailable(this)) {
                showNetworkError();
            }
        } else {
            WallpaperInfo wallpaperInfo = getCurrentWallpaper();
            int id = v.getId();
            if (id == AppResources.Ids.btn_download_wallpaper) {
                downloadWallpaper(wallpaperInfo);
            } else if (id == AppResources.Ids.btn_apply_wallpaper) {
                // In setting mode the apply button confirms the chosen range. Outside it, the
                // button asks the presenter to load the wallpaper, but only when a large image URL
                // exists.
                if (previewLayout.isSettingMode()) {
                    applyWallpaper(wallpaperInfo);
                    return;
                } else {
                    if (TextUtils.isEmpty(getCurrentWallpaper().getBigImageUrl())) {
                        return;
                    } else {
                        presenter.loadWallpaperInfo(wallpaperInfo);
                    }
                }

            } else if (id == AppResources.Ids.btn_preview_wallpaper) {
                togglePreviewState();
            } else if (id == AppResources.Ids.img_back) {
                // The back image returns before sendClickEvent, so it logs no click event.
                onBackPressed();
                return;
            }
            sendClickEvent(id);
        }
    }

    private void applyWallpaper(WallpaperInfo wallpaperInfo) {
        // Types other than 2, 3 and 4 leave previewRange as it was, which is -1 if no apply has
        // happened yet.
        int type = previewLayout.getPreviewType();
        if (type == 2) {
            previewRange = 0;
        } else if (type == 3) {
            previewRange = 1;
        } else if (type == 4) {
            previewRange = 2;
        }
        // The applier reports through the handler: message 0 carries the result bundle, and
        // message 12 carries the blur status.
        wallpaperApplier.applyWallpaper(wallpaperInfo, previewRange, previewLayout.isBlurEnabled(), handler);
        // The success event is tracked when result message 0 reports success. Range and blur are
        // read at that moment.
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onLoadComplete() {
    }

    @Override
    public void initViews() {
        showNetworkError();
    }

    /**
     * The presenter hands over the request URL, the server's code and its message.
     */
    @Override
    public void showError(String url, int errorCode, String message) {
        showServerError(url, errorCode, message);
    }

    @Override
    public String getTag() {
        return pageName;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip callbacks once the activity is finishing or destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setRefreshing(boolean result) {
        // The presenter turns paging on or off, and loadMoreWallpapers checks this flag before
        // every request.
        wallpaperMore = result;
    }

    @Override
    public void onApplyStateChanged(int state) {
        // State 6 hides the blurred background and resets the preview button state. State 5 leaves
        // setting mode and restores the pager, buttons, action bar and the page's colours.
        if (state == 6) {
            blurView.setVisibility(View.GONE);
            buttonHelper.setState(0);
        } else if (state == 5) {
            settingTypeGroup.setVisibility(View.GONE);
            settingTypeGroup.check(AppResources.Ids.setting_lock_screen);
            if (wallpaperType != 0) {
                downloadButton.setVisibility(View.VISIBLE);
            }
            previewButton.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            applyButton.setText(getString(AppResources.StringIds.apply_wallpaper));
            actionBar.show(0);
            backImageView.setVisibility(View.GONE);
            SystemUtils.setStatusBarMode(this, false);
            buttonHelper.setState(0);
            updatePageColor();
        }
    }

    private void trackBlurClick() {
        if ("event_wallpaper_blur_click" != null) {
            trackEvent("event_wallpaper_blur_click", pageName, "event_path", "special_id", "paper_id", "rank_position",
                    "category_id", "activity_id", "search_id", "recom_ver", "status", "cpsource");
        }
    }

    public void setApplySucceeded(boolean succeeded) {
        this.applySucceeded = succeeded;
    }

    public void setBlurPreviewType() {
        if (previewLayout.isSettingMode()) {
            previewLayout.setPreviewType(5);
        }
    }

    private void handleApplyResult(Message msg) {
        Bundle data = msg.getData();
        // Bundle.getInt returns 0 for a missing key, so a bundle without a result is treated as a
        // failure.
        int result = data.getInt("apply_wallpaper_result");
        int option = data.getInt("apply_wallpaper_option");
        switch (result) {
            case 0:
                ToastUtils.showToast(this, AppResources.StringIds.set_wallpaper_fal, 0);
                break;
            case 1:
                trackApplySuccess();
                showApplySuccessToast(option);
                if (handler != null) {
                    // Two seconds after a success, message 1002 switches the preview to type 5, if
                    // setting mode is still active.
                    handler.sendEmptyMessageDelayed(1002, 2000);
                }
                if (campaignInfo != null
                        && TextUtils.equals(campaignInfo.getType(), IntentKeys.CampaignType.SETTING_PAP.getValue())) {
                    b mzCampaignManager = new b(this);
                    mzCampaignManager.a(campaignInfo.getCampaignId(), campaignInfo.getTaskId(), null);
                }
                break;
            case 2:
                ToastUtils.showToast(getApplicationContext(), getString(AppResources.StringIds.set_wallpaper_unsupport));
                break;
            default:
                break;
        }
    }

    private void showApplySuccessToast(int applyRange) {
        // Only ranges 0 to 2 show the success toast, so a range of -1 shows nothing.
        switch (applyRange) {
            case 0:
            case 1:
            case 2:
                ToastUtils.showToast(this, getString(AppResources.StringIds.set_wallpaper_success), 1);
                break;
            default:
                break;

        }
    }

    private void loadPageColor(final int position) {
        // Skips destroyed activities, pages that already have a colour, and positions past the
        // list end. A page still loading can be requested again, because its colour is not yet
        // cached.
        if (!isDestroyed() && pageColors.get(position) == null && position < wallpaperList.size()) {
            // The mark is set when the load starts, not when the colour arrives, so onClick
            // accepts clicks while the colour is still loading.
            colorRequested.put(position, true);
            String url = wallpaperList.get(position).getSmallImageUrl();
            CustomizeCenterApplication.executorService.execute(new BitmapLoadTask(url) {
                @Override
                protected void onColorReady(int color) {
                    if (!isDestroyed()) {
                        pageColors.put(position, color);
                        // Only the page currently shown triggers a repaint through message 102.
                        // Colours for other pages wait in the cache until the user lands on them.
                        if (position == currentPosition && handler != null) {
                            handler.sendEmptyMessage(102);
                        }
                    }
                }
            });
        }
    }

    private void releaseResources() {
        // The presenter is released first so it stops calling back. The list is cleared and the
        // bitmaps recycled before the handler loses its pending messages.
        presenter.release();
        releaseDialog();
        clearWallpapers();
        releaseImages();
        releaseHandler();
        previewLayout.reset();
        BitmapBlurUtil.setWallpaperList(null);
    }

    private void releaseDialog() {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog = null;
        }
    }

    private void clearWallpapers() {
        if (wallpaperList != null && pagerAdapter != null) {
            wallpaperList.clear();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void releaseImages() {
        // The layout lets go of the launcher bitmap before it is recycled on the next line.
        previewLayout.setLauncherIcons(null);
        SystemUtils.recycleBitmap(launcherIconBitmap);
        SystemUtils.recycleBitmap(blurredBitmap);
    }

    private void releaseHandler() {
        if (handler != null) {
            // Pending messages, such as the delayed 1002, are dropped. Paths that check for a null
            // handler stop posting after this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private HashMap<String, String> buildEventParams(String... params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Each name adds its own key or keys, and unknown names are skipped. For example,
        // ("paper_id", "type") gives {paper_id: current id, type: "wallpaper"}, and "search_id"
        // adds up to six search keys.
        for (String param : params) {
            switch (param) {
                case "event_path":
                    putEventPath(paramsMap);
                    break;
                case "paper_id":
                    putPaperId(paramsMap);
                    break;
                case "special_id":
                    putSpecialId(paramsMap);
                    break;
                case "position":
                    putPosition(paramsMap);
                    break;
                case "rank_position":
                    putRankPosition(paramsMap);
                    break;
                case "category_id":
                    putCategoryId(paramsMap);
                    break;
                case "activity_id":
                    putActivityId(paramsMap);
                    break;
                case "search_id":
                    putSearchParams(paramsMap);
                    break;
                case "type":
                    putType(paramsMap);
                    break;
                case "recom_ver":
                    putRecomVer(paramsMap);
                    break;
                case "range":
                    putRange(paramsMap);
                    break;
                case "blur":
                    putBlur(paramsMap);
                    break;
                case "status":
                    putStatus(paramsMap);
                    break;
                case "cpsource":
                    putCpSource(paramsMap);
                    break;
            }
        }
        return paramsMap;
    }

    private void putEventPath(HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(eventPath)) {
            paramsMap.put("event_path", eventPath);
        }
    }

    private void putPaperId(HashMap<String, String> paramsMap) {
        if (getCurrentWallpaper() != null) {
            paramsMap.put("paper_id", String.valueOf(getCurrentWallpaper().getId()));
        }
    }

    private void putSpecialId(HashMap<String, String> paramsMap) {
        if (specialId != -1) {
            paramsMap.put("special_id", String.valueOf(specialId));
        }
    }

    private void putPosition(HashMap<String, String> paramsMap) {
        if (listPosition != -1) {
            paramsMap.put("position", String.valueOf(listPosition));
        }
    }

    private void putRankPosition(HashMap<String, String> paramsMap) {
        if (rankPosition != -1) {
            paramsMap.put("rank_position", String.valueOf(rankPosition));
        }
    }

    private void putCategoryId(HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(categoryId)) {
            paramsMap.put("category_id", categoryId);
        }
    }

    private void putActivityId(HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(activityId)) {
            paramsMap.put("activity_id", activityId);
        }
    }

    private void putSearchParams(HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(searchId)) {
            paramsMap.put("search_id", searchId);
        }
        if (!TextUtils.isEmpty(searchType)) {
            paramsMap.put("search_type", searchType);
        }
        if (!TextUtils.isEmpty(searchAction)) {
            paramsMap.put("search_action", searchAction);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            paramsMap.put("search_content", searchContent);
        }
        if (!TextUtils.isEmpty(searchContentType)) {
            paramsMap.put("search_content_type", searchContentType);
        }
        if (!TextUtils.isEmpty(searchLabelId)) {
            paramsMap.put("search_label_id", searchLabelId);
        }
    }

    private void putType(HashMap<String, String> paramsMap) {
        paramsMap.put("type", "wallpaper");
    }

    private void putRecomVer(HashMap<String, String> paramsMap) {
        if (!TextUtils.isEmpty(recomVer)) {
            paramsMap.put("recom_ver", recomVer);
        }
    }

    private void putRange(HashMap<String, String> paramsMap) {
        // Always present, even when it is -1 because nothing has been applied.
        paramsMap.put("range", String.valueOf(previewRange));
    }

    private void putBlur(HashMap<String, String> paramsMap) {
        paramsMap.put("blur", String.valueOf(previewLayout.isBlurEnabled() ? 1 : 0));
    }

    private void putStatus(HashMap<String, String> paramsMap) {
        paramsMap.put("status", String.valueOf(applySucceeded ? 1 : 0));
    }

    private void putCpSource(HashMap<String, String> paramsMap) {
        // Reads the current page at the moment the event is built.
        if (!TextUtils.isEmpty(getCurrentWallpaper().getCpName())) {
            paramsMap.put("cpsource", getCurrentWallpaper().getCpName());
        }
    }

    private void readEventParams() {
        eventPath = getIntent().getStringExtra("event_path");
        searchId = getIntent().getStringExtra("search_id");
        searchType = getIntent().getStringExtra("search_type");
        searchAction = getIntent().getStringExtra("search_action");
        searchContent = getIntent().getStringExtra("search_content");
        searchContentType = getIntent().getStringExtra("search_content_type");
        searchLabelId = getIntent().getStringExtra("search_label_id");
        categoryId = getIntent().getStringExtra("category_id");
        rankPosition = getIntent().getIntExtra("rank_position", -1);
        listPosition = getIntent().getIntExtra("position", -1);
        specialId = getIntent().getIntExtra("special_id", -1);
        activityId = getIntent().getStringExtra("activity_id");
        recomVer = getIntent().getStringExtra("recom_ver");
    }

    @Override
    public void finish() {
        getIntent().putExtra("perform_internal", false);
        handleFinish(this);
        super.finish();
    }

    private static class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued.
         * Messages that arrive after it is gone are ignored.
         */
        private WeakReference<ApplyWallpaperActivity> activityRef;

        public ActivityHandler(ApplyWallpaperActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        activityRef.get().handleApplyResult(msg);
                        break;
                    case 1002:
                        activityRef.get().setBlurPreviewType();
                        break;
                    case 101:
                        // The adapter passes the position as an Integer in obj. A different type
                        // would fail when it is cast.
                        activityRef.get().loadPageColor((int) msg.obj);
                        break;
                    case 102:
                        activityRef.get().updatePreviewColor();
                        activityRef.get().updatePageColor();
                        break;
                    case 13:
                        activityRef.get().updateDownloadButton();
                        break;
                    case 1000:
                        activityRef.get().updateDownloadButton();
                        break;
                    case 1001:
                        ToastUtils.showToast(activityRef.get(), AppResources.StringIds.download_wallpaper_fail, 0);
                        break;
                    case 12:
                        // obj must be a Boolean. The status is stored before the blur click event
                        // is built, so that event reports it.
                        activityRef.get().setApplySucceeded((boolean) msg.obj);
                        activityRef.get().trackBlurClick();
                        break;
                }
            }
        }
    }
}
