// Stand-in for the maker's SlideNotice (com.meizu.common.app): a notice bar that slides in over a screen.
package com.meizu.common.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * A notice bar shown over a screen. a() tells whether it is showing; d() takes it down.
 */
public class SlideNotice {

    private View noticeView;

    /**
     * Whether the notice is showing.
     */
    public boolean a() {
        return noticeView != null && noticeView.isShown();
    }

    /**
     * Takes the notice down.
     */
    public void d() {
        if (noticeView != null && noticeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) noticeView.getParent()).removeView(noticeView);
        }
        noticeView = null;
    }
}
