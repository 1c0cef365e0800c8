// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline), over the framework's animators.
package com.meizu.flyme.activeview.moveline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import com.meizu.flyme.activeview.moveline.item.FrameStyle;
import com.meizu.flyme.activeview.moveline.item.ViewTweenItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tweens placed by start time and duration, played as one AnimatorSet. Each tween animates the
 * view properties of its FrameStyle from their current values; "left" and "top" are the view's
 * translation, "trackPath" moves it through the listed points. Repeat count and mode apply to
 * every tween; the delay to the whole timeline.
 */
public class Timeline implements Animation {

    private static final String[][] PROPERTIES = {
            {"left", "translationX"}, {"top", "translationY"}, {"scaleX", "scaleX"},
            {"scaleY", "scaleY"}, {"rotationX", "rotationX"}, {"rotationY", "rotationY"},
            {"rotation", "rotation"}, {"alpha", "alpha"}};

    private static class Tween {
        View view;
        long duration;
        FrameStyle style;
        TimeInterpolator interpolator;
        long startTime;
    }

    private final List<Tween> tweens = new ArrayList<>();
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private long delayTime;
    private AnimationListener listener;
    private AnimatorSet animatorSet;
    private boolean stopping;

    public Timeline() {
    }

    /**
     * @param extra not used by the stand-in
     */
    public Timeline to(ViewTweenItem item, long duration, FrameStyle style, TimeInterpolator interpolator,
            long startTime, long extra) {
        Tween tween = new Tween();
        tween.view = item.getView();
        tween.duration = duration;
        tween.style = style;
        tween.interpolator = interpolator;
        tween.startTime = startTime;
        tweens.add(tween);
        return this;
    }

    public Timeline to(ViewTweenItem item, long duration, FrameStyle style, long startTime, long extra) {
        return to(item, duration, style, null, startTime, extra);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * The end of the last tween, in ms.
     */
    public int getDuration() {
        long end = 0;
        for (Tween tween : tweens) {
            end = Math.max(end, tween.startTime + tween.duration);
        }
        return (int) end;
    }

    /**
     * Plays from the start; a running play is cancelled first.
     */
    public void play() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = build();
        animatorSet.start();
    }

    /**
     * Jumps to the end values.
     */
    public void stop() {
        if (animatorSet != null) {
            stopping = true;
            animatorSet.end();
            stopping = false;
            if (listener != null) {
                listener.onAnimationStopped(this);
            }
        }
    }

    public void pause() {
        if (animatorSet != null) {
            animatorSet.pause();
        }
    }

    public void resume() {
        if (animatorSet != null) {
            animatorSet.resume();
        }
    }

    public boolean isPaused() {
        return animatorSet != null && animatorSet.isPaused();
    }

    public void reverse() {
        if (animatorSet == null) {
            animatorSet = build();
        }
        animatorSet.reverse();
    }

    public void setCurrentPlayTime(long playTime) {
        if (animatorSet == null) {
            animatorSet = build();
        }
        animatorSet.setCurrentPlayTime(playTime);
    }

    private AnimatorSet build() {
        List<Animator> animators = new ArrayList<>();
        for (Tween tween : tweens) {
            Map<String, Object> values = tween.style.getPropertyValues();
            for (String[] property : PROPERTIES) {
                Object value = values.get(property[0]);
                if (value instanceof Number) {
                    animators.add(configure(ObjectAnimator.ofFloat(tween.view, property[1],
                            ((Number) value).floatValue()), tween));
                }
            }
            Object path = values.get("trackPath");
            if (path instanceof List && !((List<?>) path).isEmpty()) {
                List<?> points = (List<?>) path;
                float[] xs = new float[points.size()];
                float[] ys = new float[points.size()];
                for (int i = 0; i < points.size(); i++) {
                    float[] point = (float[]) points.get(i);
                    xs[i] = point[0];
                    ys[i] = point[1];
                }
                animators.add(configure(ObjectAnimator.ofFloat(tween.view, "translationX", xs), tween));
                animators.add(configure(ObjectAnimator.ofFloat(tween.view, "translationY", ys), tween));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(delayTime);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(Timeline.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && !stopping) {
                    listener.onAnimationEnd(Timeline.this);
                }
            }
        });
        return set;
    }

    private Animator configure(ObjectAnimator animator, Tween tween) {
        animator.setDuration(tween.duration);
        animator.setStartDelay(tween.startTime);
        if (tween.interpolator != null) {
            animator.setInterpolator(tween.interpolator);
        }
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode == ValueAnimator.REVERSE ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
        return animator;
    }
}
