// Stand-in for the maker's account billing callback (com.meizu.account.pay).
package com.meizu.account.pay;

public interface PayListener {
    int CODE_SUCCESS = 0;
    int CODE_FAILED = 1;
    int CODE_CANCELED = 2;

    void onPayResult(int code, OrderInfo orderInfo, String message);
}
