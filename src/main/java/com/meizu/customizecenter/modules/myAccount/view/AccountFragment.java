/*
 * Shows the account page: avatar, name, points, per-category counts and a list of entries that
 * open other screens or web pages. createContentView creates an AccountPresenter bound to this
 * fragment and builds the views, and the presenter sends its results back through the IAccountView
 * callbacks, which write into those views. The presenter is resumed in onStart and paused in
 * onStop, while onUserVisible runs its initialize step and reloads the avatar. Several paths check
 * rootView first, because onDestroyView releases the presenter and nulls every view reference,
 * keeping the name and balance text for later.
 */
package com.meizu.customizecenter.modules.myAccount.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CampaignWebActivity;
import com.meizu.customizecenter.CollectionActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadManagerActivity;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.fragment.BaseFragment;
import com.meizu.customizecenter.modules.mixPage.view.MixActivity;
import com.meizu.customizecenter.modules.myAccount.presenter.AccountPresenter;
import com.meizu.customizecenter.modules.myAccount.presenter.IAccountPresenter;
import com.meizu.customizecenter.modules.settingactivity.view.SettingActivity;
import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

public class AccountFragment extends BaseFragment implements View.OnClickListener, IAccountView {
    /**
     * Keys looked up in the SparseIntArray passed to updateCounts, each selecting one count label.
     */
    private final int keyTheme = 1;
    private final int keyWallpaper = 2;
    private final int keyRingtone = 3;
    private final int keyFont = 4;
    private final int keyCollection = 5;
    SimpleDraweeView accountLogo;
    TextView accountName;
    TextView accountBalance;
    TextView themeCount;
    TextView wallpaperCount;
    TextView ringtoneCount;
    TextView fontCount;
    private View rootView;
    RelativeLayout infoLayout;
    /**
     * Text copied out of the views in onDestroyView, so the name can be written back when the page
     * becomes visible again.
     */
    private String savedName;
    private String savedBalance;
    /**
     * Remote avatar address; a null or empty value makes loadAvatar show the bundled account icon
     * instead.
     */
    private String avatarUrl;
    private IAccountPresenter presenter;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public AccountFragment() {
        // eventPath serves as the tracking path, the log tag and the event_path extra on screens
        // launched from here.
        eventPath = "AccountFragment";
    }

    @Override
    protected View createContentView() {
        // A new presenter bound to this view is created every time the content view is built, so
        // it pairs with the views created just after.
        presenter = new AccountPresenter(this);
        contentViewCreated = true;
        return createView();
    }

