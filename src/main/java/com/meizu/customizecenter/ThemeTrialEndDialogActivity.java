package com.meizu.customizecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;

/**
 * 试用结束对话框: shown by ThemeManagerWrapper when the trial of an online theme is over and the
 * user can still answer. It offers two ways on, both restoring the theme used before the trial:
 * buy (the restore then opens the theme's purchase page) or restore. Leaving the dialog with back
 * restores too. Opened with FINISH_SELF_KEY, it only closes: the wrapper restores by itself then.
 */
public class ThemeTrialEndDialogActivity extends Activity implements View.OnClickListener {

    private String className = "ThemeTrialEndDialogActivity";
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("CLASS", "class name == " + className);
        if (shouldFinishSelf(getIntent())) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(AppResources.LayoutRes.theme_trial_end_dialog);
        ThemeData trialTheme = CustomizeCenterApplication.getThemeInstaller().getNormalTheme().getBaseTheme();
        ((TextView) findViewById(AppResources.Ids.trial_end_title)).setText(getString(
                AppResources.StringIds.online_theme_trial_notify_end_title, trialTheme == null ? "" : trialTheme.getName()));
        ((Button) findViewById(AppResources.Ids.trial_end_buy_btn)).setOnClickListener(this);
        ((Button) findViewById(AppResources.Ids.trial_end_restore_btn)).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shouldFinishSelf(intent)) {
            finish();
        }
    }

    private boolean shouldFinishSelf(Intent intent) {
        return intent != null && intent.getBooleanExtra("FINISH_SELF_KEY", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Ids.trial_end_buy_btn) {
            restore(true);
        } else if (id == AppResources.Ids.trial_end_restore_btn) {
            restore(false);
        }
    }

    @Override
    public void onBackPressed() {
        restore(false);
    }

    /**
     * The trial is over either way: the theme used before it comes back, and with goToPay the
     * purchase page of the trial theme opens afterwards.
     */
    private void restore(boolean goToPay) {
        if (!answered) {
            answered = true;
            CustomizeCenterApplication.getThemeInstaller().startThemeRestoreService(true, goToPay);
        }
        finish();
    }
}
