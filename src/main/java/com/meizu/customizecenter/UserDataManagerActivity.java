/*
 * Shows a two-button screen that asks before wiping personal data: cancel closes it, and confirm
 * erases this app's data through ActivityManager.
 */
package com.meizu.customizecenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.Logger;

/**
 * 清除个人数据对话框
 */
public class UserDataManagerActivity extends Activity implements View.OnClickListener {

    private Button cancelButton;
    private Button okButton;
    private String className = "UserDataManagerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("CLASS", "class name == " + className);

        // This must come before setContentView, because the platform rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUtils.setStatusBarDarkIcon(true, this);
        setContentView(R.layout.activity_userdata_manager);

        cancelButton = (Button) findViewById(R.id.clearCancelBtn);
        cancelButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.clearOkBtn);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Cancel only closes the screen. Confirm calls clearApplicationUserData, which erases all
        // of this app's data on the device, and the platform then stops the app, so no finish call
        // follows.
        if (clickId == R.id.clearCancelBtn) {
            // cancel
            finish();
        } else if (clickId == R.id.clearOkBtn) {
            // clearOk
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }

}
