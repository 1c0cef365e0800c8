/*
 * Previews a theme stored on the device and lets the user apply it as a whole. The theme is read
 * from the database by the package_name extra, and the screen closes with a toast when no theme is
 * found. The apply button is disabled while an apply runs, and the theme installer reports back
 * through applyListener. Every end of an apply goes through onApplyFailed, which clears the
 * listener, ends loading, handles the reason and then rechecks whether the theme is now in use to
 * set the button.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.customizecenter.adapter.ThemePreviewGalleryAdapter;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.util.ToastUtils;

/**
 * Preview of a theme stored on the device (extra "package_name"), opened from the local themes:
 * its preview images, name, author and version, and a button that applies the whole theme. A
 * theme already in use cannot be applied again.
 */
public class ThemePreviewActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** Result of an apply that succeeded. */
    private static final int APPLY_OK = 0;
    /** Result of an apply refused by the licence check. */
    private static final int APPLY_LICENSE_ERROR = 2;

    /**
     * Stays null when no theme matched the extra, and onCreate then finishes before any view is
     * set up.
     */
    private ThemeData theme;
    /**
     * Holds the gallery's views; it is created only when a theme was found, which is why onDestroy
     * checks it for null.
     */
    private ThemePreviewGalleryAdapter previewAdapter;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing package_name extra also leads to the not-found path below, whenever the
        // database returns null for it.
        theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(getIntent().getStringExtra("package_name"));
        if (theme == null) {
            ToastUtils.showToast(this, AppResources.StringIds.theme_not_found, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setContentView(AppResources.LayoutRes.local_theme_preview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(theme.getName());
        }
        previewAdapter = new ThemePreviewGalleryAdapter(this, theme, false);
        Gallery gallery = (Gallery) findViewById(AppResources.IdRes.local_theme_preview_gallery);
        gallery.setAdapter(previewAdapter);
        // The gallery opens at the position the adapter chooses rather than at the first image.
        gallery.setSelection(previewAdapter.getStartPosition());
        ((TextView) findViewById(AppResources.IdRes.local_theme_preview_name)).setText(theme.getName());
        ((TextView) findViewById(AppResources.IdRes.local_theme_preview_author)).setText(theme.getAuthor());
        ((TextView) findViewById(AppResources.IdRes.local_theme_preview_version)).setText(
                TextUtils.isEmpty(theme.getVersionName()) ? ""
                        : getString(AppResources.StringIds.font_preview_version, theme.getVersionName()));
        applyButton = (Button) findViewById(AppResources.IdRes.local_theme_preview_apply);
        applyButton.setOnClickListener(this);
        // Sets the button from the theme in use at the moment the screen opens.
        showApplyState();
    }

    private boolean isInUse() {
        ApplyThemesInfo current = CustomizeCenterApplication.getThemeInstaller().getNormalTheme();
        // The theme counts as in use only when it is the base of the current normal theme and
        // nothing is mixed into it. For example, the same base with a mixed-in font still counts
        // as not in use, so the button stays enabled.
        return current != null && current.getMixedThemes().isEmpty() && theme.equals(current.getBaseTheme());
    }

    private void showApplyState() {
        boolean inUse = isInUse();
        applyButton.setText(inUse ? AppResources.StringIds.theme_in_use : AppResources.StringIds.apply);
        applyButton.setEnabled(!inUse);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.local_theme_preview_apply) {
            // Disabling the button at once keeps a second tap from starting another apply while
            // this one runs.
            applyButton.setEnabled(false);
            // The theme is applied whole, with null for the mixed parts, which matches what
            // isInUse checks for.
            CustomizeCenterApplication.getThemeInstaller().applyTheme(this, new ApplyThemesInfo(theme, null),
                    applyListener);
        }
    }

    private final IApplyThemeListener applyListener = new IApplyThemeListener() {
        @Override
        public void onApplyStarted() {
            showLoading();
        }

        @Override
        public void onApplyProgress(int now, int total) {
        }

        @Override
        public void onApplyFailed(int reason) {
            // The listener is cleared first, so the installer reports nothing more to this screen.
            CustomizeCenterApplication.getThemeInstaller().clearListener();
            dismissLoading();
            // A screen that is already closing shows no toast and leaves the home screen unopened.
            if (isFinishing()) {
                return;
            }
            switch (reason) {
                // Reason 0 is the success value, so a successful apply also ends in this callback.
                case APPLY_OK:
                    // Applied: back to the home screen, where the theme shows.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    break;
                case APPLY_LICENSE_ERROR:
                    ToastUtils.showToast(ThemePreviewActivity.this, AppResources.StringIds.check_license_failed,
                            Toast.LENGTH_SHORT);
                    break;
                // Any reason other than success or a licence refusal shows the general apply
                // error.
                default:
                    ToastUtils.showToast(ThemePreviewActivity.this, AppResources.StringIds.mix_apply_message_error,
                            Toast.LENGTH_SHORT);
                    break;
            }
            // Rechecks the current theme. After a success the button reads in use and stays
            // disabled; after a failure it is enabled again.
            showApplyState();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's views are recycled only when onCreate got far enough to create it.
        if (previewAdapter != null) {
            previewAdapter.recycleViews();
        }
    }
}
