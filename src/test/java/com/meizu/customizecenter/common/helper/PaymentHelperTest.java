/*
 * Runs PaymentHelper against a local HttpServer that answers the order add and order check paths.
 * GSLB is pointed at it through SERVER_PROPERTY, and the paths come from preferences. The add path
 * returns a receipt priced by the totalFee field. The check path records each request body and
 * answers paid with a download URL. pay() builds a theme payment for 6.0 and blocks until the
 * first result reaches the callback.
 */
package com.meizu.customizecenter.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meizu.account.pay.AccountPayLauncher;
import com.meizu.customizecenter.interfaces.IDoPaymentCallBackListener;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.gslb.core.GslbManager;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Buying a theme: the server's receipt is paid through billing, and only the server's order
 * check makes the theme count as paid. Billing answers unpaid unless this test sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {
    /**
     * The %s is filled with totalFee. "paid" is false, so billing has to run before any check, and
     * out_trade_no is the order number the check must send.
     */
    private static final String RECEIPT = "{\"code\":200,\"value\":{\"paid\":false,\"receipt\":{\"partner\":\"p\","
            + "\"out_trade_no\":\"order-1\",\"total_fee\":\"%s\",\"subject\":\"Theme\",\"sign\":\"s\"}}}";
    /**
     * A paid answer carrying the download URL that the callback's ThemeDetail is expected to hold.
     */
    private static final String PAID = "{\"code\":200,\"value\":{\"paid\":true,"
            + "\"download_url\":\"http://api.example/files/theme.mtpk\",\"size\":10,\"verify_mode\":\"1\",\"license\":\"lic\"}}";

    private final List<PaymentResult> results = new ArrayList<>();
    private final List<ThemeDetail> details = new ArrayList<>();
    /**
     * Bodies of order-check requests. An empty list shows the helper never asked the server to
     * confirm.
     */
    private final List<String> checks = new ArrayList<>();
    private HttpServer server;
    /**
     * Defaults to the 6.0 price passed to the helper, so the receipt matches unless a test changes
     * it.
     */
    private String totalFee = "6.0";
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port on loopback, and a backlog of 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/themes/public/order/add", exchange -> answer(exchange, String.format(RECEIPT, totalFee)));
        server.createContext("/themes/public/order/check", exchange -> {
            checks.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            answer(exchange, PAID);
        });
        server.start();
        GslbManager.initInstance(RuntimeEnvironment.getApplication(), new GslbConfig());
        // The port is known only after binding, so the property is set from the server's actual
        // address.
        System.setProperty(GslbManager.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefUtil.putString(activity, "THEME_ADD_ORDER_URL_KEY", "/themes/public/order/add");
        PrefUtil.putString(activity, "THEME_CHECK_ORDER_URL_KEY", "/themes/public/order/check");
    }

    @After
    public void tearDown() {
        // The paid flag is static and would make the next test's billing succeed.
        AccountPayLauncher.setPaid(false);
        System.clearProperty(GslbManager.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void unpaidBillingLeavesTheThemeUnpaid() {
        pay();
        assertEquals(PaymentResult.PAYMENT_FAIL, results.get(0));
        // Billing answered unpaid, so the helper never reached the order check.
        assertTrue(checks.isEmpty());
    }

    @Test
    public void paidBillingIsConfirmedByTheOrderCheck() {
        AccountPayLauncher.setPaid(true);
        pay();
        assertEquals(PaymentResult.ORDER_PAID, results.get(0));
        assertEquals("http://api.example/files/theme.mtpk", details.get(0).getName());
        assertEquals(1, checks.size());
        // The receipt's out_trade_no must come back as the order_number form field.
        assertTrue(checks.get(0).contains("order_number=order-1"));
    }

    @Test
    public void receiptWithAnotherPriceIsNotPaid() {
        AccountPayLauncher.setPaid(true);
        // The receipt now asks 9.0 against the helper's 6.0, so the helper must refuse without
        // confirming the order.
        totalFee = "9.0";
        pay();
        assertEquals(PaymentResult.PAYMENT_PRICE_NOT_MATCH, results.get(0));
        assertTrue(checks.isEmpty());
    }

    private void pay() {
        PaymentHelper helper = new PaymentHelper(PaymentHelper.TYPE_THEME, activity, 7L, 6.0, 3);
        helper.setPromotion("com.test.theme", 0, 0);
        helper.setCallback(new IDoPaymentCallBackListener() {
            @Override
            public void onPaymentResult(PaymentResult result, ThemeDetail detail, String message) {
                results.add(result);
                details.add(detail);
            }
        });
        helper.pay("local-token", false, 6);
        // Callbacks come from other threads, so the test polls until one result has arrived.
        Screens.await(() -> !results.isEmpty());
    }

    /**
     * Reads the request body fully before replying. The fixed length matches the bytes written,
     * and closing the response body ends the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws IOException {
        readAll(exchange.getRequestBody());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1.
     */
    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
