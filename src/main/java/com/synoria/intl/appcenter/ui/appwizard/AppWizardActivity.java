/*
 * Runs the app wizard: AppWizardInteractor fetches suggested apps and calls back onAppsReceived,
 * which fills a checkable grid through AppWizardListAdapter or shows an empty state. Each change
 * in the checked set or the network type refreshes the install button and the tips line, and the
 * install button passes the checked apps to the interactor. The activity registers with the event
 * bus and a network listener when created and removes both when destroyed; an
 * AppWizardDownloadEvent closes it. How the user left, by skip, back or otherwise, is kept in
 * exitReason and reported when the activity pauses.
 */
package com.synoria.intl.appcenter.ui.appwizard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.download.app.NetworkStatusManager;
import com.meizu.common.util.MeizuUtils;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.appwizard.AppWizardInteractor;
import com.synoria.intl.appcenter.domain.download.WizardDownloadManager;
import com.synoria.intl.appcenter.domain.events.AppWizardDownloadEvent;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.util.NetworkUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppWizardActivity extends AppCompatActivity implements View.OnClickListener,
        AppWizardInteractor.appWizardRequestCallback, AppWizardListAdapter.AppWizardCheckedCallBack {
    private View contentView;

    private GridView appList;

    private RelativeLayout bottomBar;

    private TextView networkTips;

    private TextView headerSkipView;

    private TextView bottomSkipView;

    private TextView installButton;

    private AppWizardListAdapter listAdapter;

    /**
     * Number of apps the interactor asked to pre-check; it is reported with each install click.
     */
    private int preselectCount;

    /**
     * Current number of checked apps, updated from the adapter via showApps and
     * onCheckedCountChanged.
     */
    private int checkedCount;

    /**
     * Null until skip or back sets it; onPause turns null into "Other" before reporting.
     */
    private String exitReason;
    AppWizardInteractor interactor = null;
    /**
     * Latest type from the network listener. It starts at 1, so the button can be enabled before
     * the first network callback, and updateInstallButton treats any value above 0 as usable.
     */
    private int networkType = 1;
    /**
     * Added in initData and removed in onDestroy; each change refreshes the button and tips.
     */
    private NetworkStatusManager.NetworkChangeListener networkListener = new NetworkStatusManager.NetworkChangeListener() {

        @Override
        public void onNetworkChanged(int type) {
            networkType = type;
            updateInstallButton();
            updateNetworkTips();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity_layout);
        initViews();
        initData();
        // Paired with the unregister in onDestroy; onAPPWizardNetWorkDownloadEvent gets events
        // only while registered.
        EventBusHolder.getEventBus().register(this);
    }

    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            if (MeizuUtils.isFlyme()) {
                actionBar.setSplitBarFitSystemWindows(true);
            }
        }

        contentView = findViewById(R.id.app_wizard_content);
        bottomBar = (RelativeLayout) findViewById(R.id.ll_wizard_bottom_bar);
        networkTips = (TextView) findViewById(R.id.wizard_network_tips);

        appList = (GridView) findViewById(R.id.list);
        headerSkipView = (TextView) findViewById(R.id.header_skip_view);
        bottomSkipView = (TextView) findViewById(R.id.bottom_skip_view);
        installButton = (TextView) findViewById(R.id.btnInstall);
        installButton.setTextColor(this.getResources().getColor(R.color.theme_color));
        // Initial label shows a count of 0 until apps arrive.
        installButton.setText(String.format(getString(R.string.install_apps), 0));

        headerSkipView.setOnClickListener(this);
        bottomSkipView.setOnClickListener(this);
        installButton.setOnClickListener(this);
        DataReportService.reportUsageStats("appwizardpage",
                "page_app_wizard_show");
    }

    protected void initData() {
        listAdapter = new AppWizardListAdapter(this, this);
        // create may return null, in which case nothing is requested here and the install button
        // does nothing.
        interactor = AppWizardInteractor.create(this, this, this);
        if (interactor != null)
            interactor.execute();
        NetworkStatusManager.getInstance().addNetworkChangeListener(
                networkListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataReportService.setPage("appwizardpage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, not only on exit, so a report goes out each time. The first
        // pause without a reason fixes exitReason to "Other" until skip or back overwrites it.
        if (exitReason == null) {
            exitReason = "Other";
        }
        DataReportService.reportUsageStats("appwizardpage",
                "event_app_wizard_skip", exitReason);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interactor != null)
            interactor.cancel();
        NetworkStatusManager.getInstance().removeNetworkChangeListener(
                networkListener);
        EventBusHolder.getEventBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed starts finishing; the pause that follows still reads
        // "mBack".
        exitReason = "mBack";
    }

    // Closes the wizard once a wizard download event is posted.
    @Subscribe
    public void onAPPWizardNetWorkDownloadEvent(AppWizardDownloadEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_skip_view:
            case R.id.bottom_skip_view:
                exitReason = "Skip";
                // Both skip and install store false under "app_wizard_show_user".
                setWizardShown(false);
                DataReportService.reportUsageStats(
                        "appwizardpage",
                        "event_app_wizard_skip_click");
                finish();
                break;
            case R.id.btnInstall:
                setWizardShown(false);
                @SuppressWarnings("unchecked")
                List<AppBean> checkedItems = listAdapter.getCheckedItems();
                // With no checked list yet or no interactor, neither the install nor its report
                // happens.
                if (checkedItems != null && interactor != null) {
                    interactor.install(checkedItems);
                    DataReportService.reportUsageStats(
                            "appwizardpage",
                            "event_app_wizard_install_click", ""
                                    + preselectCount, "" + checkedItems.size(),
                            NetworkUtils.isWifi(this) ? "wifi_btn" : "mobile_btn");
                }
                // Closes only on Wi-Fi. On another network the activity stays open until a wizard
                // download event finishes it or the user leaves.
                if (NetworkUtils.isWifi(this)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedCountChanged(int checkedCount) {
        this.checkedCount = checkedCount;
        updateInstallButton();
        updateNetworkTips();
        invalidateOptionsMenu();
    }

    protected void showApps(List<AppBean> list, int selectCount) {
        // The interactor's callback can arrive after the activity is destroyed; returning early
        // keeps the views untouched.
        if (isDestroyed()) {
            return;
        }
        preselectCount = selectCount;
        int appSize = list != null ? list.size() : 0;
        if (list != null && appSize > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            appList.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            networkTips.setVisibility(View.VISIBLE);
            // Caps the pre-check count at the list length: 8 apps with selectCount 10 checks all
            // 8, and with selectCount 3 checks the first 3.
            int checkCount = preselectCount > appSize ? appSize : selectCount;
            listAdapter.setItemsWithChecked(list, checkCount);
            appList.setAdapter(listAdapter);
            appList.setOnItemClickListener(listAdapter);
            // Read back from the adapter so the count matches its checked flags.
            checkedCount = listAdapter.getCheckedCount();
            updateInstallButton();
            updateNetworkTips();
        } else {
            showEmptyState();
        }
    }

    private void updateInstallButton() {
        // For example, 2 checked apps with networkType 0 give a gray, disabled button whose label
        // still shows 2.
        boolean enabled = (checkedCount > 0) && (networkType > 0);
        installButton
                .setTextColor(enabled ? ContextCompat.getColor(this,
                        R.color.theme_color) : ContextCompat.getColor(this,
                        R.color.info_gray_color));
        installButton.setEnabled(enabled);
        installButton.setText(String.format(getString(R.string.install_apps),
                checkedCount));
    }

    private void updateNetworkTips() {
        if (networkTips != null) {
            // Reads the type from the manager, not from networkType. A value of 1 gets the Wi-Fi
            // tips and 0 the no-network text. Any other value gets the mobile tips with the total
            // size of the checked apps: sizes of 1,000,000 and 2,500,000 bytes give 3,500,000,
            // formatted with the sizeUnit labels.
            int newNetwork = NetworkStatusManager.getInstance().getNetworkType();
            if (newNetwork == 1) {
                networkTips.setText(R.string.wizard_wifi_tips);
            } else if (newNetwork == 0) {
                networkTips.setText(R.string.tip_no_network);
            } else {
                long appSize = 0;
                @SuppressWarnings("unchecked")
                List<AppBean> checkedItems = listAdapter.getCheckedItems();
                if (checkedItems != null) {
                    for (AppBean info : checkedItems) {
                        appSize += info.sizeInByte;
                    }
                }
                networkTips.setText(getString(R.string.wizard_mobile_tips,
                        FileSizeFormatter.formatSize(appSize,
                                getResources().getStringArray(R.array.sizeUnit))));
            }
        }
    }

    protected void showEmptyState() {
        // Hides the grid and install button and leaves the tips invisible but still taking space.
        // The bottom skip view and the empty text stay, so skipping is the only action left.
        bottomBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        appList.setVisibility(View.GONE);
        networkTips.setVisibility(View.INVISIBLE);
        installButton.setVisibility(View.GONE);
        bottomSkipView.setVisibility(View.VISIBLE);
        TextView emptyView = (TextView) findViewById(R.id.txt_empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getString(R.string.wizard_noapp_text));
    }

    private void setWizardShown(boolean isShown) {
        // apply writes the preference in the background without blocking the click.
        getSharedPreferences("app_wizard_setting",
                Context.MODE_PRIVATE).edit()
                .putBoolean("app_wizard_show_user", isShown)
                .apply();
    }

    @Override
    public void onAppsReceived(List<AppBean> list, int selectCount) {
        showApps(list, selectCount);
    }

    @Override
    public void finish() {
        // Only when launched with the wizard action does finishing start the wizard download
        // manager. Skip, install on Wi-Fi and the download event all end here.
        if (getIntent() != null
                && "com.synoria.intl.appcenter.wizard.activity".equals(getIntent().getAction())) {
            WizardDownloadManager.getInstance(this).start();
        }
        super.finish();
    }

}
