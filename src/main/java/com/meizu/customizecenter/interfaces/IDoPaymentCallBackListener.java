/*
 * Single callback that reports a payment outcome as a PaymentResult, together with a ThemeDetail
 * and an error string.
 */
package com.meizu.customizecenter.interfaces;

import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.model.theme.ThemeDetail;

public abstract interface IDoPaymentCallBackListener {
    public abstract void onPaymentResult(PaymentResult result, ThemeDetail detail, String errorString);
}
