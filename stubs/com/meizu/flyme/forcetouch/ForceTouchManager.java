// Stand-in for the maker's ForceTouchManager (com.meizu.flyme.forcetouch): pressure-touch support, a device feature; does nothing here.
package com.meizu.flyme.forcetouch;

import android.content.Context;

public class ForceTouchManager {

    /**
     * Would hook the app into the device's pressure-touch service; there is none to hook into.
     */
    public static void init(Context context) {
    }
}
