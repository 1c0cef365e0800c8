/*
 * Flattens an OrderInfo into a fixed-order key=value string joined by '&'.
 */
package com.meizu.open.pay.sdk.param;

import android.text.TextUtils;

import com.meizu.account.pay.OrderInfo;

public class PayParamEncoder {

    /**
     * orderInfo must be non-null, since every getter is called on it.
     */
    public static String buildQueryString(OrderInfo orderInfo) {
        StringBuilder builder = new StringBuilder();
        // Values are appended as they are, without URL encoding.
        builder.append("partner").append("=").append(nonNull(orderInfo.getPartner()));
        builder.append("&");
        builder.append("subject").append("=").append(nonNull(orderInfo.getSubject()));
        builder.append("&");
        builder.append("total_fee").append("=").append(nonNull(orderInfo.getTotalFee()));
        builder.append("&");
        builder.append("out_trade_no").append("=").append(nonNull(orderInfo.getOutTradeNo()));
        builder.append("&");
        builder.append("notify_url").append("=").append(nonNull(orderInfo.getNotifyUrl()));
        builder.append("&");
        builder.append("body").append("=").append(nonNull(orderInfo.getBody()));
        builder.append("&");
        builder.append("ext_content").append("=").append(nonNull(orderInfo.getExtContent()));
        builder.append("&");
        builder.append("sign").append("=").append(nonNull(orderInfo.getSign()));
        builder.append("&");
        builder.append("sign_type").append("=").append(nonNull(orderInfo.getSignType()));
        builder.append("&");
        // pay_accounts is last and has no trailing '&'. Every key is always present, so an empty
        // order gives partner=&subject=&… ending in pay_accounts=.
        builder.append("pay_accounts").append("=").append(nonNull(orderInfo.getPayAccounts()));

        return builder.toString();
    }

    private static String nonNull(String param) {
        // Null and empty both become empty text, so a missing field shows as "key=".
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        return param;
    }

}
