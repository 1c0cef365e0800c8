package com.meizu.customizecenter.modules.integration.presenter;

import com.meizu.customizecenter.model.integration.IntegrationInfo;

/**
 * Results of a points sign-in, as the model reports them.
 */
public interface IIntegrationPresenter {

    void onSignInSuccess(IntegrationInfo info);

    /**
     * The server wants a signed-in account (its code 198301).
     */
    void onSignInRequireLogin();

    void onSignInFailed();
}
