package com.synoria.intl.appcenter.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;

/**
 * What program 2's screen tests share: the store's start with a page of its pager shown, the
 * screen an activity starts (its target resolved from program 2's manifest, as Android resolves
 * it), the home's banner pages, views found by their text, and packages installed beside the store.
 */
public final class Journeys {
    private final Screens screens;

    public Journeys(Screens screens) {
        this.screens = screens;
    }

    /** The store's launcher showing the page at the index (0 home, 2 categories, 3 top charts). */
    public MainActivity startOnPage(int page) {
        MainActivity main = screens.start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        return main;
    }

    /** Starts the screen a screen (or the application) asked for last, waiting for the ask. */
    public Activity follow(Context from) {
        ShadowContextWrapper shadow = Shadow.extract(from);
        final Intent[] next = new Intent[1];
        screens.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertNotNull("the screen opened another", next[0]);
        return open(next[0]);
    }

    /** Starts the screen the intent resolves to in program 2's manifest. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest has a screen for " + intent, target);
        try {
            return screens.start((Class<Activity>) Class.forName(target.activityInfo.name), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view showing the text in the activity's window, or null. */
    public static View withText(Activity activity, String text) {
        return Screens.shownText(activity.getWindow().getDecorView(), text, false);
    }

    /** Installs the package at the version on the device, as another installer would. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the view or, when it takes no taps itself, the nearest parent that does. */
    public static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Taps the home's banner pages until one opens a hotapps link with the path; that intent. */
    public static Intent openBanner(Activity home, String path) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.nhc_view_banner);
        ShadowContextWrapper shadow = Shadow.extract(home);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                Intent opened = shadow.getNextStartedActivity();
                if (opened != null && opened.getData() != null && path.equals(opened.getData().getPath())) {
                    return opened;
                }
            }
        }
        throw new AssertionError("no banner page opens " + path);
    }
}
