/*
 * Lays the header out directly above the content and shifts both by the distance in the indicator.
 * dispatchTouchEvent sees every event first and takes over only when a downward pull beyond the
 * touch slop is allowed; it then cancels the children's gesture and moves by the finger's delta
 * divided by RESISTANCE. moveTo is the only step that changes the position: it notifies the UI
 * handlers and moves status into prepare and back to init. smoothMoveTo animates moveTo through a
 * Scroller stepped by a posted Runnable. release and autoRefresh start loading through
 * beginRefresh, and refreshComplete closes the header, after the hook when one is set.
 */
package com.synoria.intl.appcenter.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.synoria.intl.appcenter.widget.refreshlayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh: a header above one content view. Pulling the content down (when the
 * PtrHandler says it can be) moves both and shows the header; let go past the refresh offset, the
 * handler's onRefreshBegin runs and the header stays (keepHeaderWhenRefresh) until
 * refreshComplete(). The UI handlers follow each step: status 1 init, 2 prepare (pulled), 3
 * loading, 4 complete.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** The content moves this many times less than the finger. */
    private static final float RESISTANCE = 1.7f;
    /**
     * Animation lengths in milliseconds.
     */
    private static final int DURATION_TO_HEADER = 200;
    private static final int DURATION_TO_CLOSE = 300;

    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final PtrIndicator indicator = new PtrIndicator();
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Goes to prepare on the first move off zero, to loading in beginRefresh, to complete in
     * refreshComplete, and back to init only in reset.
     */
    private byte status = PTR_STATUS_INIT;
    private View header;
    private PtrHandler ptrHandler;
    private PtrUIHandlerHook refreshCompleteHook;
    private boolean keepHeaderWhenRefresh;
    private boolean disableWhenHorizontalMove;
    private int headerHeight;
    private float downX;
    private float downY;
    private float lastY;
    private boolean underTouch;
    private boolean dragging;
    private boolean horizontalMove;

    /**
     * One animation frame: advance the scroller, move to its Y, and post again until the scroll
     * ends.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            moveTo(scroller.getCurrY());
            if (more && !scroller.isFinished()) {
                post(this);
            }
        }
    };

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        // Default params make the header span the width and measure to its content.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        header = view;
        // Index 0 keeps the header first; content() returns the first child that is not the
        // header.
        addView(view, 0);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // A handler already added is not added again, so it is not notified twice.
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    /** Holds back the end of a refresh while the hook runs (see PtrUIHandlerHook). */
    public void setRefreshCompleteHook(PtrUIHandlerHook hook) {
        refreshCompleteHook = hook;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** Leaves a mostly sideways move to the content (a pager in it, for example). */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** Refreshes as a pull would, showing the header (at once, or scrolling it in). */
    public void autoRefresh(boolean atOnce) {
        // Only starts from idle; a call during a pull or a refresh is ignored.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        // Handlers get prepare before begin, the same order a pull gives them; atOnce passes
        // duration 0, so the header jumps into place.
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        beginRefresh();
        smoothMoveTo(headerHeight, atOnce ? 0 : DURATION_TO_HEADER);
    }

    /** Ends a refresh: the header closes (after the hook, when one is set). */
    public void refreshComplete() {
        // Ignored unless loading, so calling it again does nothing.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                status = PTR_STATUS_COMPLETE;
                for (PtrUIHandler handler : uiHandlers) {
                    handler.onUIRefreshComplete(PtrFrameLayout.this);
                }
                // Already at the top, no move will happen to trigger reset, so it runs here; if
                // the finger is still down, the header stays and release closes it.
                if (indicator.isInStartPosition()) {
                    reset();
                } else if (!underTouch) {
                    smoothMoveTo(0, DURATION_TO_CLOSE);
                }
            }
        };
        if (refreshCompleteHook != null) {
            refreshCompleteHook.takeOver(complete);
        } else {
            complete.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured against the full parent spec; the header's measured height then
        // fixes the refresh offset.
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (header != null) {
            headerHeight = header.getMeasuredHeight();
            // A 100px header gives a refresh offset of 120px at the default ratio of 1.2.
            indicator.setHeaderHeight(headerHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout uses the current offset, so a relayout in the middle of a pull keeps positions;
        // with a 100px header and offset 0, the header sits at -100 to 0.
        int offset = indicator.getCurrentPosY();
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == header ? offset - headerHeight : offset;
            child.layout(0, top, width, top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = content();
        // Without both a header and content, touches pass through as in a plain ViewGroup.
        if (!isEnabled() || content == null || header == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                underTouch = true;
                dragging = false;
                horizontalMove = false;
                // A new touch stops any animation that is running.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                // The down goes to the children but is always consumed here, so the moves that
                // follow still arrive.
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                float movedX = Math.abs(event.getX() - downX);
                float movedY = Math.abs(event.getY() - downY);
                // The sideways lock is decided only before a drag begins, and it then holds for
                // the rest of the gesture.
                if (disableWhenHorizontalMove && !dragging && movedX > touchSlop && movedX > movedY) {
                    horizontalMove = true;
                }
                if (!dragging) {
                    // It counts as a pull when the content is already pulled down, even if the
                    // finger now moves up, or when the finger moves down and the handler allows a
                    // refresh.
                    boolean pulling = indicator.getCurrentPosY() > 0 || (dy > 0 && ptrHandler != null
                            && ptrHandler.checkCanDoRefresh(this, content, header));
                    // Measured from the down point: under the slop, not a pull, or locked
                    // sideways, the move goes to the children.
                    if (horizontalMove || movedY < touchSlop || !pulling) {
                        return super.dispatchTouchEvent(event);
                    }
                    dragging = true;
                    // The children get a single cancel, so they drop their own gesture before the
                    // layout moves.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // A 17px move shifts the content round(17 / 1.7) = 10px; the indicator clamps at
                // 0, so pushing up stops at closed.
                moveTo(indicator.getCurrentPosY() + Math.round(dy / RESISTANCE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                // Also releases when the content is left pulled down without a drag, for example
                // when a touch stopped an animation halfway.
                if (dragging || indicator.getCurrentPosY() > 0) {
                    dragging = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(event);
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Let go: refresh when pulled past the offset, then keep the header or close it. */
    private void release() {
        // Past the offset, loading starts; short of it, status stays at prepare, and closing back
        // to 0 resets it.
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            beginRefresh();
        }
        if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            // Pulled to 150px with a 100px header, it settles at 100; a shorter offset stays where
            // it is.
            smoothMoveTo(Math.min(indicator.getCurrentPosY(), headerHeight), DURATION_TO_HEADER);
        } else {
            smoothMoveTo(0, DURATION_TO_CLOSE);
        }
    }

    private void beginRefresh() {
        // Status is set before the callbacks, so handlers already see loading.
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void smoothMoveTo(int to, int duration) {
        // Any animation in flight is dropped before the new one starts.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        if (duration <= 0) {
            moveTo(to);
            return;
        }
        // The scroller works in absolute Y, starting from the current offset.
        scroller.startScroll(0, indicator.getCurrentPosY(), 0, to - indicator.getCurrentPosY(), duration);
        post(scrollStep);
    }

    private void moveTo(int to) {
        int from = indicator.getCurrentPosY();
        indicator.setCurrentPos(to);
        // The change is taken after the indicator clamps, so pushing up while closed gives 0 and
        // nothing happens.
        int change = indicator.getCurrentPosY() - from;
        if (change == 0) {
            return;
        }
        // The first move off zero from idle enters prepare.
        if (from == 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            // offsetTopAndBottom shifts the views without a new layout pass.
            getChildAt(i).offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        // Reaching zero resets, except while loading, so the header can be pushed shut without
        // ending the refresh.
        if (indicator.isInStartPosition() && status != PTR_STATUS_LOADING) {
            reset();
        }
    }

    /** Back at the top after a pull or a refresh: ready for the next one. */
    private void reset() {
        // Guards against notifying the handlers of a second reset.
        if (status == PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_INIT;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIReset(this);
        }
    }
}
