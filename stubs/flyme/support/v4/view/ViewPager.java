// Stand-in for the maker's ViewPager (flyme.support.v4.view), over support-v4's ViewPager.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The maker's view pager over support-v4's. It adds a scroll interpolator, scrolls that take a
 * given time, a flip mode, and its own page-change and page-transformer callbacks, which the
 * maker's build names with letters.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private static final String TAG = "ViewPager";

    /**
     * The support pager's own easing, used until an interpolator is set.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Flip modes of the maker's pager. FLIP_MODE_DEFAULT turns pages the way support-v4's pager
     * does.
     */
    public enum a {
        FLIP_MODE_DEFAULT
    }

    /**
     * The maker's page-change callbacks. The pager calls the letter names: {@code a(int, float,
     * int)} for a scroll, {@code a(int)} for a selected page and {@code b(int)} for a scroll-state
     * change. Each hands on to the readable name (onPageScrolled, onPageSelected,
     * onPageScrollStateChanged), so a listener may override either set.
     */
    public interface OnPageChangeListener {

        default void a(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        default void a(int position) {
            onPageSelected(position);
        }

        default void b(int state) {
            onPageScrollStateChanged(state);
        }

        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageSelected(int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The maker's page transformer: {@code a(View, float)} places a page at a position, -1 being
     * one page to the left, 0 the current page and 1 one page to the right.
     */
    public interface PageTransformer {
        void a(View page, float position);
    }

    private PagerScroller mScroller;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets how pages are turned. The only mode, the default, is the support pager's own paging.
     */
    public void setFlipMode(a mode) {
    }

    /**
     * Sets the easing of the pager's own scrolls (smooth page changes and settling after a drag).
     */
    public void setInterpolator(Interpolator interpolator) {
        installScroller(interpolator);
    }

    /**
     * Moves to item, scrolling for duration milliseconds; a duration of 0 or less jumps there.
     */
    public void setCurrentItem(int item, int duration) {
        if (duration <= 0) {
            setCurrentItem(item, false);
            return;
        }
        if (mScroller == null) {
            installScroller(DEFAULT_INTERPOLATOR);
        }
        if (mScroller == null) {
            setCurrentItem(item, true);
            return;
        }
        mScroller.fixedDuration = duration;
        try {
            setCurrentItem(item, true);
        } finally {
            mScroller.fixedDuration = 0;
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(new ListenerAdapter(listener));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new ListenerAdapter(listener));
    }

    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer == null ? null
                : new android.support.v4.view.ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        transformer.a(page, position);
                    }
                });
    }

    /**
     * Puts a scroller with the given easing in place of the support pager's own, which it keeps
     * private.
     */
    private void installScroller(Interpolator interpolator) {
        PagerScroller scroller = new PagerScroller(getContext(), interpolator);
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
            mScroller = scroller;
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot set the pager's scroller", e);
        }
    }

    /**
     * Hands the support pager's callbacks on to a listener of the maker's kind.
     */
    private static class ListenerAdapter implements android.support.v4.view.ViewPager.OnPageChangeListener {

        private final OnPageChangeListener listener;

        ListenerAdapter(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.a(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.a(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.b(state);
        }
    }

    /**
     * A scroller whose scrolls take fixedDuration milliseconds while that is above 0.
     */
    private static class PagerScroller extends Scroller {

        int fixedDuration;

        PagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, fixedDuration > 0 ? fixedDuration : duration);
        }
    }
}
