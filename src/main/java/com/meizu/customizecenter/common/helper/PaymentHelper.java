/*
 * Runs a purchase as a chain of callbacks. pay or startPayment builds the order parameters, and
 * placeOrder sends them. onOrderPlaced reads the server envelope and either ends the purchase or
 * hands the receipt to launchPayment, whose pay result leads to checkOrder. The field request
 * holds the latest network request so release can cancel it, and placeOrder stores accessToken for
 * the payment and check steps. Call setPromotion and setCallback before paying, since the order
 * parameters, the price check and the reporting read them.
 */
package com.meizu.customizecenter.common.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.account.pay.OrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.interfaces.IDoPaymentCallBackListener;
import com.meizu.customizecenter.model.theme.ReceiptInfo;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.open.pay.sdk.PayLauncher;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;

/**
 * Buys one theme (type 0) or font (type 1) for the signed-in account:
 * <ol>
 * <li>the order is placed with the server, which answers either that the item is already paid
 * (with its download info) or with the receipt to pay;</li>
 * <li>the receipt is paid through the pay SDK;</li>
 * <li>after a successful payment the order is checked with the server, which alone decides
 * whether the item now counts as paid.</li>
 * </ol>
 * The callback hears exactly one {@link PaymentResult} per payment.
 */
public class PaymentHelper {
    private static final String TAG = "PaymentHelper";

    public static final int TYPE_THEME = 0;
    public static final int TYPE_FONT = 1;

    /** Codes of the server envelope that mean the access token was refused. */
    private static final int CODE_TOKEN_INVALID = 401;
    private static final int CODE_TOKEN_EXPIRED = 198301;

    /**
     * Only checkOrder reads this: TYPE_FONT picks the font check URL, and any other value picks
     * the theme one. The order URL depends only on whether pay or startPayment was called.
     */
    private final int type;
    /**
     * Not final because release clears it; launchPayment then declines to open the pay SDK.
     */
    private Activity activity;
    private final long id;
    private final double price;
    private final int versionCode;

    private String packageName;
    private double promotionPrice;
    /** SystemClock.elapsedRealtime() at which the promotion ends; 0 means no promotion. */
    private long promotionEnd;

    private IDoPaymentCallBackListener callback;
    private CustomizeRequest<String> request;
    private String accessToken;
    /**
     * Only pay sets this; startPayment leaves it as it was, which is false on a new helper.
     */
    private boolean oldSysVerTheme;
    /**
     * Once set, it is never reset. finish, launchPayment and checkOrder test it, so nothing runs
     * or is reported after release.
     */
    private boolean released;

    public PaymentHelper(int type, Activity activity, long id, double price, int versionCode) {
        this.type = type;
        this.activity = activity;
        this.id = id;
        this.price = price;
        this.versionCode = versionCode;
    }

    /**
     * packageName is the theme's package or the font's identifier. The promotion price applies
     * until promotionEnd, a SystemClock.elapsedRealtime() time.
     */
    public void setPromotion(String packageName, double promotionPrice, long promotionEnd) {
        this.packageName = packageName;
        this.promotionPrice = promotionPrice;
        this.promotionEnd = promotionEnd;
    }

    public void setCallback(IDoPaymentCallBackListener callback) {
        this.callback = callback;
    }

    /**
     * Buys a theme. A theme made for an older system that is not paid yet cannot be bought any
     * more; that ends in {@link PaymentResult#OLD_SYS_VER_THEME_UN_PAID}.
     */
    public void pay(String accessToken, boolean oldSysVerTheme, int packageOs) {
        // Stored because onOrderPlaced reads it only after the server answers.
        this.oldSysVerTheme = oldSysVerTheme;
        LinkedList<BasicNameValuePair> params = ThemeRequestBuilder.buildAccessTokenParams(activity, id, accessToken);
        params.add(new BasicNameValuePair("package_os", String.valueOf(packageOs)));
        placeOrder(accessToken, "THEME_ADD_ORDER_URL_KEY", params);
    }

