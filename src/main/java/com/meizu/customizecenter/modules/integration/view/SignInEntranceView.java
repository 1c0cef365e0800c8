package com.meizu.customizecenter.modules.integration.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.integration.IntegrationInfo;
import com.meizu.customizecenter.modules.integration.presenter.IntegrationPresenter;
import com.meizu.customizecenter.util.ToastUtils;

/**
 * Entrance of the daily points sign-in. A tap signs the account in; once signed in the entrance
 * hides and the days signed in a row are shown. Sign-in screens it opens report back through
 * onActivityResult.
 */
public class SignInEntranceView extends TextView implements View.OnClickListener {

    private final String pageName;
    private IntegrationPresenter presenter;

    public SignInEntranceView(Activity activity, String pageName) {
        super(activity);
        this.pageName = pageName;
    }

    public void init() {
        presenter = new IntegrationPresenter((Activity) getContext(), this);
        setGravity(Gravity.CENTER);
        setText(AppResources.StringIds.sign_in_entrance);
        setOnClickListener(this);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        CustomizeCenterApplication.getCacheHelper().trackEvent("click_sign_in_entrance", pageName);
        presenter.signIn();
    }

    public void showSignedIn(IntegrationInfo info) {
        setVisibility(GONE);
        ToastUtils.showToast(getContext(), getResources().getString(
                AppResources.StringIds.sign_in_success, info.getKeepSignIndays()));
    }

    public void showSignInFailed() {
        ToastUtils.showToast(getContext(), AppResources.StringIds.sign_in_failed);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
