/*
 * Checks CouponManager in two ways. The first test feeds coupon lists straight into
 * onCouponsLoaded and checks the stored usable count and the notification. The second runs signed
 * in, where a connectivity broadcast leads the app to request the account's coupons from the
 * served endpoint. The first test clears the manager and notification singletons and sets the
 * coupon URL preference before getInstance; the second always signs out in finally.
 */
package com.meizu.customizecenter.common.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.Screens;

import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.notification.CouponNotificationManager;
import com.meizu.customizecenter.model.product.ThemeInfo2;
import com.meizu.customizecenter.util.PrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

/**
 * The account's coupons, loaded from the server stand-in once the app is online: how many can
 * still be used, and a notification for coupons that came since the last look (the first look only
 * takes note of them).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponManagerTest {
    @Rule
    public final Screens screens = new Screens(CouponManager.class);

    @Test
    public void usableCouponsAreCountedAndNewOnesAnnounced() {
        TestSingletons.forget(CouponManager.class, CouponNotificationManager.class);
        Context context = RuntimeEnvironment.getApplication();
        PrefUtil.putString(context, "coupon_web_url_key", "http://api.example/coupons");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CouponManager manager = CouponManager.getInstance(context);
        // Expiry times are set against this instant: one second in the past for OLD, 100 seconds
        // ahead for B2.
        long now = System.currentTimeMillis();

        // First look: USED is used and OLD has expired, so only A1 counts, even with expiry 0 (the
        // second load confirms it). The first look posts no notification.
        manager.onCouponsLoaded(Arrays.asList(
                coupon("A1", false, 0, 1000),
                coupon("USED", true, 0, 2000),
                coupon("OLD", false, now - 1000, 3000)));
        assertEquals(1, PrefUtil.getInt(context, CouponManager.AVAILABLE_COUPON_NUMBER_KEY));
        assertNull(shadowOf(notifications).getNotification(3000));

        // A1 was seen before, while B2 is new and unexpired, so the count becomes 2 and a
        // notification titled with B2's code appears.
        manager.onCouponsLoaded(Arrays.asList(
                coupon("A1", false, 0, 1000),
                coupon("B2", false, now + 100000, 5000)));
        assertEquals(2, PrefUtil.getInt(context, CouponManager.AVAILABLE_COUPON_NUMBER_KEY));
        Notification shown = shadowOf(notifications).getNotification(3000);
        assertNotNull(shown);
        assertEquals("B2", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void signedInAccountsCouponsAreCountedOnceOnline() throws IOException {
        screens.serve();
        MzAuthenticator.signIn("tester");
        try {
            Context context = RuntimeEnvironment.getApplication();
            DownloadConditions.wifiAndFreeSpace();
            // The system tells the app it is online; the app then loads the account's coupons.
            assertTrue("the account's coupons are asked for", screens.waitFor(() -> {
                // The broadcast is sent again each time the condition is checked, until a coupon
                // request carrying an access token is seen.
                context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                return screens.requested("/account/oauth/user/coupons?", "access_token=");
            }));
            // The stand-in gives a new account its welcome coupon.
            assertTrue(screens.waitFor(() -> PrefUtil.getInt(context, CouponManager.AVAILABLE_COUPON_NUMBER_KEY) == 1));
        } finally {
            // Signing out in finally keeps the static signed-in state from reaching other tests,
            // even when an assertion fails.
            MzAuthenticator.signOut();
        }
    }

    /**
     * ThemeInfo2 carries the coupon: name holds the code, visible the used flag, size the expiry
     * time and timestamp the issue time.
     */
    private static ThemeInfo2 coupon(String code, boolean used, long expires, long issued) {
        ThemeInfo2 coupon = new ThemeInfo2();
        coupon.setName(code);
        coupon.setVisible(used);
        coupon.setSize(expires);
        coupon.setTimestamp(issued);
        return coupon;
    }
}
