// Stand-in for the maker's tab-scroller helper (com.meizu.common.util.i): an indicator that follows a pager over a row of tabs.
package com.meizu.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws an indicator drawable along the bottom of a host view, under the tab views added with
 * a(View). a(int) puts it on a tab, a(int, float) slides it between a tab and the next one as a
 * pager scrolls. The indicator is drawn in the host's overlay, above its children, and follows
 * the host's layout.
 */
public class i {

    private final View host;
    private final List<View> tabs = new ArrayList<>();
    private Drawable indicator;
    private int position;
    private float offset;

    public i(View host) {
        this.host = host;
        host.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateBounds();
            }
        });
    }

    /**
     * Sets the indicator drawable.
     */
    public void a(Drawable drawable) {
        if (indicator != null) {
            host.getOverlay().remove(indicator);
        }
        indicator = drawable;
        if (drawable != null) {
            host.getOverlay().add(drawable);
        }
        updateBounds();
    }

    /**
     * Adds the next tab; the indicator spans one tab's width.
     */
    public void a(View tab) {
        tabs.add(tab);
        updateBounds();
    }

    /**
     * Puts the indicator on the tab at the position.
     */
    public void a(int position) {
        a(position, 0f);
    }

    /**
     * Puts the indicator the fraction offset (0 to 1) of the way from the tab at the position to
     * the next one.
     */
    public void a(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateBounds();
    }

    private void updateBounds() {
        if (indicator == null || tabs.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(position, tabs.size() - 1));
        View tab = tabs.get(index);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0f && index + 1 < tabs.size()) {
            View next = tabs.get(index + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        int height = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight() : host.getHeight();
        indicator.setBounds((int) left, host.getHeight() - height, (int) right, host.getHeight());
        host.invalidate();
    }
}
