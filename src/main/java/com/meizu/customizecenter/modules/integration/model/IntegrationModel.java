/*
 * Sends a sign-in request for points and routes the result to the presenter. The parse listener
 * stores the result code, the redirect url and the points info in fields, and the response
 * listener then reads those fields. The response listener therefore relies on parsing having run
 * first for the same response. Code 300 saves the redirect as the new base url and signs in again
 * with the saved code. Code 200 saves the status and reports success, and 198301 asks for login.
 * Any other code, or a network error, reports failure.
 */
package com.meizu.customizecenter.modules.integration.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.integration.IntegrationInfo;
import com.meizu.customizecenter.modules.integration.presenter.IIntegrationPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

public class IntegrationModel implements IIntegrationModel {

    private IIntegrationPresenter presenter;
    /**
     * Holds the latest request, which each signIn cancels before it sends a new one.
     */
    private CustomizeRequest<Void> request;
    private CustomizeCenterApplication app;
    private String signInCode; // 保存签到的CODE，用于取签到地址失败后重新签到
    private String signInUrl; // 保存签到地址地址
    private int resultCode; // 保存返回码
    private IntegrationInfo integrationInfo; // 保存获取积分信息

    public IntegrationModel(IIntegrationPresenter presenter) {
        this.presenter = presenter;
        this.app = CustomizeCenterApplication.getInstance();
    }

    @Override
    public void signIn(String code) {
        this.signInCode = code;
        CustomizeCenterApplication.getInstance().cancelRequest(request);
        request = new CustomizeRequest<Void>(buildSignInUrl(code), createErrorListener(),
                createResponseListener(), createParseListener());
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    /**
     * 创建签到请求URL地址
     * 
     * @param code CODE码
     * @return 返回签到地址
     */
    private String buildSignInUrl(String code) {
        // The base url comes from preferences and is replaced whenever the server answers 300.
        String signInBaseUrl = PrefUtil.getString(app, "integration_sign_in_url_key");
        signInBaseUrl = UrlBuilder.buildUrl(false, signInBaseUrl, SystemUtils.getSignature(app, code));
        return signInBaseUrl;
    }

    private CustomizeRequest.OnParseListener<Void> createParseListener() {
        return new CustomizeRequest.OnParseListener<Void>() {

            @Override
            public Void parse(String jsonString) {
                // These fields are shared with the response listener, which reads them after
                // parsing.
                resultCode = JsonParser.getCode(jsonString);// 返回码
                signInUrl = JsonParser.getRedirect(jsonString);// 签到地址

                String value = JsonParser.getValue(jsonString);// 获取积分

                integrationInfo = JsonParser.parseIntegration(value);

                return null;
            }

        };
    }

    private Response.Listener<Void> createResponseListener() {

        return new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                if (resultCode == 300) {
                    // 保存新的签到地址后重新签到
                    PrefUtil.putString(app, "integration_sign_in_url_key", signInUrl);

                    signIn(signInCode);

                } else if (resultCode == 200) {
                    // Saves the status as a string and then passes the parsed info to the
                    // presenter.
                    PrefUtil.putString(app, "is_sign_integration_key",
                            String.valueOf(integrationInfo.getStatus()));

                    presenter.onSignInSuccess(integrationInfo);

                } else if (resultCode == 198301) {
                    presenter.onSignInRequireLogin();

                } else {
                    presenter.onSignInFailed();
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        // The presenter receives only a failure signal, not the VolleyError details.
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError error) {
                presenter.onSignInFailed();
            }
        });
        return errorListener;
    }
}