    @Override
    protected void onUserVisible() {
        // onUserVisible can arrive before the views exist or after they were destroyed, and
        // restoring then would write into null views.
        if (rootView != null) {
            restoreSavedName();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is resumed only when there are views to receive its results, but onStop
        // pauses it without that check.
        if (rootView != null) {
            resumePresenter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.pause();
    }

    private void restoreSavedName() {
        // The saved name is written back only when initialize returns true; the avatar is reloaded
        // either way, from avatarUrl or from the default icon.
        if (presenter.initialize()) {
            accountName.setText(savedName);
        }
        loadAvatar();
    }

    private void resumePresenter() {
        presenter.resume();
    }

    protected synchronized View createView() {
        rootView = layoutInflater.inflate(AppResources.LayoutRes.fragment_account, null);
        infoLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.account_info_layout);
        infoLayout.setOnClickListener(this);
        accountLogo = (SimpleDraweeView) rootView.findViewById(AppResources.IdRes.account_logo);
        accountName = (TextView) rootView.findViewById(AppResources.IdRes.account_name);
        accountBalance = (TextView) rootView.findViewById(AppResources.IdRes.account_balance);
        rootView.findViewById(AppResources.IdRes.account_info_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_integration_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_coupon_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_theme_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_wallpaper_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_ringtone_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_font_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_mix_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.account_collection_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.download_manager_layout).setOnClickListener(this);
        rootView.findViewById(AppResources.IdRes.setting_layout).setOnClickListener(this);
        themeCount = (TextView) rootView.findViewById(AppResources.IdRes.account_theme_count);
        wallpaperCount = (TextView) rootView.findViewById(AppResources.IdRes.account_wallpaper_count);
        ringtoneCount = (TextView) rootView.findViewById(AppResources.IdRes.account_ringtone_count);
        fontCount = (TextView) rootView.findViewById(AppResources.IdRes.account_font_count);
        // Trimming runs after all listeners are attached, and entries set to GONE keep their
        // listener but cannot be tapped.
        hideUnsupportedEntries(rootView);
        return rootView;
    }

    private void hideUnsupportedEntries(View rootView) {
        // Only the lite edition hides anything; otherwise every entry and divider stays as
        // inflated.
        if (EnvUtil.isLiteEdition()) {
            // Hide entries that are not available in this edition
            rootView.findViewById(AppResources.IdRes.account_collection_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_integration_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_coupon_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_ringtone_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_font_layout).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_mix_layout).setVisibility(View.GONE);
            // Hide dividers
            rootView.findViewById(AppResources.IdRes.account_divider_0).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_divider_1).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.account_divider_2).setVisibility(View.GONE);
        }
    }

    public void loadAvatar() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            Uri uri = Uri.parse(avatarUrl);
            // The entry for this URI is evicted from the in-memory cache first, so the image is
            // loaded again rather than taken from the memory copy.
            ImageLoader.getInstance().getMemoryCache().evict(uri);
            accountLogo.setImageURI(uri);
        } else {
            accountLogo.setImageURI(Uri.parse("res:///" + AppResources.DrawableRes.account_icon));
        }
    }

    @Override
    protected void onVisibilityChanged(boolean inVisible) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == AppResources.IdRes.account_info_layout) {
            // A logged-in user is sent to the system account center through an implicit action;
            // otherwise the presenter retries authentication.
            if (SystemUtils.isAccountLoggedIn(getActivity())) {
                Intent intent = new Intent();
                intent.setAction("com.meizu.account.ACCOUNTCENTER");
                intent.putExtra("Action", "for_main");
                startActivity(intent);
            } else {
                presenter.retryAuth();
            }
        } else if (id == AppResources.IdRes.account_integration_layout) {
            // The page address comes from preferences; when it is empty nothing opens, but the
            // click is still tracked below.
            String integrationWebUrl = PrefUtil.getString(getContext(), "integration_web_url_key");
            if (!TextUtils.isEmpty(integrationWebUrl)) {
                openWebPage(integrationWebUrl);
            }
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_my_bonus_points_page", eventPath);
        } else if (id == AppResources.IdRes.account_coupon_layout) {
            String couponWebUrl = PrefUtil.getString(getContext(), "coupon_web_url_key");
            if (!TextUtils.isEmpty(couponWebUrl)) {
                openWebPage(couponWebUrl);
            }
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_my_coupon_page", eventPath);
        } else if ((id == AppResources.IdRes.account_theme_layout)
                || (id == AppResources.IdRes.account_wallpaper_layout)
                || (id == AppResources.IdRes.account_ringtone_layout)
                || (id == AppResources.IdRes.account_font_layout)) {
            // The four category rows share one path, and the clicked view's id tells the presenter
            // which category to open.
            presenter.openCategory(getActivity(), v.getId());
        } else if (id == AppResources.IdRes.account_mix_layout) {
            Intent it = new Intent(getActivity(), MixActivity.class);
            it.putExtra("event_path", eventPath);
            startActivity(it);
        } else if (id == AppResources.IdRes.account_collection_layout) {
            Intent it = new Intent(getActivity(), CollectionActivity.class);
            it.putExtra("event_path", eventPath);
            startActivity(it);
        } else if (id == AppResources.IdRes.download_manager_layout) {
            Intent it = new Intent(getActivity(), DownloadManagerActivity.class);
            // This entry tags the launched screen with a fixed path rather than eventPath.
            it.putExtra("event_path", "SettingActivity");
            startActivity(it);
        } else if (id == AppResources.IdRes.setting_layout) {
            Intent it = new Intent(getActivity(), SettingActivity.class);
            it.putExtra("event_path", eventPath);
            startActivity(it);
            CustomizeCenterApplication.getCacheHelper().trackEvent("event_click_" + eventPath, eventPath);
        }
    }

    public void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), CampaignWebActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result arriving after onDestroyView is dropped, since by then the presenter has been
        // released and the views are null.
        if (rootView == null) {
            return;
        }
        switch (requestCode) {
            // Only this request code is forwarded to the presenter; any other code is ignored.
            case 300:
                presenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void handleEvent(int event) {
    }

    @Override
    public void updateCounts(SparseIntArray counts) {
        // Each update is guarded by indexOfKey because get returns 0 for a missing key, which
        // would overwrite the label with 0; categories absent from the array keep their current
        // text.
        if (counts.indexOfKey(keyTheme) >= 0) {
            setCountText(themeCount, counts.get(keyTheme));
        }
        if (counts.indexOfKey(keyWallpaper) >= 0) {
            setCountText(wallpaperCount, counts.get(keyWallpaper));
        }
        if (counts.indexOfKey(keyRingtone) >= 0) {
            setCountText(ringtoneCount, counts.get(keyRingtone));
        }
        if (counts.indexOfKey(keyFont) >= 0) {
            setCountText(fontCount, counts.get(keyFont));
        }
    }

    private void setCountText(TextView view, int count) {
        // Clamps the shown value: -3 shows 0, 150 shows 99+, and 42 shows 42.
        view.setText(count < 0 ? "0" : count > 99 ? "99+" : "" + count);
    }

    @Override
    public void showLoggedOut() {
        // Clearing avatarUrl first makes loadAvatar fall back to the bundled icon.
        avatarUrl = null;
        loadAvatar();
        accountName.setText(AppResources.StringIds.account_unlogin);
        accountBalance.setText(null);
        accountBalance.setVisibility(View.GONE);
    }

    @Override
    public void refreshLoginState() {
        // Re-reads the login state from the system. Unlike showLoggedOut it keeps avatarUrl, so a
        // logged-in user sees the last loaded avatar.
        if (SystemUtils.isAccountLoggedIn(getActivity())) {
            loadAvatar();
            accountName.setText(SystemUtils.getAccountName(getActivity()));
        } else {
            accountName.setText(AppResources.StringIds.account_unlogin);
            accountBalance.setText(null);
            accountBalance.setVisibility(View.GONE);
        }

    }

    @Override
    public void showUserName(String userName) {
        // userName is the raw account payload that JsonParser reads for the nickname and icon.
        // Empty input leaves the views untouched, and a default icon leaves avatarUrl unchanged.
        if (!TextUtils.isEmpty(userName)) {
            accountName.setText(JsonParser.getNickname(userName));
            if (!JsonParser.isDefaultIcon(userName)) {
                avatarUrl = JsonParser.getIcon(userName);
                loadAvatar();
            }
        }
    }

    @Override
    public void showAccountMessage(String balance, int pointCount, String couponCount) {
        // This method and showAccountDetail both pass their third argument as the failure message,
        // so a non-empty couponCount is only logged and the points are not shown.
        handleAccountResult(balance, pointCount, couponCount);
    }

    @Override
    public void showLoadError(String errorMessage) {
    }

    @Override
    public void showAccountDetail(String balance, int pointCount, String couponCount) {
        handleAccountResult(balance, pointCount, couponCount);
    }

    /**
     * The account's points go under the name; a failed account request only logs its message.
     */
    private void handleAccountResult(String request, int points, String message) {
        // Results can arrive after onDestroyView has nulled the views, so they are dropped then.
        if (rootView == null) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Logger.warn(eventPath, "account request failed: " + request + ": " + message);
            return;
        }
        accountBalance.setText(getString(AppResources.StringIds.account_points, points));
        accountBalance.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCloudInfo(String info) {
        // The total points parsed from info go through with a null message, so they are shown
        // whenever the views exist.
        handleAccountResult(null, JsonParser.parseClearDate(info).getTotalPoint(), null);
    }

    @Override
    public void onTokenInvalid() {
        // An invalid token only triggers a fresh check of the system login state.
        refreshLoginState();
    }

    /**
     * The presenter drops every result while this returns true, that is once the page's views are
     * gone (before createView and after onDestroyView).
     */
    @Override
    public boolean isLoggedIn() {
        return rootView == null || getActivity() == null;
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and holds views, so it is false between
        // onDestroyView and the next createView.
        return isAdded() && rootView != null;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void showError(String msg, int errorCode, String image) {
        // The message is passed as the failure text, so a non-empty msg is only logged.
        handleAccountResult(null, errorCode, msg);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void launchIntent(Intent intent) {
        // A null intent is ignored; any other gets eventPath as its event_path extra before it is
        // started.
        if (intent != null) {
            intent.putExtra("event_path", eventPath);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // The displayed name and balance are copied before the views are dropped;
            // restoreSavedName writes the name back once the page is visible again.
            savedName = accountName.getText().toString();
            savedBalance = accountBalance.getText().toString();
            // The presenter is released while the view references still exist, and then the image
            // view's request is cleared with an empty URI.
            presenter.release();
            accountLogo.setImageURI("");
            accountLogo = null;
            infoLayout = null;
            accountName = null;
            accountBalance = null;
            themeCount = null;
            wallpaperCount = null;
            ringtoneCount = null;
            fontCount = null;
            // rootView is nulled last, and the rootView checks elsewhere, including isLoggedIn,
            // rely on that null to ignore late callbacks.
            rootView = null;
        }
    }

}
