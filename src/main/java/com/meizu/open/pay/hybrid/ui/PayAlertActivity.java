package com.meizu.open.pay.hybrid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.meizu.account.pay.PayListener;
import com.meizu.open.pay.R;
import com.meizu.open.pay.hybrid.method.BaseNativeInterface;
import com.meizu.open.pay.hybrid.method.Parameter;
import com.meizu.open.pay.hybrid.method.PayNativeInterface;
import com.meizu.open.pay.sdk.PayFlowHolder;

/**
 * The cashier of PayFlow: shows the cashier page for the order and, when it closes, hands the
 * page's answer to the pay flow. Closed before the page answers, the payment counts as cancelled.
 */
public class PayAlertActivity extends PayBaseActivity {

    private int resultCode = PayListener.CODE_CANCELED;
    private String resultMessage;
    private boolean delivered;

    public static Intent createIntent(Activity activity, String page, String json) {
        Intent intent = new Intent(activity, PayAlertActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_DATA, json);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resultMessage = getString(R.string.pay_canceled);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseNativeInterface createNativeInterface() {
        return new CashierInterface(this);
    }

    @Override
    protected void onPageMissing() {
        resultCode = PayListener.CODE_FAILED;
        resultMessage = getString(R.string.pay_page_missing);
        super.onPageMissing();
    }

    /**
     * The page's final answer; the cashier closes and hands it on.
     */
    void onCashierResult(int code, String message) {
        resultCode = code;
        resultMessage = message;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !delivered) {
            delivered = true;
            PayFlowHolder.getInstance().deliverResult(resultCode, resultMessage);
        }
    }

    /**
     * What the cashier page can call: getPayData for the order it shows, payResult to answer.
     */
    public static class CashierInterface extends PayNativeInterface {

        private PayAlertActivity activity;

        CashierInterface(PayAlertActivity activity) {
            this.activity = activity;
        }

        /**
         * The order as PayRequest.toJsonString wrote it.
         */
        public String getPayData() {
            PayAlertActivity current = activity;
            return current == null ? null : current.getPageData();
        }

        /**
         * @param code    the PayListener result code; text that is no number counts as failed
         * @param message the text for the user
         */
        public void payResult(@Parameter("code") String code, @Parameter("message") final String message) {
            int parsed;
            try {
                parsed = Integer.parseInt(code == null ? "" : code.trim());
            } catch (NumberFormatException e) {
                parsed = PayListener.CODE_FAILED;
            }
            final int resultCode = parsed;
            final PayAlertActivity current = activity;
            Handler handler = mainHandler;
            if (current == null || handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onCashierResult(resultCode, message);
                }
            });
        }

        @Override
        public void release() {
            super.release();
            activity = null;
        }
    }
}
