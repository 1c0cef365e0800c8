/*
 * Runs two pay-library flows under Robolectric. The first writes a cashier page into the cache
 * directory where the bundle lives and records bundle version 1. It then starts PayWebActivity
 * from a plain activity with a page path and JSON data, and rebuilds the captured intent into the
 * real activity. It checks the WebView loaded the page's file URL, exposes the JavaScript bridge
 * and keeps the data. The second starts HybridDownloadService with a callback that sets a flag,
 * waits for the flag, and checks the MzOpenPay log for a config fetch line.
 */
package com.meizu.open.pay.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meizu.customizecenter.Screens;
import com.meizu.open.pay.hybrid.service.HybridDownloadService;
import com.meizu.open.pay.hybrid.ui.PayBaseActivity;
import com.meizu.open.pay.hybrid.ui.PayWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The pay SDK's README examples, run as written: the web cashier showing a page of the bundle, and
 * the bundle check against the shipped config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayLibraryExamplesTest {

    @Test
    public void payWebActivityShowsTheCashierPageOfTheCachedBundle() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Declares the WebView system feature, so code that checks for it finds it present.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // A cashier bundle as HybridDownloadService leaves it in the cache.
        File page = new File(context.getCacheDir(), "payNativeCache/orderShow/index.html");
        // Creates payNativeCache/orderShow under the cache directory before the file is written.
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html></html>".getBytes("UTF-8"));
        }
        // Records the bundle version that goes with the page written above.
        HybridConfigStore.saveVersion(context, 1);
        // A plain host activity gives an Activity to call startActivity on, so that the outgoing
        // intent can be captured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent cashier = new Intent(activity, PayWebActivity.class);
        cashier.putExtra(PayBaseActivity.EXTRA_PAGE, "orderShow/index.html");
        cashier.putExtra(PayBaseActivity.EXTRA_DATA, "{\"order\":\"o-1\"}");
        // Robolectric records the intent instead of launching it; getNextStartedActivity below
        // hands it back.
        activity.startActivity(cashier);

        // Building from the captured intent delivers the EXTRA_PAGE and EXTRA_DATA values exactly
        // as they were sent.
        PayWebActivity screen = Robolectric.buildActivity(PayWebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The WebView is expected as the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface(PayBaseActivity.JS_INTERFACE_NAME));
        // The data extra comes back unchanged as the page's data.
        assertEquals("{\"order\":\"o-1\"}", screen.getPageData());
    }

    @Test
    public void hybridDownloadServiceChecksTheShippedBundleWithThePayServer() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();

        // Log.i returns a non-negative count on success, so the callback logs one line and sets
        // the flag to true.
        new HybridDownloadService(context).start(() -> done.set(Log.i("pay", "cashier bundle checked") >= 0));

        // Blocks until the service has called back.
        Screens.await(done::get);
        // The shipped config was read, and the pay server was asked (it is not reachable here).
        assertTrue(ShadowLog.getLogsForTag("MzOpenPay").stream()
                .anyMatch(log -> log.msg.startsWith("Type:HybridDownloadService,config get")));
    }
}
