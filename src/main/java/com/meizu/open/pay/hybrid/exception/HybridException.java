package com.meizu.open.pay.hybrid.exception;

/**
 * Used to wrap other more specific Exceptions
 */
public class HybridException extends Exception {
    public HybridException(String detailMessage) {
        super(detailMessage);
    }

    public HybridException(Throwable throwable) {
        super(throwable);
    }
}
