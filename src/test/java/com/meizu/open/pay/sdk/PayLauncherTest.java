/*
 * Drives PayLauncher.pay through the H5 cashier activity. setUp writes a cached cashier page,
 * records bundle version 1 and creates a host activity. pay advances the main looper clock, starts
 * the payment with a fixed order, token and recording listener, and builds the PayAlertActivity
 * from the captured intent. pageBridge takes the WebView's JavaScript interface, so a test can
 * call the page's native methods as the page would. One test answers unpaid through the bridge and
 * expects one FAILED result. The other presses back before any answer and expects one CANCELED
 * result; both destroy the cashier before counting.
 */
package com.meizu.open.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meizu.account.pay.OrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.open.pay.hybrid.HybridConfigStore;
import com.meizu.open.pay.hybrid.method.NativeCallback;
import com.meizu.open.pay.hybrid.ui.PayAlertActivity;
import com.meizu.open.pay.hybrid.ui.PayBaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Paying through the H5 cashier: the order goes to the cashier page, and the listener hears only
 * what the page answers, or "cancelled" when the cashier closes before it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayLauncherTest {

    /**
     * Kept in step with messages: the listener adds one entry to each per callback, so a size of 1
     * proves the listener was called exactly once.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the WebView feature so that the cashier's WebView setup finds it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // A cashier bundle as HybridDownloadService leaves it in the cache.
        File page = new File(app.getCacheDir(), "payNativeCache/orderShow/index.html");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html></html>".getBytes("UTF-8"));
        }
        HybridConfigStore.saveVersion(app, 1);
        // The host activity that PayLauncher.pay starts the cashier from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void unpaidAnswerOfTheCashierReachesTheListener() throws Exception {
        // This test pays at 2 s and the other at 4 s; 2 s apart is more than the gate's 1 s.
        ActivityController<PayAlertActivity> cashier = pay(Duration.ofSeconds(2));
        NativeCallback page = pageBridge(cashier.get());

        // The page asks for the order. The answer carries the token as access_token, and the order
        // as key=value pairs in the order partner=p1, subject=Theme, total_fee=6.00,
        // out_trade_no=o-1, followed by further fields.
        JSONObject order = new JSONObject(page.invoke("getPayData", "{}", ""));
        assertEquals("token-1", order.getString("access_token"));
        assertTrue(order.getString("data").startsWith("partner=p1&subject=Theme&total_fee=6.00&out_trade_no=o-1&"));

        // The page answers code 1 with message "unpaid", which the listener is expected to receive
        // as CODE_FAILED.
        page.invoke("payResult", "{\"code\":1,\"message\":\"unpaid\"}", "");
        // Runs the tasks the answer posted, so the cashier's finish takes effect before
        // isFinishing is checked.
        idle();
        assertTrue(cashier.get().isFinishing());
        // Destroying the cashier after the answer shows that closing it then does not add a
        // second, cancelled result.
        cashier.pause().stop().destroy();
        idle();

        assertEquals(1, codes.size());
        assertEquals(PayListener.CODE_FAILED, (int) codes.get(0));
        assertEquals("unpaid", messages.get(0));
    }

    @Test
    public void closingTheCashierCancelsThePayment() {
        ActivityController<PayAlertActivity> cashier = pay(Duration.ofSeconds(4));

        // Back is pressed before the page has answered anything.
        cashier.get().onBackPressed();
        cashier.pause().stop().destroy();
        idle();

        assertEquals(1, codes.size());
        assertEquals(PayListener.CODE_CANCELED, (int) codes.get(0));
    }

    /**
     * PayRequestGate turns away a request within 1 s of the last one. Its time stays from test to
     * test while Robolectric's clock starts again, so each test pays at its own time.
     */
    private ActivityController<PayAlertActivity> pay(Duration at) {
        // Moves Robolectric's clock forward by the given time, so this payment happens at that
        // point on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(at);
        OrderInfo orderInfo = new OrderInfo("p1", "Theme", "6.00", "o-1", "http://api.example/notify", "body",
                "", "sign", "RSA", "");
        PayLauncher.pay(activity, orderInfo, "token-1", new PayListener() {
            @Override
            public void onPayResult(int code, OrderInfo info, String message) {
                codes.add(code);
                messages.add(message);
            }
        });
        // The intent that PayLauncher.pay sent from the host activity; it must target
        // PayAlertActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PayAlertActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume, then hands back the
        // controller so a test can finish its lifecycle.
        return Robolectric.buildActivity(PayAlertActivity.class, started).setup();
    }

    private static NativeCallback pageBridge(Activity cashier) {
        WebView webView = (WebView) ((ViewGroup) cashier.findViewById(android.R.id.content)).getChildAt(0);
        // Confirms that the cashier loaded the cached bundle page before its bridge is used.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/payNativeCache/orderShow/index.html"));
        return (NativeCallback) shadowOf(webView).getJavascriptInterface(PayBaseActivity.JS_INTERFACE_NAME);
    }

    private static void idle() {
        // Runs every task already posted to the main thread, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
