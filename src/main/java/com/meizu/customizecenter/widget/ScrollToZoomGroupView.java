package com.meizu.customizecenter.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meizu.customizecenter.adapter.ScrollToZoomGalleryAdapter;
import com.meizu.customizecenter.interfaces.ISTZGVScrollListener;

/**
 * A picture gallery above a list, where a vertical drag resizes the gallery before the list
 * scrolls. The gallery rests at STATUS_GALLERY2; dragging up shrinks it down to STATUS_GALLERY0,
 * dragging down while the list is at its top grows it up to STATUS3, the whole height of this
 * view, where the centre picture shows in full. Let go above STATUS_GALLERY2, the gallery settles
 * at whichever of STATUS_GALLERY2 and STATUS3 is nearer.
 * <p>
 * The gallery's adapter (a ScrollToZoomGalleryAdapter) is told the gallery height as its scroll
 * position whenever the height or the selected picture changes, and the scroll listener hears
 * how far the gallery has shrunk (0 at rest, 1 at STATUS_GALLERY0).
 */
public class ScrollToZoomGroupView extends LinearLayout {

    private static final long SETTLE_DURATION = 250;

    private final int STATUS_GALLERY0;
    private final int STATUS_GALLERY1;
    private final int STATUS_GALLERY2;
    private int STATUS3;

    private final FrameLayout galleryBgLayout;
    private final STZGVGallery gallery;
    private final STZGVListView listView;
    private final int touchSlop;

    private boolean canScroll = true;
    private int galleryHeight;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator settleAnimator;
    private ISTZGVScrollListener scrollListener;

    public ScrollToZoomGroupView(Context context) {
        this(context, null);
    }

    public ScrollToZoomGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        STATUS_GALLERY0 = dpToPx(186);
        STATUS_GALLERY1 = dpToPx(255);
        STATUS_GALLERY2 = dpToPx(338);
        STATUS3 = getResources().getDisplayMetrics().heightPixels;
        galleryHeight = STATUS_GALLERY2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        galleryBgLayout = new FrameLayout(context);
        gallery = new STZGVGallery(context);
        gallery.setSpacing(0);
        galleryBgLayout.addView(gallery, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(galleryBgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, galleryHeight));
        listView = new STZGVListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (gallery.getAdapter() instanceof ScrollToZoomGalleryAdapter) {
                    ((ScrollToZoomGalleryAdapter) gallery.getAdapter()).setCenter(position, galleryHeight);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public FrameLayout getSTZGVGalleryBGLayout() {
        return galleryBgLayout;
    }

    public STZGVGallery getSTZGVGallery() {
        return gallery;
    }

    public STZGVListView getSTZGVListView() {
        return listView;
    }

    /** Smallest gallery height. */
    public int getSTATUS_GALLERY0() {
        return STATUS_GALLERY0;
    }

    /** Gallery height half way between the smallest and the resting one. */
    public int getSTATUS_GALLERY1() {
        return STATUS_GALLERY1;
    }

    /** Resting gallery height. */
    public int getSTATUS_GALLERY2() {
        return STATUS_GALLERY2;
    }

    /** Gallery height of the full-size picture: the height of this view. */
    public int getSTATUS3() {
        return STATUS3;
    }

    /**
     * With false, drags only scroll the list and the gallery keeps its height.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setScrollListener(ISTZGVScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > STATUS_GALLERY2) {
            STATUS3 = h;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && (dy < 0 ? galleryHeight > STATUS_GALLERY0
                        : listView.isAtTop() && galleryHeight < STATUS3)) {
                    startDrag(ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                setGalleryHeight(galleryHeight + Math.round(ev.getY() - lastY));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                // The tap that ends a drag must not open a picture.
                post(new Runnable() {
                    @Override
                    public void run() {
                        gallery.setClickEnabled(true);
                    }
                });
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        gallery.setClickEnabled(false);
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
    }

    /**
     * Above the resting height, moves to the nearer of the resting and the full height.
     */
    private void settle() {
        if (galleryHeight <= STATUS_GALLERY2 || galleryHeight >= STATUS3) {
            return;
        }
        int target = galleryHeight > (STATUS_GALLERY2 + STATUS3) / 2 ? STATUS3 : STATUS_GALLERY2;
        settleAnimator = ValueAnimator.ofInt(galleryHeight, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setGalleryHeight((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }

    private void setGalleryHeight(int height) {
        int clamped = Math.max(STATUS_GALLERY0, Math.min(STATUS3, height));
        if (clamped == galleryHeight) {
            return;
        }
        galleryHeight = clamped;
        LayoutParams params = (LayoutParams) galleryBgLayout.getLayoutParams();
        params.height = clamped;
        galleryBgLayout.setLayoutParams(params);
        if (gallery.getAdapter() instanceof ScrollToZoomGalleryAdapter) {
            ((ScrollToZoomGalleryAdapter) gallery.getAdapter()).updateScrollPosition(clamped);
        }
        if (scrollListener != null) {
            float progress = (float) (STATUS_GALLERY2 - clamped) / (STATUS_GALLERY2 - STATUS_GALLERY0);
            scrollListener.onScrollProgress(Math.max(0f, Math.min(1f, progress)));
        }
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
