/*
 * Shows a first-run guide page with three preset theme editions, lets the user pick one, and
 * applies it through the application's theme installer before handing off to the service-choice
 * screen. If the guide flag in the app config is off or no default themes exist, onCreate skips
 * all setup, launches the service-choice intent and finishes. The selection lives in
 * currentEdition and selectedTheme. The select and check helpers keep these in step with the three
 * animated edition views and their check boxes, and onResume rebuilds them from the installer's
 * current trial theme. A broadcast receiver registered in onCreate finishes the page when the
 * setup-end action arrives, and onDestroy unregisters it.
 */
package com.meizu.customizecenter;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Toast;

import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ToastUtils;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.widget.CCAnimCheckBox;
import com.meizu.customizecenter.widget.GuidePageAnimView;
import com.meizu.customizecenter.widget.LoadingDialog;
import com.meizu.customizecenter.widget.SpringBackHorizontalScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuidePageActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Held so onDestroy can unregister it. It stays null when onCreate took the bypass path, which
     * is why unregisterEndReceiver checks for null.
     */
    private ActivityReceiver receiver;
    private GuidePageAnimView standardEdition, lightEdition, classicEdition;
    /**
     * Theme that Next will apply. If it is still null when applyTheme runs, applyTheme falls back
     * to the standard edition's theme.
     */
    private ThemeData selectedTheme;
    private LoadingDialog loadingDialog;
    private SpringBackHorizontalScrollView scrollView;
    private CCAnimCheckBox standardCheckBox, lightCheckBox, classicCheckBox;
    /**
     * Fetched once at construction and used only by setCheckBoxLabel; the other methods call
     * getThemeInstaller() again each time.
     */
    private ThemeManagerWrapper themeManager = CustomizeCenterApplication.getThemeInstaller();

    /**
     * Edition codes stored in currentEdition. The select methods compare against them, so tapping
     * the edition that is already selected does nothing.
     */
    private final int STANDARD_STATE = 1;
    private final int LIGHT_STATE = 2;
    private final int CLASSIC_STATE = 3;
    /**
     * Starts at STANDARD_STATE to match the standard check box that initCheckBoxes checks, so a
     * first tap on the standard edition does not restart its animation.
     */
    private int currentEdition = STANDARD_STATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions are required here, but later callbacks test only the flag. When finish()
        // runs inside onCreate the activity goes straight to onDestroy, whose null checks cover
        // the views and receiver that were never set up.
        if (AppConfig.getInstance().guidePageEnabled && ThemeUnzipper.hasDefaultThemes()) {
            pageName = "GuidePageActivity";
            SystemUtils.setupWindow(getWindow());
            registerEndReceiver();
            hideActionBar();
            // The layout must be inflated before bindViews, which looks up every view from it.
            initContentView();
            bindViews();
        } else {
            // Bypass path: open the next setup step directly, and finish so this page does not
            // stay on the back stack.
            openChooseService();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.getInstance().guidePageEnabled) {
            // Re-syncs the selection with whichever edition the installer reports as the current
            // trial theme, since that may have changed while the page was away.
            restoreSelectedEdition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppConfig.getInstance().guidePageEnabled) {
            // Stops every edition animation when the page leaves the screen.
            resetEditionViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppConfig.getInstance().guidePageEnabled) {
            if (scrollView != null) {
                // Detach the listener so the scroll view no longer references the anonymous class,
                // which holds this activity.
                scrollView.setScrollViewListener(null);
            }
            unregisterEndReceiver();
        }
    }

    private void registerEndReceiver() {
        receiver = new ActivityReceiver(GuidePageActivity.this);
        IntentFilter filter = new IntentFilter();
        // When a broadcast with this action arrives, ActivityReceiver finishes this page.
        filter.addAction("com.meizu.setup.END");
        registerReceiver(receiver, filter);
    }

    private void unregisterEndReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化activity布局
     */
    private void initContentView() {
        setContentView(AppResources.Layouts.activity_guide_page);
    }

    /**
     * 隐藏标题栏
     */
    private void hideActionBar() {
        actionBar.hide();
    }

    /**
     * 绑定各种view或者为其设置监听器等
     */
    private void bindViews() {
        findViewById(AppResources.ViewIds.back_img).setOnClickListener(this);
        findViewById(AppResources.ViewIds.next_button).setOnClickListener(this);
        standardEdition = (GuidePageAnimView) findViewById(AppResources.ViewIds.standard_edition);
        standardEdition.setOnClickListener(this);
        lightEdition = (GuidePageAnimView) findViewById(AppResources.ViewIds.light_edition);
        lightEdition.setOnClickListener(this);
        classicEdition = (GuidePageAnimView) findViewById(AppResources.ViewIds.classic_edition);
        classicEdition.setOnClickListener(this);
        // Check boxes are set up after the edition views are bound, because each label is built
        // from that edition view's theme data.
        initCheckBoxes();
        initScrollView();
    }

    private void initCheckBoxes() {
        standardCheckBox = (CCAnimCheckBox) findViewById(AppResources.ViewIds.standard_edition_cb);
        lightCheckBox = (CCAnimCheckBox) findViewById(AppResources.ViewIds.light_edition_cb);
        classicCheckBox = (CCAnimCheckBox) findViewById(AppResources.ViewIds.classic_edition_cb);
        // Initial check mark matches the initial currentEdition.
        standardCheckBox.setChecked(true);
        standardCheckBox.setOnClickListener(this);
        lightCheckBox.setOnClickListener(this);
        classicCheckBox.setOnClickListener(this);
        setCheckBoxLabel(standardCheckBox, standardEdition.getThemeData());
        setCheckBoxLabel(lightCheckBox, lightEdition.getThemeData());
        setCheckBoxLabel(classicCheckBox, classicEdition.getThemeData());
    }

    private void initScrollView() {
        scrollView = (SpringBackHorizontalScrollView) findViewById(AppResources.ViewIds.scrollview);
        scrollView.setScrollViewListener(new SpringBackHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SpringBackHorizontalScrollView scrollView, int l, int t, int oldL, int oldT) {
                // Only horizontal movement counts; any horizontal scroll stops all three
                // animations.
                if (l != oldL) {
                    resetEditionViews();
                }
            }
        });
        startEntranceAnimation();
    }

    private void startEntranceAnimation() {
        // The start state is set directly so the view stays hidden during the 100 ms delay. The
        // animators then move it from 200 px below to 0 over 500 ms and fade alpha from 0 to 1
        // over 330 ms.
        scrollView.setTranslationY(200f);
        scrollView.setAlpha(0f);
        ObjectAnimator translateAnimator = ObjectAnimator
                .ofFloat(scrollView, "translationY", 200, 0).setDuration(500);
        translateAnimator.setStartDelay(100);
        translateAnimator.setInterpolator(new PathInterpolator(0.2f, 0, 0, 1));
        translateAnimator.start();
        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(scrollView, "alpha", 0, 1).setDuration(330);
        alphaAnimator.setStartDelay(100);
        alphaAnimator.setInterpolator(new PathInterpolator(0.3f, 0, 0.7f, 1));
        alphaAnimator.start();
    }

    /**
     * 当点击可监听的view时调用的方法
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.ViewIds.back_img) {
            onBackPressed();
        } else if (id == AppResources.ViewIds.next_button) {
            // Animations stop before the apply starts. The click is reported after applyTheme
            // because reportClick reads selectedTheme, which applyTheme may have just filled in.
            resetEditionViews();
            applyTheme();
            reportClick("click_theme_guide_next");
        } else if (id == AppResources.ViewIds.standard_edition || id == AppResources.ViewIds.standard_edition_cb) {
            selectStandardEdition();
        } else if (id == AppResources.ViewIds.light_edition || id == AppResources.ViewIds.light_edition_cb) {
            selectLightEdition();
        } else if (id == AppResources.ViewIds.classic_edition || id == AppResources.ViewIds.classic_edition_cb) {
            selectClassicEdition();
        } else {
            // Clicks from views not matched above only stop the animations.
            resetEditionViews();
        }
    }

    /**
     * 关掉正在加载的dialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 应用选中的主题
     */
    private void applyTheme() {
        // With no selection yet, the standard edition is used. If the selection equals the base
        // theme of the installer's normal theme, nothing is applied and setup moves straight to
        // the service-choice screen.
        if (selectedTheme == null) {
            selectedTheme = standardEdition.getThemeData();
        } else {
            if (selectedTheme.equals(CustomizeCenterApplication.getThemeInstaller().getNormalTheme().getBaseTheme())) {
                openChooseService();
                return;
            }
        }
        ApplyThemesInfo info = new ApplyThemesInfo();
        info.setBaseTheme(selectedTheme);
        // The result comes back through applyThemeListener, which handles start and failure and
        // defines no success handler.
        CustomizeCenterApplication.getThemeInstaller().applyTheme(this, info, applyThemeListener);
    }

    private void openChooseService() {
        startActivity(new Intent("com.meizu.setup.choose_service"));
        // Zero enter and exit animations make the hand-off between setup screens instant.
        overridePendingTransition(0, 0);
    }

    private void selectStandardEdition() {
        // Reselecting is a no-op. Otherwise this edition's animation starts, the other two stop,
        // its theme is recorded and the check mark moves to its box; the other two select methods
        // follow the same pattern.
        if (currentEdition != STANDARD_STATE) {
            currentEdition = STANDARD_STATE;
            standardEdition.startAnimation();
            lightEdition.stopAnimation();
            classicEdition.stopAnimation();
            selectedTheme = standardEdition.getThemeData();
            checkStandardBox();
        }
    }

    private void selectLightEdition() {
        if (currentEdition != LIGHT_STATE) {
            currentEdition = LIGHT_STATE;
            lightEdition.startAnimation();
            standardEdition.stopAnimation();
            classicEdition.stopAnimation();
            selectedTheme = lightEdition.getThemeData();
            checkLightBox();
        }
    }

    private void selectClassicEdition() {
        if (currentEdition != CLASSIC_STATE) {
            currentEdition = CLASSIC_STATE;
            classicEdition.startAnimation();
            lightEdition.stopAnimation();
            standardEdition.stopAnimation();
            selectedTheme = classicEdition.getThemeData();
            checkClassicBox();
        }
    }

    /**
     * Each check method leaves exactly one box checked, mirroring currentEdition.
     */
    private void checkStandardBox() {
        standardCheckBox.setChecked(true);
        lightCheckBox.setChecked(false);
        classicCheckBox.setChecked(false);
    }

    private void checkLightBox() {
        standardCheckBox.setChecked(false);
        lightCheckBox.setChecked(true);
        classicCheckBox.setChecked(false);
    }

    private void checkClassicBox() {
        standardCheckBox.setChecked(false);
        lightCheckBox.setChecked(false);
        classicCheckBox.setChecked(true);
    }

    private void resetEditionViews() {
        classicEdition.stopAnimation();
        lightEdition.stopAnimation();
        standardEdition.stopAnimation();
    }

    private void restoreSelectedEdition() {
        // Light is tested before classic, and standard is chosen when neither is the current trial
        // theme. Unlike the select methods, this stops the chosen edition's animation rather than
        // starting it.
        if (CustomizeCenterApplication.getThemeInstaller().isCurrentTrialTheme(lightEdition.getThemeData())) {
            checkLightBox();
            lightEdition.stopAnimation();
            selectedTheme = lightEdition.getThemeData();
            currentEdition = LIGHT_STATE;
        } else if (CustomizeCenterApplication.getThemeInstaller().isCurrentTrialTheme(classicEdition.getThemeData())) {
            checkClassicBox();
            classicEdition.stopAnimation();
            selectedTheme = classicEdition.getThemeData();
            currentEdition = CLASSIC_STATE;
        } else {
            checkStandardBox();
            standardEdition.stopAnimation();
            selectedTheme = standardEdition.getThemeData();
            currentEdition = STANDARD_STATE;
        }
    }

    private void setCheckBoxLabel(CCAnimCheckBox checkBox, ThemeData data) {
        // The plain name is used when the theme's mzos value is at least the system's, or the
        // theme is a default, mtpk or built-in package. Otherwise the name is wrapped in the
        // history-prefix string; for example, a theme with mzos 3 on a system reporting 4 that is
        // none of those package types gets the prefixed label.
        if (data.getMzos() >= SystemUtils.getSystemMzos() ||
                themeManager.isDefaultThemePackage(data) ||
                themeManager.isMtpkTheme(data) ||
                themeManager.isBuiltinThemePackage(data)) {
            checkBox.setText(data.getName());
        } else {
            checkBox.setText(getString(AppResources.StringIds.theme_history_item_prefix, data.getName()));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the exit transition is disabled and the back click is
        // reported with the selected theme.
        overridePendingTransition(0, 0);
        reportClick("click_theme_guide_back");
    }

    private void reportClick(String action) {
        HashMap<String, String> args = new HashMap<>();
        // Dereferences selectedTheme, so callers rely on onResume or applyTheme having set it.
        args.put("package_name", selectedTheme.getPackageName());
        args.put("version_code", String.valueOf(selectedTheme.getVersion()));
        CustomizeCenterApplication.getCacheHelper().reportEvent(action, pageName, args);
    }

    private static class ActivityReceiver extends BroadcastReceiver {
        /**
         * Weak reference, so a late broadcast does not keep a destroyed activity reachable.
         */
        private WeakReference<GuidePageActivity> activityRef;

        public ActivityReceiver(GuidePageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GuidePageActivity activity = activityRef.get();
            if (activity != null) {
                // Skips an activity that is already finishing or destroyed, so finish is not
                // called twice.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    }

    //应用主题的回调
    private IApplyThemeListener applyThemeListener = new IApplyThemeListener() {

        @Override
        public void onApplyStarted() {
            // The dialog is created lazily and reused on later apply attempts; its title is set
            // after it is shown.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(GuidePageActivity.this);
            }
            loadingDialog.showDialog();
            loadingDialog.setTitle(AppResources.StringIds.setting_theme);
        }

        @Override
        public void onApplyProgress(final int done, final int total) {

        }

        @Override
        public void onApplyFailed(int code) {
            // The listener is cleared and the dialog closed on every failure. Code 0 still moves
            // on to the service-choice screen, code 2 shows the license-check message, and any
            // other code shows a short toast and leaves the user on this page.
            CustomizeCenterApplication.getThemeInstaller().clearListener();
            dismissLoadingDialog();
            switch (code) {
                case 0:
                    openChooseService();
                    break;
                case 2:
                    showMessage(getString(AppResources.StringIds.check_license_failed));
                    break;
                default:
                    ToastUtils.showToast(GuidePageActivity.this, AppResources.StringIds.set_theme_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
}
