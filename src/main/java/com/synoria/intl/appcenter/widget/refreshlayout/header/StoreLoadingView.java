/*
 * A Lottie-based pull-to-refresh header that draws a status text below its animation. Construction
 * starts loading three animation assets and notifies the OnJsonPrepareListener once all three
 * exist, after which the frame drives it through the PtrUIHandler callbacks. onUIPositionChange
 * records the status and, while pulling, scrubs the prepare animation by pull distance; onDraw
 * picks the text from that status. Refresh begin swaps in the looping animation, and
 * playRefreshCompleteAnim plays the completion animation and sets the completed status.
 */
package com.synoria.intl.appcenter.widget.refreshlayout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.synoria.intl.appcenter.util.DisplayUtil;
import com.synoria.intl.appcenter.widget.refreshlayout.PtrFrameLayout;
import com.synoria.intl.appcenter.widget.refreshlayout.PtrUIHandler;
import com.synoria.intl.appcenter.widget.refreshlayout.StorePullRefreshLayout;
import com.synoria.intl.appcenter.widget.refreshlayout.indicator.PtrIndicator;
import com.synoria.intl.appcenter.widget.refreshlayout.listener.ScrollOffsetListener;

public class StoreLoadingView extends LottieAnimationView implements PtrUIHandler {
    private TextPaint mTextPaint;

    private String mPullToRefreshText;
    private String mReleaseToRefreshText;
    private String mRefreshingText;
    private String mRefreshCompleteText;

    /**
     * Holds 2, 3 or 4 as the code's own comments name them, or PTR_STATUS_READY_TO_REFRESH. Any
     * other value draws no text.
     */
    private byte mStatus;

    private LottieComposition mPrepareComposition;
    private LottieComposition mLoopComposition;
    private LottieComposition mCompleteComposition;

    private int mIconSize = 0;
    private int mFontSize = 0;
    private int mFontColor = 0x4C000000;
    private int mTextBaseline = 0;
    private int mHalfWidth = 0;
    private int mTextBottomMargin = 0;

    public static final int DEFAULT_ICON_SIZE = 32;
    public static final int DEFAULT_FONT_SIZE = 12;
    public static final int DEFAULT_FONT_COLOR = 0x4C000000;
    public static final int DEFAULT_TEXT_MARGIN_BOTTOM = 20;
    /**
     * Used as raw pixels, unlike the dp constants around it. It is added to the default height and
     * subtracted from the pull distance before the animation starts to advance.
     */
    public static final int DEFAULT_EXTRA_SPACE = 106;

    private int mExtraSpaceForVisibleAnim = 0;

    private ScrollOffsetListener mScrollOffsetListener;

    private OnJsonPrepareListener mOnJsonPrepareListener;

    public StoreLoadingView(Context context) {
        this(context, null);
    }

    public StoreLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
        initSize(context);

        setScaleType(ScaleType.FIT_CENTER);

