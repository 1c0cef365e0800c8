/*
 * Hosts the pay web page and wires phone, auth, pay, pay-UI and pay-secure handlers into a
 * PayNativeInterface. registerHandlers uses the field that createNativeInterface fills, so it
 * depends on that call having run first.
 */
package com.meizu.open.pay.hybrid.ui;

import com.meizu.open.pay.hybrid.method.BaseNativeInterface;
import com.meizu.open.pay.hybrid.method.PayNativeInterface;

public class PayWebActivity extends PayBaseActivity {

    private static final String TAG = PayWebActivity.class.getSimpleName();

    /**
     * Null until createNativeInterface runs; afterwards it is the same object handed to the base
     * class.
     */
    private PayNativeInterface nativeInterface;

    @Override
    protected void registerHandlers() {
        super.registerHandlers();

        nativeInterface.setPhoneHandler(new PayNativeInterface.PhoneHandler() {
        });
        nativeInterface.setAuthHandler(new PayNativeInterface.AuthHandler() {
        });
        nativeInterface.setPayHandler(new PayNativeInterface.PayHandler() {
        });
        nativeInterface.setPayUiHandler(new PayNativeInterface.PayUiHandler() {
        });
        nativeInterface.setPaySecureHandler(new PayNativeInterface.PaySecureHandler() {
        });
    }

    @Override
    protected BaseNativeInterface createNativeInterface() {
        // Kept in the field as well as returned so registerHandlers can call the pay-specific
        // setters without a cast.
        nativeInterface = new PayNativeInterface();
        return nativeInterface;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
