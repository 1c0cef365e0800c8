/*
 * Stacks a gallery frame of fixed rest height above a list that fills the rest.
 * onInterceptTouchEvent takes over a downward drag that starts on the list while the list is at
 * its top, and onTouchEvent then resizes the gallery and animates it back to rest height on
 * release. zoomTo clamps the height, applies it, and derives the list's alpha, which it also
 * forwards to the listener. toStaus3 relies on the adapter having stored itself in previewAdapter.
 */
package com.synoria.intl.appcenter.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.detail.FullScreenImageActivity;

import java.util.ArrayList;

/**
 * A gallery of screenshots over a list. Pulling the list down when it is at its top zooms the
 * gallery (group state 1) up to getSTATUS3() high, fading the list; letting go brings it back
 * (state 2). toStaus3 shows the screenshots full screen (state 3), from the one selected, the
 * gallery's image being the shared element that grows into the pager.
 */
public class PullToZoomGroup extends LinearLayout {
    private static final int STATE_PULL = 1;
    private static final int STATE_REST = 2;

    private final FrameLayout galleryLayout;
    private final GalleryFlow galleryFlow;
    private final PullToZoomListView listView;
    private final int restHeight;
    private final int status3;
    private PullToZoomLayoutListener listener;
    /**
     * Package-private so that GalleryFlowPreviewAdapter's constructor can assign it.
     */
    GalleryFlowPreviewAdapter previewAdapter;
    private int groupState = STATE_REST;
    private float lastY;

    public PullToZoomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        restHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_gallery_height);
        // 640dp converted to pixels; at a density of 3 this is 1920px.
        status3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 640, context.getResources().getDisplayMetrics());
        galleryLayout = new FrameLayout(context);
        galleryFlow = new GalleryFlow(context);
        galleryFlow.setSpacing(context.getResources().getDimensionPixelSize(R.dimen.detail_gallery_spacing));
        galleryLayout.addView(galleryFlow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(galleryLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, restHeight));
        listView = new PullToZoomListView(context);
        // A height of 0 with weight 1 makes the list take whatever height the gallery leaves, so
        // the list shrinks as the gallery grows.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public PullToZoomListView getListView() {
        return listView;
    }

    public FrameLayout getGalleryLayout() {
        return galleryLayout;
    }

    public GalleryFlow getGalleryFlow() {
        return galleryFlow;
    }

    /** The height the gallery zooms up to. */
    public int getSTATUS3() {
        return status3;
    }

    public void setPullGroupListener(PullToZoomLayoutListener listener) {
        this.listener = listener;
    }

    public void setGroupState(int state) {
        groupState = state;
    }

    public int getGroupState() {
        return groupState;
    }

    /** Shows the screenshots full screen, starting at the gallery's selected one. */
    public void toStaus3() {
        // Gives up silently when there is no adapter, no images, or no Activity to start the pager
        // from.
        if (previewAdapter == null || previewAdapter.getImageCount() == 0 || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // The selected position can be huge because the adapter is endless; with 3 images,
        // position 1000000 gives index 1.
        int index = galleryFlow.getSelectedItemPosition() % previewAdapter.getImageCount();
        ArrayList<String> images = previewAdapter.getImageUrls();
        Intent intent = new Intent(activity, FullScreenImageActivity.class)
                .putStringArrayListExtra("ExtraImageArray", images)
                .putExtra("ExtraAppImageIndex", index);
        View selected = galleryFlow.getSelectedView();
        if (selected != null) {
            // The image view and the name must match the transition name the adapter gave to this
            // index.
            activity.startActivityForResult(intent, 0, ActivityOptions.makeSceneTransitionAnimation(activity,
                    selected.findViewById(android.R.id.icon), "detail:header:image" + index).toBundle());
        } else {
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Later moves are measured from this point.
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - lastY > 10 && listView.isAtTop()
                && event.getY() > galleryLayout.getBottom()) {
            groupState = STATE_PULL;
        }
        // Once the state is pull, the rest of the gesture goes to this group's onTouchEvent and
        // not to the children.
        return groupState == STATE_PULL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (groupState != STATE_PULL) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The gallery grows by half the finger's movement; a 40px drag adds 20px.
                zoomTo(galleryLayout.getHeight() + (int) (event.getY() - lastY) / 2);
                // Moves are incremental, so the reference point follows the finger.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leaving pull state here means the next gesture is intercepted only if it
                // qualifies again.
                groupState = STATE_REST;
                ValueAnimator back = ValueAnimator.ofInt(galleryLayout.getHeight(), restHeight);
                back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        zoomTo((Integer) animation.getAnimatedValue());
                    }
                });
                back.start();
                return true;
            default:
                // While pulling, every other action is consumed as well.
                return true;
        }
    }

    private void zoomTo(int height) {
        // Keeps the height between restHeight and status3.
        height = Math.max(restHeight, Math.min(status3, height));
        ViewGroup.LayoutParams params = galleryLayout.getLayoutParams();
        params.height = height;
        galleryLayout.setLayoutParams(params);
        // With a rest height of 600, status3 of 1920 and a height of 1260, alpha = 1 - 660/1320 =
        // 0.5; the Math.max guard avoids a division by zero when the two bounds are equal.
        float alpha = 1f - (height - restHeight) / (float) Math.max(1, status3 - restHeight);
        listView.setAlpha(alpha);
        if (listener != null) {
            listener.bottomViewAlphaListener(alpha);
        }
    }
}
