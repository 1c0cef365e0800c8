package com.synoria.intl.appcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.meizu.customizecenter.Screens;

import org.robolectric.RuntimeEnvironment;

/**
 * Following program 2's links as the user does: a tap on the home's banner, and the screen the
 * system resolves for the intent a screen started.
 */
public final class AppCenterLinks {
    private AppCenterLinks() {
    }

    /** Taps the home's banner pages until one opens a hotapps link with the path; that intent. */
    public static Intent openBanner(Activity home, String path) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.nhc_view_banner);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                Intent opened = shadowOf(home).getNextStartedActivity();
                if (opened != null && opened.getData() != null && path.equals(opened.getData().getPath())) {
                    return opened;
                }
            }
        }
        throw new AssertionError("no banner page opens " + path);
    }

    /** Starts the screen the system resolves for the intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Screens screens, Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no screen for " + intent);
        }
        try {
            return screens.start((Class<T>) Class.forName(info.activityInfo.name), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
