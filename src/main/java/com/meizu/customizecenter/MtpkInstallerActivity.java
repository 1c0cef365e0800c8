/*
 * Previews a theme package opened by URI and installs it by copying it into the theme folder.
 * onCreate parses the file at the intent data path with ThemeUnzipper, and finishes when there is
 * no data or the parse returns null. bindViews repeats the null check before filling the gallery
 * and text fields. It labels the button as installed and disables it, or as install and enables
 * it, depending on whether the database already has a row for the theme's package. A tap starts a
 * FileCopyTask from the source path to the theme folder, whose callbacks drive the button and, on
 * success, move the stored theme to its new path.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.customizecenter.adapter.ThemePreviewGalleryAdapter;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.interfaces.IDoUICallBackListener;
import com.meizu.customizecenter.model.home.HomeUiState;
import com.meizu.customizecenter.service.FileCopyTask;
import com.meizu.customizecenter.util.ActionBarHelper;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ToastUtils;

import java.io.File;

public class MtpkInstallerActivity extends BaseFragmentActivity implements View.OnClickListener {

    {
        // Instance initializer that sets the inherited tag field to this class's simple name.
        tag = MtpkInstallerActivity.class.getSimpleName();
    }

    private Gallery gallery;
    private TextView titleView;
    private TextView publisherView;
    private TextView versionView;
    private TextView dateView;
    private Button applyButton;

    /**
     * Path of the package the activity was opened with; it is also the source of the copy.
     */
    private String themePath = null;
    /**
     * Destination of the copy, built in onClick from the theme folder and the package name.
     */
    private String targetPath = null;
    private ThemePreviewGalleryAdapter previewAdapter = null;
    private FileCopyTask installTask = null;
    /**
     * Null when the intent has no data or parsing fails, and bindViews checks for that.
     */
    private ThemeData theme = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.theme_preview_activity);

        getSupportActionBar()
                .setTitle(getResources().getString(AppResources.StringIds.theme_install_title));

        // Must run before bindViews, which reads theme.
        loadTheme();
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != previewAdapter) {
            // Lets the gallery adapter release its preview views; the adapter is null when
            // bindViews took the failure branch.
            previewAdapter.recycleViews();
        }
    }

    private void loadTheme() {
        if (getIntent().getData() == null) {
            finish();
        } else {
            themePath = getIntent().getData().getPath();
            // Parsed with the language tag DaoConverter derives from this activity.
            theme = ThemeUnzipper.parseTheme(new File(themePath),
                    DaoConverter.getLanguageTag(this));
            if (theme == null) {
                ToastUtils.showToast(this, AppResources.StringIds.install_theme_failed,
                        Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private void bindViews() {
        // finish() does not stop onCreate, so this branch keeps the view lookups below from
        // running with a null theme.
        if (theme == null) {
            ToastUtils.showToast(this, AppResources.StringIds.install_theme_failed,
                    Toast.LENGTH_SHORT);
            finish();
        } else {
            applyButton = (Button) findViewById(AppResources.id.theme_preview_apply);
            applyButton.setOnClickListener(this);
            // Installed means the database has a row for the package name, whichever path that row
            // holds.
            if (isInstalled(theme)) {
                applyButton.setText(getResources()
                        .getString(AppResources.StringIds.installed_theme));
                applyButton.setEnabled(false);
            } else {
                applyButton.setText(getResources()
                        .getString(AppResources.StringIds.theme_install_title));
                applyButton.setEnabled(true);
            }
            previewAdapter = new ThemePreviewGalleryAdapter(this, theme, false);
            gallery = (Gallery) findViewById(AppResources.id.theme_preview_gallery);
            gallery.setAdapter(previewAdapter);
            // Opens the gallery at the adapter's start position rather than at index 0.
            gallery.setSelection(previewAdapter.getStartPosition());
            titleView = (TextView) findViewById(AppResources.id.theme_preview_title);
            titleView.setText(theme.getName());
            publisherView = (TextView) findViewById(AppResources.id.theme_preview_publisher);
            publisherView.setText(theme.getAuthor());

            versionView = (TextView)findViewById(AppResources.id.theme_preview_version);
            // The version line stays empty when the theme has no version name.
            versionView.setText(TextUtils.isEmpty(theme.getVersionName()) ? ""
                    : getString(AppResources.StringIds.font_preview_version, theme.getVersionName()));

            dateView = (TextView) findViewById(AppResources.id.theme_preview_date);
            dateView.setText(SystemUtils.formatDate(this, theme
                    .getDate()));
            RelativeLayout historyTip = (RelativeLayout) findViewById(AppResources.id.theme_preview_history_tip);
            // The history tip shows only when the theme's mzos value differs from the device's;
            // for example, a theme reporting 3 on a device reporting 4 shows it.
            historyTip.setVisibility(
                    theme.getMzos() == SystemUtils.getMzosVersion() ? View.GONE : View.VISIBLE);
            ActionBarHelper.setDividerBackground(findViewById(AppResources.id.theme_preview_apply), this,
                    ActionBarHelper.dividerColorRes,
                    ActionBarHelper.dividerHeightRes,
                    getResources().getDimensionPixelSize(AppResources.dimen.online_theme_download_layout_height),
                    ActionBarHelper.backgroundColorRes);
        }
    }

    private boolean isInstalled(ThemeData theme) {
        return theme != null &&
                CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(theme.getPackageName()) != null;
    }

    private void onInstallSucceeded() {
        // Inserts a row when none exists for the package, otherwise updates the existing one.
        if (!isInstalled(theme)) {
            CustomizeCenterApplication.getDatabaseHelper().insertTheme(theme);
        } else {
            CustomizeCenterApplication.getDatabaseHelper().updateTheme(theme);
        }
        applyButton.setText(getResources()
                .getString(AppResources.StringIds.installed_theme));
        applyButton.setEnabled(false);
    }

    /**
     * Restores the install label and re-enables the button so the user can try again.
     */
    private void onInstallFailed() {
        ToastUtils.showToast(this, AppResources.StringIds.install_theme_failed,
                Toast.LENGTH_SHORT);
        applyButton.setText(getResources()
                .getString(AppResources.StringIds.theme_install_title));
        applyButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case AppResources.id.theme_preview_apply:
            // Installed themes live in the theme folder as <package>.mtpk.
            targetPath = ThemePathConfig.themeDir + File.separator + theme.getPackageName() + ".mtpk";
            // FileCopyTask receives the source path first and the destination second.
            String[] paths = {
                    themePath, targetPath
            };
            installTask = new FileCopyTask(new IDoUICallBackListener() {
                @Override
                public void onUiStart() {
                    // The button is disabled while the copy runs, so a second tap cannot start
                    // another task.
                    applyButton.setText(getResources()
                            .getString(AppResources.StringIds.installing_theme));
                    applyButton.setEnabled(false);
                }

                @Override
                public void onUiUpdate(boolean status, boolean blur,
                                       HomeUiState data) {
                    // A true status means the copy finished; any other result takes the failure
                    // path.
                    if (status) {
                        ThemeManagerWrapper themeManager = CustomizeCenterApplication.getThemeInstaller();
                        // This applies only when a non-default theme is running and it is the
                        // trial of this same theme.
                        if (!themeManager.isUsingDefaultTheme() && themeManager
                                .isCurrentTrialTheme(theme)) {
                            // themes from the trial directory are not re-applied
                            if (!themePath.startsWith(ThemePathConfig.trialThemesDir)) {
                                themeManager.applyCurrentTrialTheme();
                            }
                        }
                        // Points the theme at the installed copy, so the database update and
                        // onInstallSucceeded store the new path.
                        theme.setPath(targetPath);
                        // Called with the source path, before the theme's row is updated with its
                        // new path.
                        CustomizeCenterApplication.getDatabaseHelper().deleteThemeByPackage(themePath);
                        CustomizeCenterApplication.getDatabaseHelper().updateTheme(theme);
                        onInstallSucceeded();
                    } else {
                        onInstallFailed();
                    }
                }

                @Override
                public void onUiEnd() {
                    // Resets the button to its install label and enables it.
                    applyButton.setText(getResources()
                            .getString(AppResources.StringIds.theme_install_title));
                    applyButton.setEnabled(true);
                }
            });
            // The copy runs through execute, and the callbacks above report back to this activity.
            installTask.execute(paths);
            break;
        }
    }
}
