package com.meizu.customizecenter.util;

/**
 * How a payment for an item ended.
 */
public enum PaymentResult {
    /** The item is paid (now or before). */
    ORDER_PAID,
    /** The order check found the item not paid. */
    ORDER_UNPAID,
    /** A theme of an older system that is not paid, and no longer sold. */
    OLD_SYS_VER_THEME_UN_PAID,
    /** The user left the cashier. */
    PAYMENT_CANCEL,
    PAYMENT_FAIL,
    /** The price asked differs from the price shown. */
    PAYMENT_PRICE_NOT_MATCH,
    /** The server refused the account's token. */
    ACCESS_TOKEN_INVALID,
    /** The order could not be checked. */
    CHECK_FAIL
}
