/*
 * Runs PayCenterActivity against the billing stub and a LocalServer that serves files from
 * stubs/data, and records each outcome as a string in results. setUp starts the server, clears the
 * stub store, runs AppContext.init until its config callback reports, and then installs a
 * PayCallBack in PayDelegate.mCallBack. pay builds an order, opens the activity with it and waits
 * for the first outcome. runUntil drives the main looper because the billing stub posts its
 * results there.
 */
package com.solmera.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.app.commom_ky.AppContext;
import com.app.commom_ky.callback.ConfigCallback;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.PayCallBack;
import com.app.pay_ky.inters.PayDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PayCenterActivityTest {

    private LocalServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
        // The stub's store is static and outlives each test, so purchases and switches left by
        // another test are cleared here and again in tearDown.
        BillingClient.resetStore();
        AppContext.init(RuntimeEnvironment.getApplication(), new ConfigCallback() {
            @Override
            public void onConfigFail(int errorCode) {
                results.add("config fail " + errorCode);
            }

            @Override
            public void onConfigSuccess() {
                results.add("config");
            }
        });
        // Waits for one entry from the config callback, success or failure; clear then drops it,
        // so only pay outcomes are counted afterwards.
        runUntil(1);
        results.clear();
        // Each outcome adds exactly one entry, and a failure adds only its code, so a single
        // failure reads as [100014].
        PayDelegate.mCallBack = new PayCallBack() {
            @Override
            public void onPaySuccess() {
                results.add("success");
            }

            @Override
            public void onContactService() {
                results.add("contact");
            }

            @Override
            public void onPayFailure(String code, String msg) {
                results.add(code);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
        BillingClient.resetStore();
    }

    private void runUntil(int count) throws InterruptedException {
        // Gives up after 500 rounds, about 5 seconds of sleeping, without failing; the test's own
        // assertions then report the missing result.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private PayCenterActivity pay(String sku) throws InterruptedException {
        OrderPayInfo order = new OrderPayInfo();
        order.setProduct_id("3");
        order.setProduct_name("gems");
        order.setGoogle_pay_id(sku);
        order.setPay_amount("6000");
        order.setApp_name("tlgz");
        order.setRole_id("7");
        order.setRole_name("hero");
        order.setOpenuid("u1");
        order.setServer_id("5");
        order.setApp_order_id("1001:7:3:1001:9:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class);
        intent.putExtra("order_info", order);
        PayCenterActivity activity = Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
        // Returns once the first pay outcome is in, so results holds one entry or, on timeout,
        // none.
        runUntil(1);
        return activity;
    }

    /** A consume that keeps failing is tried three times, then the pay ends with 100014. */
    @Test
    public void consumeIsRetriedUntilTheThirdFailure() throws Exception {
        BillingClient.approvePurchases(true);
        // Exactly three consumes fail, so a fourth try would succeed and report success; ending
        // with 100014 shows the activity stopped after the third.
        BillingClient.failConsumes(3);

        PayCenterActivity activity = pay("com.alverex.tlgz.6000");

        assertEquals("[100014]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