        //init paint.
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mFontColor);
        mTextPaint.setTextSize(mFontSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void initSize(Context context) {
        // For example, if the conversions give a 64 px icon, a 24 px font and a 40 px margin, the
        // default height is 170, grows to 234, and the bottom padding rises by 64, leaving the
        // text band below the animation.
        mIconSize = DisplayUtil.dpToPx(context, DEFAULT_ICON_SIZE) + DEFAULT_EXTRA_SPACE;
        mFontSize = DisplayUtil.spToPx(context, DEFAULT_FONT_SIZE);
        mTextBottomMargin = DisplayUtil.dpToPx(context, DEFAULT_TEXT_MARGIN_BOTTOM);

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only when no layout params are set is a MATCH_PARENT default made. Existing params keep
        // their own height as the icon height instead.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIconSize);
        }
        mIconSize = lp.height;
        lp.height += mFontSize + mTextBottomMargin;

        setLayoutParams(lp);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + mFontSize + mTextBottomMargin);
    }

    private void initDrawable() {
        LottieComposition.Factory.fromAssetFileName(getContext(), "loading_prepare.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mPrepareComposition = composition;
                notifyJsonPrepareListener();
            }
        });
        LottieComposition.Factory.fromAssetFileName(getContext(), "loading_loop.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLoopComposition = composition;
                notifyJsonPrepareListener();
            }
        });
        LottieComposition.Factory.fromAssetFileName(getContext(), "loading_complete.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mCompleteComposition = composition;
                notifyJsonPrepareListener();
            }
        });
    }

    /**
     * 所有的json文件加载完毕后，才能去刷新。
     */
    private void notifyJsonPrepareListener() {
        // Each load callback calls this, but only the one that completes the set passes. The
        // notice fires only if the listener is already set when the last load arrives.
        if (mOnJsonPrepareListener != null && mCompleteComposition != null && mLoopComposition != null && mPrepareComposition != null) {
            mOnJsonPrepareListener.onJsonPrepareFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Places the text so its bottom descent plus the margin sits above the view's bottom edge,
        // inside the padding added by initSize.
        mTextBaseline = getMeasuredHeight() - mTextPaint.getFontMetricsInt().bottom - mTextBottomMargin;
        mHalfWidth = getMeasuredWidth() / 2;
        // The pull distance that must pass before the prepare animation moves off its first frame.
        mExtraSpaceForVisibleAnim = mTextBottomMargin + mFontSize + DEFAULT_EXTRA_SPACE;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        cancelAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (mPrepareComposition != null) {
            // Shows the prepare animation paused, so its frame is then set only by the progress
            // values from onUIPositionChange.
            setComposition(mPrepareComposition);
            loop(false);
            pauseAnimation();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (mLoopComposition != null) {
            setComposition(mLoopComposition);
            loop(true);
            playAnimation();
        }
    }

    /**
     * Left empty because the completion animation is started through StorePullRefreshLayout's hook
     * calling playRefreshCompleteAnim.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    /***
     * 播放完成时的动画
     */
    public void playRefreshCompleteAnim() {
        if (mCompleteComposition != null) {
            // Looping is turned off and progress reset to 0 so the completion animation plays once
            // from its first frame.
            loop(false);
            setComposition(mCompleteComposition);
            setProgress(0);
            playAnimation();
        }

        // 刷新完成状态
        mStatus = 4;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (mScrollOffsetListener != null) {
            mScrollOffsetListener.updateScrollOffset(ptrIndicator.getCurrentPosY());
        }

        // 2：下拉准备状态
        if (status == 2 && ptrIndicator.isOverOffsetToRefresh()) {
            // Pulling past the refresh offset swaps status 2 for the ready value so onDraw shows
            // the release text. invalidate forces that redraw.
            mStatus = StorePullRefreshLayout.PTR_STATUS_READY_TO_REFRESH;
            invalidate();
        } else {
            mStatus = status;
        }

        if (status == 2) {
            if (ptrIndicator.getCurrentPosY() < ptrIndicator.getOffsetToRefresh()) {
                // For example, with 170 px reserved and a 370 px refresh offset, pulling to 270
                // gives (270−170)/(370−170) = 0.5. Below 170 the result clamps to 0, and at or
                // past the offset it is 1.
                int newProgressPosition = ptrIndicator.getCurrentPosY() - mExtraSpaceForVisibleAnim;
                int currentLength = ptrIndicator.getOffsetToRefresh() - mExtraSpaceForVisibleAnim;
                if (newProgressPosition < 0) {
                    newProgressPosition = 0;
                }
                setProgress((float) newProgressPosition / currentLength);
            } else {
                setProgress(1f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The text is drawn at the baseline and centre computed in onMeasure.
        switch (mStatus) {
            // 下拉准备
            case 2:
                canvas.drawText(mPullToRefreshText, mHalfWidth, mTextBaseline, mTextPaint);
                break;
            case StorePullRefreshLayout.PTR_STATUS_READY_TO_REFRESH:
                canvas.drawText(mReleaseToRefreshText, mHalfWidth, mTextBaseline, mTextPaint);
                break;

            // 刷新中
            case 3:
                canvas.drawText(mRefreshingText, mHalfWidth, mTextBaseline, mTextPaint);
                break;

            // 刷新完成
            case 4:
                canvas.drawText(mRefreshCompleteText, mHalfWidth, mTextBaseline, mTextPaint);
                break;
        }
    }

    /**
     * StorePullRefreshLayout sets these right after it creates the header, before any status draws
     * text.
     */
    public void setRefreshText(String pullDownRefresh, String releaseRefresh, String refreshing, String refreshComplete) {
        mPullToRefreshText = pullDownRefresh;
        mReleaseToRefreshText = releaseRefresh;
        mRefreshingText = refreshing;
        mRefreshCompleteText = refreshComplete;
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        mScrollOffsetListener = listener;
    }

    public void setOnJsonPrepareListener(OnJsonPrepareListener onJsonPrepareListener) {
        mOnJsonPrepareListener = onJsonPrepareListener;
    }

    public interface OnJsonPrepareListener {
        void onJsonPrepareFinish();
    }
}
