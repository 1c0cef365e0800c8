/*
 * Keeps two static lists of weak activity references: a capped list for a fixed set of screen
 * types, and a tracked list whose activities can all be finished at once. push adds one of the
 * listed screen types and, once ten are held, first finishes the oldest one. WeakReference does
 * not override equals, so removal matches only the exact reference object that was added, and
 * callers must pass back that same instance.
 */
package com.meizu.customizecenter.util;

import android.app.Activity;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.DownloadManagerActivity;
import com.meizu.customizecenter.NativeFontActivity;
import com.meizu.customizecenter.NativePapActivity;
import com.meizu.customizecenter.NativeRingtoneActivity;
import com.meizu.customizecenter.NativeThemeActivity;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.SpecialActivity;
import com.meizu.customizecenter.SpecialContainerActivity;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static List<WeakReference<Activity>> stack = new ArrayList<>();
    private static List<WeakReference<Activity>> trackedActivities = new ArrayList<WeakReference<Activity>>();

    /** 页面数量上限，达到后关闭最早的页面；只有特定页面加入{@link #stack} */
    private static final int SERVE = 10;

    public static void push(WeakReference<Activity> activity) {
        Activity mActivity = activity.get();
        // A null referent fails every instanceof test, so a cleared reference or any other
        // activity type is never added.
        if (mActivity instanceof RankMoreActivity || mActivity instanceof DownloadManagerActivity
            || mActivity instanceof OnlineThemeActivity || mActivity instanceof OnlineFontActivity
            || mActivity instanceof NativeFontActivity || mActivity instanceof NativePapActivity
            || mActivity instanceof NativeThemeActivity || mActivity instanceof NativeRingtoneActivity
            || mActivity instanceof SpecialActivity || mActivity instanceof SpecialContainerActivity) {
            // At the cap the oldest screen is only asked to finish and its entry is not removed
            // here; the list shrinks only through removeFromStack.
            if (stack.size() >= SERVE) {
                Activity removeOne = stack.get(0).get();
                if (removeOne != null) {
                    // A keepAlive oldest screen is spared and the second entry is finished
                    // instead; index 1 exists because the size is at least ten here.
                    if (removeOne instanceof BaseFragmentActivity && ((BaseFragmentActivity)removeOne).keepAlive) {
                        if (stack.get(1).get() != null) {
                            stack.get(1).get().finish();
                        }
                    } else {
                        removeOne.finish();
                    }
                }
            }
            stack.add(activity);
        }
    }

    public static void removeFromStack(WeakReference<Activity> activity) {
        if (stack.remove(activity)) {
            // Recurses until remove returns false, so every duplicate of the same reference object
            // is removed.
            removeFromStack(activity);
        }
    }

    public static void addTracked(WeakReference<Activity> ref) {
        trackedActivities.add(ref);
    }

    public static void removeTracked(WeakReference<Activity> ref) {
        trackedActivities.remove(ref);
    }

    public static void finishTracked() {
        // Finishing does not remove anything from the list; entries leave only through
        // removeTracked.
        for (WeakReference<Activity> weak : trackedActivities) {
            Activity activity = weak.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