    /**
     * Buys a font.
     */
    public void startPayment(String accessToken) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(activity));
        params.add(new BasicNameValuePair("font_id", String.valueOf(id)));
        params.add(new BasicNameValuePair("access_token", accessToken));
        placeOrder(accessToken, "FONT_ADD_ORDER_URL_KEY", params);
    }

    /**
     * The price the user was shown: the promotion price while the promotion lasts.
     */
    double getPayablePrice() {
        // This is recomputed on each call. With promotionEnd 0 it gives price. With promotionEnd
        // at now + 60000 it gives promotionPrice for a minute. placeOrder and matchesPrice can
        // therefore see different prices if the promotion ends between them.
        if (promotionEnd > 0 && SystemClock.elapsedRealtime() < promotionEnd) {
            return promotionPrice;
        }
        return price;
    }

    private void placeOrder(String token, String urlKey, LinkedList<BasicNameValuePair> params) {
        // Kept for the later PayLauncher call and the check-order request, which take no token
        // argument.
        this.accessToken = token;
        params.add(new BasicNameValuePair("package_name", packageName));
        params.add(new BasicNameValuePair("version_code", String.valueOf(versionCode)));
        // The server receives the price shown at order time; matchesPrice later compares the
        // receipt against it again.
        params.add(new BasicNameValuePair("price", String.valueOf(getPayablePrice())));
        String url = UrlBuilder.buildUrl(true, PrefUtil.getString(activity, urlKey));
        request = new CustomizeRequest<String>(url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "order failed: " + error);
                finish(PaymentResult.PAYMENT_FAIL, null, null);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                onOrderPlaced(body);
            }
        }, null);
        // request is assigned before it is queued, so a release from here on can cancel it.
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    private void onOrderPlaced(String body) {
        int code = JsonParser.getCode(body);
        // A refused token is reported as its own result, apart from other failures, so the caller
        // can tell the two cases apart.
        if (code == CODE_TOKEN_INVALID || code == CODE_TOKEN_EXPIRED) {
            finish(PaymentResult.ACCESS_TOKEN_INVALID, null, JsonParser.getMessage(body));
            return;
        }
        if (code != 200) {
            finish(PaymentResult.PAYMENT_FAIL, null, JsonParser.getMessage(body));
            return;
        }
        // The branches are tested in this order, so an already-paid item wins. An old-system theme
        // bought earlier ends in ORDER_PAID, not in OLD_SYS_VER_THEME_UN_PAID.
        ThemeDetail detail = JsonParser.parsePayInfo(JsonParser.getValue(body));
        if (detail.isSelected()) {
            finish(PaymentResult.ORDER_PAID, detail, null);
        } else if (oldSysVerTheme) {
            finish(PaymentResult.OLD_SYS_VER_THEME_UN_PAID, detail, null);
        } else if (!(detail.getDownloadInfo() instanceof ReceiptInfo)) {
            finish(PaymentResult.PAYMENT_FAIL, detail, JsonParser.getMessage(body));
        } else {
            ReceiptInfo receipt = (ReceiptInfo) detail.getDownloadInfo();
            // The pay SDK is opened only after the receipt's fee agrees with the price the user
            // saw.
            if (!matchesPrice(receipt.getTotalFee())) {
                finish(PaymentResult.PAYMENT_PRICE_NOT_MATCH, detail, JsonParser.getMessage(body));
            } else {
                launchPayment(receipt);
            }
        }
    }

    /**
     * The receipt must charge what the user was shown.
     */
    private boolean matchesPrice(String totalFee) {
        try {
            // The half-cent tolerance absorbs double rounding. For example, "12.50" against 12.5
            // differs by 0 and matches, while "12.51" differs by 0.01 and does not.
            return Math.abs(Double.parseDouble(totalFee) - getPayablePrice()) < 0.005;
        } catch (NumberFormatException e) {
            // An unparsable or null fee counts as a mismatch and ends in PAYMENT_PRICE_NOT_MATCH.
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    private void launchPayment(final ReceiptInfo receipt) {
        // After release the pay SDK is not opened and the callback hears nothing, so this purchase
        // reports no result.
        if (released || activity == null) {
            return;
        }
        OrderInfo orderInfo = new OrderInfo(receipt.getPartner(), receipt.getSubject(), receipt.getTotalFee(),
                receipt.getOutTradeNo(), receipt.getNotifyUrl(), receipt.getBody(), receipt.getExtContent(),
                receipt.getSign(), receipt.getSignType(), receipt.getPayAccounts());
        PayLauncher.pay(activity, orderInfo, accessToken, new PayListener() {
            @Override
            public void onPayResult(int code, OrderInfo info, String message) {
                if (code == PayListener.CODE_SUCCESS) {
                    // The SDK's success is not final; only the server's check below decides
                    // ORDER_PAID or ORDER_UNPAID.
                    checkOrder(receipt.getOutTradeNo());
                } else if (code == PayListener.CODE_CANCELED) {
                    // A cancel is reported apart from other SDK failure codes, which all become
                    // PAYMENT_FAIL.
                    finish(PaymentResult.PAYMENT_CANCEL, null, message);
                } else {
                    finish(PaymentResult.PAYMENT_FAIL, null, message);
                }
            }
        });
    }

    private void checkOrder(String orderNumber) {
        // The pay SDK can answer after release, and this stops a check request from being sent
        // then.
        if (released) {
            return;
        }
        LinkedList<BasicNameValuePair> params = ThemeRequestBuilder.buildOrderParams(activity, orderNumber,
                packageName, versionCode);
        params.add(new BasicNameValuePair("access_token", accessToken));
        String urlKey = type == TYPE_FONT ? "FONT_CHECK_ORDER_URL_KEY" : "THEME_CHECK_ORDER_URL_KEY";
        String url = UrlBuilder.buildUrl(true, PrefUtil.getString(activity, urlKey));
        request = new CustomizeRequest<String>(url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish(PaymentResult.CHECK_FAIL, null, null);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // Every non-200 envelope, a refused token included, counts as a failed check, with
                // no separate token result.
                if (JsonParser.getCode(body) != 200) {
                    finish(PaymentResult.CHECK_FAIL, null, JsonParser.getMessage(body));
                    return;
                }
                ThemeDetail detail = JsonParser.parsePayInfo(JsonParser.getValue(body));
                // The server's selected flag alone decides the outcome, whatever the pay SDK
                // reported.
                finish(detail.isSelected() ? PaymentResult.ORDER_PAID : PaymentResult.ORDER_UNPAID, detail, null);
            }
        }, null);
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    private void finish(PaymentResult result, ThemeDetail detail, String message) {
        if (released) {
            return;
        }
        // Clearing request means a later release has no finished request to cancel.
        request = null;
        Logger.debug(TAG, "payment of " + id + " ended: " + result);
        if (callback != null) {
            // The callback never gets a null message: both null and "" arrive as "".
            callback.onPaymentResult(result, detail, TextUtils.isEmpty(message) ? "" : message);
        }
    }

    /**
     * Cancels the request in flight; the callback hears nothing more.
     */
    public void release() {
        // The flag is set first because pay SDK results cannot be cancelled here. finish and the
        // other steps ignore anything that arrives later.
        released = true;
        if (request != null) {
            request.cancel();
            request = null;
        }
        callback = null;
        // Dropping the activity means no step started after release keeps it or uses it.
        activity = null;
    }
}
