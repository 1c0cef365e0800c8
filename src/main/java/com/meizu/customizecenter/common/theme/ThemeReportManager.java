/*
 * Submits a report that a theme breaks the rules and passes the outcome to a ReportResultListener.
 * reportIssue stores the package, issue type and description, then sendRequest shows a wait dialog
 * and queues a request whose URL comes from preferences. The parse listener runs first and stores
 * the code, message, redirect address and status in fields; the response listener then reads those
 * fields to pick the result. A 300 code saves the redirect address as the new URL and sends again,
 * so one report can make more than one request. cancelRequest cancels whichever request was sent
 * last.
 */
package com.meizu.customizecenter.common.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.LoadingHelper;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 提交主题违规记录
 */
public class ThemeReportManager {

    private Context context = null;
    private ProgressDialog progressDialog = null;
    private BaseErrorListener errorListener = null;
    private CustomizeRequest request = null;
    /**
     * Read by handleResponse only when the code is 200, which is the only case where the parse
     * listener sets it.
     */
    private boolean reportSucceeded = false;
    private ReportResultListener resultListener = null;

    /**
     * Fixed for this manager's lifetime, so every report it sends refers to the same theme.
     */
    private long themeId = 0;
    private int issueType = 0;
    private int resultCode = 0;
    private String issueUrl = null;
    private String issueDesc = null;
    private String resultMessage = null;
    private String themePackageName = null;

    /**
     * Besides the states listed below, handleResponse passes the server code 198301 through
     * unchanged as a state.
     */
    public interface ReportResultListener {
        /**
         * @param reportState [0]提交失败, [1]提交成功, [401]未登陆
         */
        void onReportResult(int reportState, String errorMessage);
    }

    public ThemeReportManager(Context context, long themeId, ReportResultListener resultListener) {
        this.context = context;
        this.themeId = themeId;
        this.resultListener = resultListener;
    }

    /**
     * Overwrites the fields buildParams reads, so calling it again reuses this manager for a new
     * report on the same theme.
     */
    public void reportIssue(String themePackageName, int issueType, String issueDesc) {
        this.themePackageName = themePackageName;
        this.issueType = issueType;
        this.issueDesc = issueDesc;
        Logger.debug("SJC", "mIssueDesc=" + this.issueDesc);
        sendRequest();
    }

    private void sendRequest() {
        showProgressDialog();
        // The URL and parameters are rebuilt on every send, so a redirect stored in preferences
        // takes effect on the resend, while the error listener is reused.
        request = new CustomizeRequest<>(getRequestUrl(), buildParams(), getErrorListener(), getResponseListener(), getParseListener());
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    private void showProgressDialog() {
        // A new dialog is made on each send; the field keeps only the latest one, which the
        // listeners dismiss.
        progressDialog = LoadingHelper.createWaitDialog(context);
        progressDialog.show();
    }

    private String getRequestUrl() {
        // Reads the stored report URL and passes it through UrlBuilder with false as the first
        // argument.
        String url = UrlBuilder.buildUrl(false, PrefUtil.getString(context, "THEME_REPORT_ISSUE_URL_KEY"));
        return url;
    }

    private LinkedList<BasicNameValuePair> buildParams() {
        return ThemeRequestBuilder.buildReportParams(context, themeId, issueType, issueDesc, themePackageName);
    }

    private BaseErrorListener getErrorListener() {
        // Built once and reused for later sends from this manager.
        if (errorListener == null) {
            errorListener = new BaseErrorListener();
            errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
                @Override
                public void onCustomError(VolleyError error) {
                    progressDialog.dismiss();
                    // Unauthorized errors map to state 401; any other error goes to the hosting
                    // activity when there is one, and the result listener is not called.
                    if (ErrorMessages.isUnauthorized(error)) {
                        resultListener.onReportResult(401, null);
                    } else if (context instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity)context).onRequestError();
                    }
                }
            });
        }
        return errorListener;
    }

    private Response.Listener getResponseListener() {
        // Typed Void because the parse listener returns null; all results travel through fields
        // instead.
        return new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                handleResponse();
            }
        };
    }

    private void handleResponse() {
        // Dismissed first because a redirect calls sendRequest, which shows a new dialog.
        progressDialog.dismiss();

        if (resultCode == 300) {                            //地址重定向，保存新地址后重新提交
            PrefUtil.putString(context, "THEME_REPORT_ISSUE_URL_KEY", issueUrl);
            sendRequest();
        } else if (resultCode == 198301) {
            resultListener.onReportResult(198301, null);
        } else if (resultCode == 200) {
            // Code 200 alone is not success: the status inside the value must be true; otherwise
            // the server message, or the local error string when that is empty, is reported with
            // state 0.
            if (reportSucceeded) {
                resultListener.onReportResult(1, null);         //提交成功
            } else if (!TextUtils.isEmpty(resultMessage)) {     //接口返回的提示信息
                resultListener.onReportResult(0, resultMessage);
            } else {
                resultListener.onReportResult(0, context.getString(AppResources.StringIds.report_issue_error));
            }
        } else {
            // Any code other than 300, 198301 or 200 ends as state 0 with the local error text.
            resultListener.onReportResult(0, context.getString(AppResources.StringIds.report_issue_error));
        }
    }

    private CustomizeRequest.OnParseListener getParseListener() {
        return new CustomizeRequest.OnParseListener() {
            @Override
            public Object parse(String response) {
                // Runs before onResponse and fills the fields handleResponse reads; the redirect
                // is stored for every code but used only for 300.
                resultCode = JsonParser.getCode(response);
                resultMessage = JsonParser.getMessage(response);
                issueUrl = JsonParser.getRedirect(response);

                if (resultCode == 200) {
                    // The status is read from the value part only on code 200, leaving
                    // reportSucceeded unchanged otherwise.
                    String value = JsonParser.getValue(response);
                    reportSucceeded = JsonParser.getStatus(value);
                }

                return null;
            }
        };
    }

    public void cancelRequest() {
        // Cancels only the most recent request, which after a redirect is the resend.
        CustomizeCenterApplication.getInstance().cancelRequest(request);
    }
}
