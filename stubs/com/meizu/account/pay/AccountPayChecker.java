// Stand-in for the maker's account billing service check (com.meizu.account.pay).
package com.meizu.account.pay;

import android.content.Context;

public class AccountPayChecker {
    /** The stand-in billing service is always there; it answers every order unpaid. */
    public static boolean isAvailable(Context context) {
        return context != null;
    }
}
