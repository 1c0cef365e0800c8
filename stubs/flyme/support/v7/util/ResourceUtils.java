// Stand-in for the maker's ResourceUtils (flyme.support.v7.util): bar heights read from the theme and the system.
package flyme.support.v7.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Heights of the appcompat action bar and of the status bar, in pixels.
 */
public class ResourceUtils {

    /**
     * The appcompat action bar height of the context's theme (its actionBarSize), or 0 when the
     * theme sets none.
     */
    public static int getAppCompatActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(
                new int[] {android.support.v7.appcompat.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * The system's status bar height, or 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
