/*
 * Shows one app's detail page: the intent supplies a package name, an AppDetailController loads
 * it, and AppDetailLoadCallback receives the AppDetailBean, stores it in appBean and fills the
 * zoomable header, the screenshot gallery and the DetailBlocksAdapter list. updateDownloadButton
 * redraws the install button from the current download task and install state. It runs when data
 * arrives and whenever DownloadStateListener reports a change for the package on screen. Clicking
 * the button writes routing fields onto appBean and hands it to the listener as either a download
 * or an update. Lifecycle callbacks pair refresh and stop on the controller, and onDestroy
 * releases listeners, gallery images and blocks.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.squareup.picasso.Picasso;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.DownloadConfig;
import com.synoria.intl.appcenter.domain.download.DownloadManager2;
import com.synoria.intl.appcenter.domain.download.DownloadRepository;
import com.synoria.intl.appcenter.domain.download.InstallState;
import com.synoria.intl.appcenter.domain.download.State;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.BaseActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.widget.AnimDownloadProgressButton;
import com.synoria.intl.appcenter.widget.CloudImageView;
import com.synoria.intl.appcenter.widget.GalleryFlow;
import com.synoria.intl.appcenter.widget.GalleryFlowPreviewAdapter;
import com.synoria.intl.appcenter.widget.PreviewImage;
import com.synoria.intl.appcenter.widget.PullToZoomGroup;
import com.synoria.intl.appcenter.widget.PullToZoomLayoutListener;
import com.synoria.intl.appcenter.widget.PullToZoomListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
    private PullToZoomGroup pullToZoomGroup;
    private FrameLayout galleryLayout;
    private GalleryFlow galleryFlow;
    private GalleryFlowPreviewAdapter galleryAdapter;
    /**
     * Rebuilt from appBean.screenShot on each showAppDetail call and handed to galleryAdapter; it
     * is left as is when a later bean has no screenshots.
     */
    private ArrayList<PreviewImage> previewImages = new ArrayList<>();
    private PullToZoomListView listView;
    private LinearLayout mainInfoLayout;
    private CloudImageView iconImageView;
    private TextView appNameView;
    private MzRatingBar ratingBar;
    private TextView commentCountView;
    private TextView sizeInstallCountView;
    private RelativeLayout recommendLayout;
    private TextView recommendDescView;
    private RelativeLayout installViewLayout;
    /**
     * Set only in updateDownloadButton's no-task branch, where it is true when the button text
     * equals the localized update string; onClick reads it to choose between the update and
     * download paths and which adapterTag to use.
     */
    private boolean updateAvailable = false;
    /**
     * Null until AppDetailLoadCallback accepts a bean with a non-empty apkUrl; onStart, onStop,
     * onClick and every download callback branch on whether it is set.
     */
    private AppBean appBean;
    /**
     * False from onCreate and set true by onRestart, after which it stays true for the rest of
     * this instance, so it tells whether the activity has returned from being stopped at least
     * once.
     */
    private boolean restarted;
    private AnimDownloadProgressButton installButton;
    private AppDetailController detailManager;
    private AppDetailLoadCallback loadCallback;
    private DownloadStateListener downloadListener;
    private DetailBlocksAdapter blocks;

    private ViewGroup rootView;
    /**
     * These four routing values are copied from the launching intent by handleIntent and written
     * into appBean when the install button is clicked.
     */
    private String adapterTag;
    private String keyword;
    private String collectionId;
    private String channel;

    /**
     * initData registers once and onDestroy unregisters.
     */
    public void registerDownloadListener() {
        downloadListener.register();
    }

    public void unregisterDownloadListener() {
        downloadListener.unregister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restarted = false;

        // The title is cleared so the action bar shows no text over the header.
        getSupportActionBar().setTitle("");

        // The entry source is reported only when it is non-empty and not "other". For example, a
        // launcher start with no source extra resolves to "launcher" and is reported, while an
        // unknown action with no extra resolves to "other" and is skipped.
        String source = getSourceFromIntent();
        String sub_source = getSubSourceFromIntent();
        if (!TextUtils.isEmpty(source) && !source.equals("other")) {
            DataReportService.reportUsageStats(getPageName(), "event_start_main_page_source", source, sub_source);
            EntranceDismissStore.INSTANCE.recordSource(this, source);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // detailManager is assigned only in initData, so that must have run before the first
        // onStart. The first start always refreshes. After a restart, a refresh happens only when
        // no bean has loaded yet, so a page already shown is not reloaded on return.
        if (!restarted) {
            detailManager.refresh(false);
        } else {
            if (appBean == null) {
                detailManager.refresh(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: before any restart the controller is always stopped, and after one it
        // is stopped only once a bean has loaded.
        if (!restarted) {
            detailManager.stop();
        } else {
            if (appBean != null) {
                detailManager.stop();
            }
        }

    }

    /**
     * Clears the adapter's bitmaps and notifies it so the gallery rebinds without them; it does
     * nothing if the adapter was never created.
     */
    private void clearGalleryBitmaps() {
        if (galleryAdapter != null) {
            galleryAdapter.clearBitmaps();
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearGalleryBitmaps();
        // Each gallery child is cast to ViewGroup and searched for android.R.id.icon. That view's
        // drawable is dropped and its pending Picasso request cancelled, so no load completes into
        // a destroyed view.
        if (galleryFlow != null) {
            for (int i = 0; i < galleryFlow.getChildCount(); i++) {
                ViewGroup tmpViewGroup = (ViewGroup) galleryFlow.getChildAt(i);
                ImageView tmpImageView = (ImageView) tmpViewGroup.findViewById(android.R.id.icon);
                if (tmpImageView != null) {
                    tmpImageView.setImageDrawable(null);
                    Picasso.with(getApplicationContext()).cancelRequest(tmpImageView);
                }
            }
        }
        // Unregistered before the controller is destroyed, so download callbacks stop reaching
        // updateDownloadButton, which reads detailManager's view controller.
        unregisterDownloadListener();
        detailManager.destroy();
        blocks.release();

    }

    /**
     * A new intent for a running instance only updates the package name and routing fields;
     * nothing in this path triggers a reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {
            // The search icon logs a click event tagged with a fixed collection id; both branches
            // then defer to the base class for the actual handling.
            case R.id.search_menu:
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("collection_id", "900006");
                DataReportService.addEvent("event_search_iconbtn_click", hashMap);
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onOptionsItemSelected;
    }

    @Override
    protected String getPageName() {
        return "appdetailpage";
    }

    /**
     * Called only from AppDetailLoadCallback inside runOnUiThread, after the field appBean has
     * been set to the same bean, which is why later lines read this.appBean and the parameter
     * interchangeably.
     */
    private void showAppDetail(AppBean appBean) {
        updateDownloadButton(appBean);
        // The gallery is rebuilt only when the bean has screenshots. Each PreviewImage uses the
        // same URL for small and image, plus fixed item dimensions from resources.
        if (appBean.screenShot != null && appBean.screenShot.length > 0) {
            previewImages.clear();
            for (int i = 0; i < appBean.screenShot.length; i++) {
                PreviewImage previewImage = new PreviewImage();
                previewImage.small = appBean.screenShot[i];
                previewImage.width = getResources().getDimensionPixelSize(R.dimen.detail_gallery_item_view_width);
                previewImage.height = getResources().getDimensionPixelSize(R.dimen.detail_gallery_item_view_height);
                previewImage.image = appBean.screenShot[i];
                previewImage.x = 0;
                previewImage.y = 0;
                previewImages.add(previewImage);
            }
            galleryAdapter.setImages(previewImages);
            galleryFlow.setAdapter(galleryAdapter);
            galleryAdapter.notifyDataSetChanged();

            // Start near the middle of a huge range so the gallery can scroll both ways
            int centerIndex = 1073741823 - 1073741823 % appBean.screenShot.length;
            // centerIndex is a multiple of the screenshot count. With 5 screenshots, 1073741823 %
            // 5 = 3, giving 1073741820, which lines up with the first screenshot when positions
            // are taken modulo the count.
            galleryFlow.setSelection(centerIndex);
        }
        loadIconImage(appBean.iconUrl, iconImageView);
        appNameView.setText(appBean.appName);
        // The rating bar starts invisible in bindHeaderViews and is revealed here once data
        // exists.
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setRating(this.appBean.score);
        commentCountView.setText(String.valueOf(this.appBean.score));
        // numDownloads must be null or a decimal integer string because it goes through
        // Long.parseLong; null is shown as "0". The size is formatted with unit names from the
        // sizeUnit array.
        sizeInstallCountView.setText(String.format(getString(R.string.app_size_and_install_counts),
                FileSizeFormatter.formatSize(this.appBean.sizeInByte, getResources().getStringArray(R.array.sizeUnit)),
                this.appBean.numDownloads == null ? "0" : FileSizeFormatter.formatCount(Long.parseLong(this.appBean.numDownloads))));
    }

    private void loadIconImage(String url, CloudImageView targetImageView) {
        // Null or empty URLs are skipped, leaving whatever the icon view already shows.
        if (url != null && !TextUtils.isEmpty(url)) {
            targetImageView.setImageUrl(url, true, "HotApps.DetailActivity");
        }
    }

    @Override
    public void onBackPressed() {
        if (pullToZoomGroup != null) {
            // When the gallery layout's height equals the group's getSTATUS3 value, Back calls
            // toStaus3 instead of leaving. Any other height, or a missing group, falls through to
            // normal Back handling.
            if (pullToZoomGroup.getGalleryLayout().getHeight() == pullToZoomGroup.getSTATUS3()) {
                pullToZoomGroup.toStaus3();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The package name comes from the URI's packageName query parameter, falling back to id; a URI
     * carrying only id uses that value. With no URI data the controller's package name is left
     * unchanged. The string extras are always reread, so a missing extra resets its field to null.
     */
    private void handleIntent(Intent appDetailIntent) {
        Uri uri = appDetailIntent.getData();
        if (uri != null) {
            String packageName = uri.getQueryParameter("packageName") == null ?
                    uri.getQueryParameter("id") :
                    uri.getQueryParameter("packageName");
            detailManager.setPackageName(packageName);

        }
        this.adapterTag = appDetailIntent.getStringExtra("adapterTag");
        this.keyword = appDetailIntent.getStringExtra("keyword");
        this.collectionId = appDetailIntent.getStringExtra("collectionId");
        this.channel = appDetailIntent.getStringExtra("channel");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_app_details_layout;
    }

    @Override
    protected void initData() {
        // Construction order matters: the listener needs the load callback, the controller needs
        // both, and the blocks adapter needs the controller's view controller. listView is read
        // here, so initView must already have run.
        loadCallback = new AppDetailLoadCallback(this);
        downloadListener = new DownloadStateListener(this, loadCallback);
        detailManager = new AppDetailController(this, loadCallback, downloadListener);
        blocks = new DetailBlocksAdapter(this, detailManager.getViewController());
        listView.setAdapter(blocks);
        // handleIntent runs after detailManager exists because it calls setPackageName on it.
        handleIntent(getIntent());
        registerDownloadListener();

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.apd_root);

        pullToZoomGroup = (PullToZoomGroup) findViewById(R.id.app_details_pulltozoom_groupview);
        // The list view, gallery layout and gallery all come from the pull-to-zoom group rather
        // than from the activity layout.
        listView = pullToZoomGroup.getListView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A transparent selector hides the list item press highlight.
        listView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        galleryLayout = pullToZoomGroup.getGalleryLayout();
        galleryFlow = pullToZoomGroup.getGalleryFlow();

        pullToZoomGroup.setPullGroupListener(new PullToZoomLayoutListener() {
            @Override
            public void bottomViewAlphaListener(float alphaValue) {
                // Raw bit comparison means only an alpha of exactly 1.0 shows the action bar and
                // calls setStatusBarDarkIcon with false; any other value, even 0.999, takes the
                // hide branch. That branch acts only while the bar is showing, so repeated
                // callbacks do not hide it again.
                if (Float.floatToRawIntBits(alphaValue)
                        == Float.floatToRawIntBits(1.0f)) {
                    getSupportActionBar().show(50);
                    DisplayUtils.setStatusBarDarkIcon(DetailActivity.this, false);
                } else {
                    if (getSupportActionBar().isShowing()) {
                        getSupportActionBar().hide(50);
                        DisplayUtils.setStatusBarDarkIcon(DetailActivity.this, true);
                    }
                }
            }
        });
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A screenshot tap moves the group with toStaus3 and, once a bean has loaded,
                // reports the tapped position with the app name and package.
                pullToZoomGroup.toStaus3();
                if (appBean != null) {
                    DataReportService.reportUsageStats(getPageName(), "event_app_screenshot_click", "" + position, appBean.appName, appBean.packageName);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        View headerView = LayoutInflater.from(this).inflate(R.layout.base_app_details_listview_header, null);

        bindHeaderViews(headerView);
        // The header is added before any real adapter is attached. setAdapter(null) leaves the
        // list empty until initData attaches the blocks adapter.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        // Created after the group is set up because the adapter receives the group itself.
        galleryAdapter = new GalleryFlowPreviewAdapter(this, pullToZoomGroup);
    }

    /**
     * The rating bar and install layout are hidden here and shown only once a bean arrives, by
     * showAppDetail and updateDownloadButton. The button starts in state 0 with the install label
     * and routes clicks to onClick.
     */
    private void bindHeaderViews(View headerView) {
        mainInfoLayout = (LinearLayout) headerView.findViewById(R.id.app_details_maininfo);
        iconImageView = (CloudImageView) headerView.findViewById(R.id.app_image);
        appNameView = (TextView) headerView.findViewById(R.id.app_name);

        ratingBar = (MzRatingBar) mainInfoLayout.findViewById(R.id.app_star_view);
        ratingBar.setVisibility(View.INVISIBLE);
        commentCountView = (TextView) mainInfoLayout.findViewById(R.id.comment_count);
        sizeInstallCountView = (TextView) mainInfoLayout.findViewById(R.id.app_sizeinstall_count);


        recommendLayout = (RelativeLayout) mainInfoLayout.findViewById(R.id.main_info_app_recomdes_view);
        recommendDescView = (TextView) mainInfoLayout.findViewById(R.id.app_recom_descriptions_text);


        installViewLayout = (RelativeLayout) mainInfoLayout.findViewById(R.id.install_view_layout);
        installViewLayout.setVisibility(View.INVISIBLE);

        installButton = (AnimDownloadProgressButton) mainInfoLayout.findViewById(R.id.round_corner_button);
        installButton.setState(0);
        installButton.setCurrentText(getString(R.string.btn_install));
        installButton.setOnClickListener(this);

    }

    /**
     * Chooses the button state and text from the live AppDownloadTask for the package when one
     * exists, otherwise from the install state alone. It is called from showAppDetail and from
     * each DownloadStateListener callback; the callbacks pass the task's own bean.
     */
    private void updateDownloadButton(AppBean appBean) {
        installViewLayout.setVisibility(View.VISIBLE);
        Context context = installButton.getContext();
        if (!installButton.isEnabled()) {
            installButton.setEnabled(true);
        }
        ViewController installInfoController = detailManager.getViewController();
        // The install state is looked up by both package name and version code.
        InstallState installState = DownloadRepository.getInstance(context).getInstallState(appBean.packageName, appBean.versionCode);
        AppDownloadTask appDownloadTask = DownloadManager2.getInstance(context).getTask(appBean.packageName);
        if (appDownloadTask != null) {
            State.StateEnum appDownTaskState = appDownloadTask.getState();
            String buttonStr ;
             // A paused task that never started downloading shows the pre-install label; every
             // other task state gets its text from the view controller.
             if (appDownTaskState == State.TaskState.TASK_PAUSED && !appDownloadTask.isDownloadStarted()) {
                buttonStr = context.getString(R.string.pre_install);
            } else {
                buttonStr = installInfoController.getTaskButtonText(appBean, appDownloadTask.getState(), installState);
            }
            // Any existing task sends a later click down the download path, not the update path.
            updateAvailable = false;
            String upperCaseButtonStr = buttonStr.toUpperCase();
            // Idle states are handled here first and skip both switches below.
            if (State.isIdleState(appDownTaskState)) {
                installButton.setState(0);
                installButton.setEnabled(true);
                installButton.setCurrentText(upperCaseButtonStr);
            } else if (appDownTaskState instanceof State.TaskState) {
                State.TaskState appTaskState = (State.TaskState) appDownTaskState;

                switch (appTaskState) {
                    case TASK_ERROR:
                    case TASK_REMOVED:
                        installButton.setState(0);
                        installButton.setEnabled(true);
                        installButton.setCurrentText(upperCaseButtonStr);
                        break;
                    // Running, resumed and paused tasks use state 1 with progress and label; at
                    // progress 100 the button is disabled.
                    case TASK_STARTED:
                    case TASK_RESUME:
                    case TASK_PAUSED:
                        installButton.setState(1);
                        installButton.setProgress(appDownloadTask.getProgress());
                        installButton.setProgressText(upperCaseButtonStr, appDownloadTask.getProgress());
                        installButton.setEnabled(true);
                        if(appDownloadTask.getProgress() == 100){
                            installButton.setEnabled(false);
                        }
                        break;
                    // A waiting task shows the waiting label only when the active task count has
                    // reached the configured maximum. Otherwise only the progress is updated and
                    // the earlier text stays.
                    case TASK_WAITING:
                        if (DownloadManager2.getInstance(context).getActiveTaskCount() >= DownloadConfig.getMaxDownloadCount()) {
                            installButton.setState(1);
                            installButton.setProgress(appDownloadTask.getProgress());
                            installButton.setProgressText(context.getString(R.string.waiting).toUpperCase(), appDownloadTask.getProgress());
                            installButton.setEnabled(true);
                        } else {
                            installButton.setState(1);
                            installButton.setProgress(appDownloadTask.getProgress());
                            installButton.setEnabled(true);
                        }
                        break;

                    // A completed download, like a starting install below, uses state 2 with the
                    // button disabled.
                    case TASK_COMPLETED:
                        installButton.setState(2);
                        installButton.setEnabled(false);
                        installButton.setCurrentText(upperCaseButtonStr);
                        break;
                    default:
                        break;
                }
            } else if (appDownTaskState instanceof State.InstallState) {
                State.InstallState appInstallState = (State.InstallState) appDownTaskState;
                switch (appInstallState) {
                    case INSTALL_START:
                        installButton.setEnabled(false);
                        installButton.setState(2);
                        installButton.setCurrentText(upperCaseButtonStr);
                        break;
                    // An installed app and any other install state leave the button enabled in
                    // state 0.
                    case INSTALL_SUCCESS:
                        installButton.setState(0);
                        installButton.setCurrentText(upperCaseButtonStr);
                        installButton.setEnabled(true);
                        break;
                    default:
                        installButton.setState(0);
                        installButton.setCurrentText(upperCaseButtonStr);
                        installButton.setEnabled(true);
                        break;
                }
            }
        } else {
            // Without a task, updateAvailable depends on getButtonText returning exactly the
            // localized update string.
            String buttonString = installInfoController.getButtonText(appBean, installState);
            if (buttonString.equals(context.getString(R.string.btn_update))) {
                updateAvailable = true;
            } else {
                updateAvailable = false;
            }
            installButton.setState(0);
            installButton.setCurrentText(buttonString.toUpperCase());
            installButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == installButton && appBean != null) {
            if (collectionId != null) {
                appBean.collectionId = collectionId;
            }
            appBean.position = 0;
            appBean.isUpdate = updateAvailable;
            if (!updateAvailable) {
                appBean.adapterTag = adapterTag;
            } else {
                appBean.adapterTag = "updateApp";
            }
            appBean.channel = channel;
            if (!updateAvailable) {
                downloadListener.onDownloadClick(v, appBean);
            } else {
                ServerUpdateAppInfo serverUpdateAppInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(appBean);
                downloadListener.onUpdateClick(v, serverUpdateAppInfo);
            }

        }
    }

    @Override
    public void finish() {
        // The perform_internal extra is forced to false on this activity's own intent before
        // onBeforeFinish runs.
        getIntent().putExtra("perform_internal", false);
        onBeforeFinish(this);
        super.finish();
    }

    private class AppDetailLoadCallback extends AppDetailLoader<AppDetailBean> {
        public AppDetailLoadCallback(Context context) {
            super(context);
        }

        @Override
        protected ViewGroup getContainerView() {
            return rootView;
        }

        /**
         * Left empty; all binding happens in onDataLoaded.
         */
        @Override
        public void bindData(AppDetailBean appBean) {
        }

        /**
         * A bean counts as loaded only when it is non-null with a non-empty apkUrl; anything else
         * shows the empty view and leaves the previous appBean untouched. View updates go through
         * runOnUiThread so they run on the UI thread whichever thread delivers the data.
         */
        @Override
        protected void onDataLoaded(final AppDetailBean appBean, boolean isUseCache) {
            if (appBean != null && !TextUtils.isEmpty(appBean.apkUrl)) {
                DetailActivity.this.appBean = appBean;
                if (appBean != null) {
                    DataReportService.reportUsageStats(DetailActivity.this.getPageName(), "page_app_detail_show", appBean.appName, appBean.packageName);
                }
                DetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAppDetail(appBean);
                        blocks.load(appBean);
                    }
                });
            } else {
                showEmptyView();
            }
        }
    }

    private class DownloadStateListener extends DownloadStatusListener {
        DownloadStateListener(Context context, AppDetailLoader appDetailLoader) {
            super(context, appDetailLoader);
        }

        @Override
        public void onDownloadStateChanged(AppDownloadTask appDownloadTask) {
            // Each callback ignores events until a bean has loaded, and ignores packages other
            // than the one shown, compared case-insensitively.
            if (DetailActivity.this.appBean == null ||
                    !DetailActivity.this.appBean.packageName.equalsIgnoreCase(appDownloadTask.getPackageName())) {
                return;
            }
            updateDownloadButton(appDownloadTask.getAppBean());
        }

        @Override
        public void onDownloadProgressChanged(AppDownloadTask appDownloadTask) {
            if (DetailActivity.this.appBean == null ||
                    !DetailActivity.this.appBean.packageName.equalsIgnoreCase(appDownloadTask.getPackageName())) {
                return;
            }
            updateDownloadButton(appDownloadTask.getAppBean());
        }

        @Override
        public void onInstallStateChanged(AppDownloadTask appDownloadTask) {
            if (DetailActivity.this.appBean == null ||
                    !DetailActivity.this.appBean.packageName.equalsIgnoreCase(appDownloadTask.getPackageName())) {
                return;
            }
            updateDownloadButton(appDownloadTask.getAppBean());
        }
    }


    /**
     * Maps the launch action and source extra to a report label. For the install action, no extra
     * gives "gallery", "system" stays "system" and any other value becomes "other". For
     * ACTION_MAIN and all other actions a given extra is kept as is; when absent it becomes
     * "launcher" or "other" respectively.
     */
    private String getSourceFromIntent() {
        String action = getIntent().getAction();
        String source = getIntent().getStringExtra("source");
        if ("google.gms.install".equals(action)) {
            if (source == null) {
                source = "gallery";
            } else if (source.equals("system")) {
                source = "system";
            } else {
                source = "other";
            }
        } else if (Intent.ACTION_MAIN.equals(action)) {
            if (source == null) {
                source = "launcher";
            }
        } else {
            if (source == null) {
                source = "other";
            }
        }
        return source;
    }

    /**
     * A missing sub_source becomes a single space, so the caller never receives null.
     */
    private String getSubSourceFromIntent() {
        String sub_source = getIntent().getStringExtra("sub_source");
        if (sub_source == null) {
            sub_source = " ";
        }
        return sub_source;
    }
}
