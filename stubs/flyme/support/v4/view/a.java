// Stand-in for the maker's banner header helper (flyme.support.v4.view.a): the banner's entrance and the header tint.
package flyme.support.v4.view;

import android.animation.ArgbEvaluator;
import android.view.View;

/**
 * Banner helpers: the banner's entrance and the tint of the header above it, which follows the
 * dominant colour of the banner page in view. A null header is left alone: the header is set only
 * on some screens.
 */
public final class a {

    /** Length of the banner's entrance, in milliseconds. */
    private static final long ENTRANCE_DURATION = 300L;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    /**
     * Plays the banner's entrance: the pager rises from startY pixels below its place while the
     * container of the header fades in.
     */
    public static void a(View pager, View container, View header, int startY) {
        pager.setTranslationY(startY);
        pager.animate().translationY(0f).setDuration(ENTRANCE_DURATION).start();
        View fading = container != null ? container : header;
        if (fading != null) {
            fading.setAlpha(0f);
            fading.animate().alpha(1f).setDuration(ENTRANCE_DURATION).start();
        }
    }

    /**
     * Tints the header with color.
     */
    public static void a(View header, int color) {
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    /**
     * Tints the header with the blend of fromColor and toColor at fraction (0 gives fromColor, 1
     * gives toColor), as the pager scrolls from one page to the next.
     */
    public static void a(View header, int fromColor, int toColor, float fraction) {
        a(header, (int) (Integer) EVALUATOR.evaluate(fraction, fromColor, toColor));
    }
}
