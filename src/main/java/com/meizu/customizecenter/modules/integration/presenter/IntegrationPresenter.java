package com.meizu.customizecenter.modules.integration.presenter;

import android.app.Activity;
import android.content.Intent;

import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.model.integration.IntegrationInfo;
import com.meizu.customizecenter.modules.integration.model.IIntegrationModel;
import com.meizu.customizecenter.modules.integration.model.IntegrationModel;
import com.meizu.customizecenter.modules.integration.view.SignInEntranceView;

/**
 * Signs the account in for points: asks the account for its token and signs in with it. When
 * the server wants a signed-in account, the token is asked for once more with the old one
 * dropped, which opens the sign-in screen if nobody is signed in.
 */
public class IntegrationPresenter implements IIntegrationPresenter {

    /**
     * Request code of the sign-in screen; its result comes back through onActivityResult.
     */
    private static final int REQUEST_CODE_AUTH = 300;

    private final SignInEntranceView view;
    private final IIntegrationModel model;
    private final AccountAuthHelper authHelper;
    private boolean loginRequested = false;

    public IntegrationPresenter(Activity activity, SignInEntranceView view) {
        this.view = view;
        this.model = new IntegrationModel(this);
        this.authHelper = new AccountAuthHelper(activity, REQUEST_CODE_AUTH, new IAuthListener() {
            @Override
            public void onAuthSuccess(String token) {
                model.signIn(token);
            }

            @Override
            public void onAuthError(int errorCode) {
                IntegrationPresenter.this.view.showSignInFailed();
            }
        });
    }

    public void signIn() {
        loginRequested = false;
        authHelper.requestToken(false);
    }

    @Override
    public void onSignInSuccess(IntegrationInfo info) {
        view.showSignedIn(info);
    }

    @Override
    public void onSignInRequireLogin() {
        if (loginRequested) {
            view.showSignInFailed();
        } else {
            loginRequested = true;
            authHelper.requestToken(true);
        }
    }

    @Override
    public void onSignInFailed() {
        view.showSignInFailed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        authHelper.release();
    }
}
