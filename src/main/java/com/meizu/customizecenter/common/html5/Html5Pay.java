package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.download.DownloadManager3;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.helper.PaymentHelper;
import com.meizu.customizecenter.interfaces.IDoPaymentCallBackListener;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys a theme or a font for a web page, with the signed-in account, and downloads it once paid.
 * The item is given as JSON: type (0 theme, 3 font), id, package_name (the font's identifier),
 * name, price, version_code, and for a running promotion promotion_price with
 * promotion_time_left (milliseconds). The page's notifyPayResult gets
 * {"package_name", "result"} with the {@link PaymentResult} name.
 */
public class Html5Pay {
    private final Context context;
    private IWebViewLoadUrlCallback webViewLoadUrlCallback;
    private final Html5CustomizeDownload download = new Html5CustomizeDownload();
    private PaymentHelper paymentHelper;
    private JSONObject item;

    public Html5Pay(Context context) {
        this.context = context;
    }

    public void setWebViewLoadUrlCallback(IWebViewLoadUrlCallback callback) {
        webViewLoadUrlCallback = callback;
    }

    public void setPageInfo(String pageName, String activityId) {
        download.setPageInfo(pageName, activityId);
    }

    public void setDownloadTaskListener(DownloadTaskListener listener) {
        download.setDownloadTaskListener(listener);
    }

    public void setPayJson(String payJson) {
        try {
            item = new JSONObject(payJson);
        } catch (JSONException | NullPointerException e) {
            item = null;
        }
    }

    /**
     * Starts the payment; the account must be signed in.
     */
    public void pay() {
        if (item == null || !(context instanceof Activity)) {
            notifyResult(PaymentResult.PAYMENT_FAIL);
            return;
        }
        final int type = item.optInt("type");
        final boolean font = type == Html5CustomizeDownload.TYPE_FONT;
        paymentHelper = new PaymentHelper(font ? PaymentHelper.TYPE_FONT : PaymentHelper.TYPE_THEME, (Activity) context,
                item.optLong("id"), item.optDouble("price", 0), item.optInt("version_code"));
        long promotionLeft = item.optLong("promotion_time_left");
        paymentHelper.setPromotion(item.optString("package_name"), item.optDouble("promotion_price", 0),
                promotionLeft > 0 ? SystemClock.elapsedRealtime() + promotionLeft : 0);
        paymentHelper.setCallback(new IDoPaymentCallBackListener() {
            @Override
            public void onPaymentResult(PaymentResult result, ThemeDetail detail, String message) {
                if (result == PaymentResult.ORDER_PAID && detail != null) {
                    downloadPaid(font, detail);
                }
                notifyResult(result);
            }
        });
        if (font) {
            paymentHelper.startPayment(AccountAuthHelper.token);
        } else {
            paymentHelper.pay(AccountAuthHelper.token, false, SystemUtils.getOsVersion());
        }
    }

    /**
     * Keeps the licence of the paid item and downloads it. The pay answer carries the download
     * address as the detail's name, the licence as its author, the file's md5 as its preview url
     * and the check mode as its status.
     */
    private void downloadPaid(boolean font, ThemeDetail detail) {
        String packageName = item.optString("package_name");
        int versionCode = item.optInt("version_code");
        if (!TextUtils.isEmpty(detail.getAuthor())) {
            if (font) {
                DownloadManager3.getInstance(context).saveLicense(packageName, versionCode, detail.getAuthor());
            } else {
                ThemeLicenseManager.getInstance(context).saveLicense(packageName, versionCode, detail.getAuthor());
            }
        }
        DownloadTask task = new DownloadTask(item.optLong("id"), packageName, item.optString("name"),
                detail.getName(), versionCode, SystemUtils.getOsVersion(),
                font ? Html5CustomizeDownload.TYPE_FONT : Html5CustomizeDownload.TYPE_THEME, detail.getPreviewUrl(),
                detail.getSize(), detail.getStatus(), NetworkUtils.getNetworkType(context), 0,
                item.optString("icon_url"), download.getEventPath());
        download.startDownload(task);
    }

    private void notifyResult(PaymentResult result) {
        if (webViewLoadUrlCallback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", item == null ? "" : item.optString("package_name"));
            json.put("result", result.name());
        } catch (JSONException ignored) {
            // keys are never null
        }
        webViewLoadUrlCallback.onLoadUrl("javascript:notifyPayResult(" + JSONObject.quote(json.toString()) + ")");
    }

    public void cancel() {
        if (paymentHelper != null) {
            paymentHelper.release();
            paymentHelper = null;
        }
        download.unregisterDownloadListener();
        webViewLoadUrlCallback = null;
    }
}
