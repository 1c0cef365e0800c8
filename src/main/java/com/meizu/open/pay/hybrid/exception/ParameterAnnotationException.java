package com.meizu.open.pay.hybrid.exception;

/**
 * use this exception to throw a param annotation error
 */
public class ParameterAnnotationException extends HybridException {

    public ParameterAnnotationException(String detailMessage) {
        super(detailMessage);
    }

}
