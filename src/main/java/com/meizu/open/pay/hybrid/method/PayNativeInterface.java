/*
 * Extends BaseNativeInterface with five pay-specific handler slots (phone, auth, pay, pay UI and
 * pay security), each filled by its own setter, on top of the base handlers and JS caller.
 */
package com.meizu.open.pay.hybrid.method;

public class PayNativeInterface extends BaseNativeInterface {

    public static interface PhoneHandler {

    }

    public static interface AuthHandler {

    }

    public static interface PayHandler {

    }

    public static interface PayUiHandler {

    }

    public static interface PaySecureHandler {

    }

    private PhoneHandler phoneHandler;
    private AuthHandler authHandler;
    private PayHandler payHandler;
    private PayUiHandler payUiHandler;
    private PaySecureHandler paySecureHandler;

    private static final String TAG = PayNativeInterface.class.getSimpleName();

    @Override
    public void release() {
        // The base fields are cleared first, then this class nulls its pay and phone handlers.
        super.release();
        payHandler = null;
        phoneHandler = null;
    }

    public void setPhoneHandler(PhoneHandler phoneHandler) {
        this.phoneHandler = phoneHandler;
    }

    public void setAuthHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    public void setPayHandler(PayHandler payHandler) {
        this.payHandler = payHandler;
    }

    public void setPayUiHandler(PayUiHandler payUiHandler) {
        this.payUiHandler = payUiHandler;
    }

    public void setPaySecureHandler(PaySecureHandler paySecureHandler) {
        this.paySecureHandler = paySecureHandler;
    }
}
