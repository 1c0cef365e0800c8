// Stand-in for the maker's toast (com.meizu.common.widget.c), over the platform's Toast.
package com.meizu.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the maker-styled toast; here the platform Toast.
 */
public class c {

    /**
     * Makes a toast with the message and duration (Toast.LENGTH_SHORT or LENGTH_LONG); the caller
     * shows it.
     */
    public static Toast a(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
