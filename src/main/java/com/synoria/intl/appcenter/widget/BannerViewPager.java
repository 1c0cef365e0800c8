/*
 * Auto-advances a banner pager one page at a time while it is shown. resume starts a
 * java.util.Timer whose task posts AUTO_ANIMATION to InternalHandler, first after 4500 ms and then
 * every 4500 ms. The handler moves to the next item on the thread whose Looper it bound to. pause
 * cancels the timer and task. Window visibility, tab-page visibility and the tab-page name decide
 * which of the two runs.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;

import com.synoria.intl.appcenter.ui.main.BannerPagerAdapter;
import com.synoria.intl.appcenter.usagestats.DataReportService;

import flyme.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BannerViewPager extends flyme.support.v4.view.BannerViewPager {

    private static final int AUTO_ANIMATION = 1;
    private static final int AUTO_PLAY_DURATION = 500;

    private String mWhichTabPage;
    private boolean mIsScrolling;
    private boolean mIsPause = true;
    private final InternalHandler mHandler;
    private TimerTask mTask;
    private Timer mTimer;
    private static final long AUTO_PLAY_DELAY = 4500L;
    private static final long AUTO_PLAY_PERIOD = 4500L;
    private boolean mIsTabPageVisibilityChanged = true;
    /**
     * Starts at 0, which equals View.VISIBLE, so a tab-page change before any window callback
     * counts the window as visible.
     */
    private int mWindowVisibilityChanged;

    private static class InternalHandler extends Handler {

        /**
         * A weak reference lets the view be collected while messages are still queued; a cleared
         * reference just drops the message.
         */
        private WeakReference<BannerViewPager> weakRef;

        public InternalHandler(BannerViewPager viewPager) {
            weakRef = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerViewPager viewPager = weakRef.get();
            if (viewPager != null) {
                switch (msg.what) {
                    case AUTO_ANIMATION:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, AUTO_PLAY_DURATION);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so it binds to the Looper of the thread creating the view, and
        // timer messages are handled there.
        mHandler = new InternalHandler(this);
        setFlipMode(ViewPager.a.FLIP_MODE_DEFAULT);
        setClipChildren(false);
        setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.2f, 1.0f));
        if (DataReportService.getCurrentPage().equals("recommend")) {
            resume();
        }
    }

    public void setAdapter(BannerPagerAdapter bannerPagerAdapter) {
        super.setAdapter(bannerPagerAdapter);
        clearOnPageChangeListeners();
        addOnPageChangeListener(bannerPagerAdapter);
        // Keeps every page alive offscreen; five banners give a limit of 5.
        setOffscreenPageLimit(bannerPagerAdapter.getCount());
    }

    public void pause() {
        mIsPause = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    public void resume() {
        // mIsPause starts true, so the first resume runs, and a second resume without a pause
        // doesn't start another timer.
        if (mIsPause) {
            mIsPause = false;
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(AUTO_ANIMATION);
                }
            };
            mTimer.schedule(mTask, AUTO_PLAY_DELAY, AUTO_PLAY_PERIOD);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Auto-play runs only when the window is visible, the tab page was last reported visible
        // and the page isn't named "gamepage".
        if (visibility == VISIBLE && mIsTabPageVisibilityChanged && !"gamepage".equals(mWhichTabPage)) {
            resume();
        } else {
            pause();
        }
        mWindowVisibilityChanged = visibility;
    }

    public void onTabPageVisibilityChanged(boolean isVisibility) {
        if (mWindowVisibilityChanged == VISIBLE && isVisibility) {
            resume();
        } else {
            pause();
        }
        mIsTabPageVisibilityChanged = isVisibility;
        // Overwrites any "gamepage" set through setWichTabPage, so later window callbacks no
        // longer block resume for that reason.
        mWhichTabPage = "otherpage";
    }

    public void setWichTabPage(String tabPage) {
        mWhichTabPage = tabPage;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.mIsScrolling = scrolling;
    }
}
