/*
 * Drives payments end to end under Robolectric the way the script does: ByPayHelper.startPay
 * creates the order, opens the chosen gateway and reports back. The gateway classes carry a static
 * paid flag that each test flips to choose success or failure, and @After clears it. Outcomes are
 * read from log messages and from the script calls in Start.scripts(). For direct dispatcher
 * checks, a listener records them as strings in outcomes.
 */
package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.belnoza.ptm.PaytmCallbacks;
import com.belnoza.rzp.RazorpayCheckoutTask;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPGService;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.razorpay.Checkout;

import org.cocos2dx.javascript.ByPayHelper;
import org.cocos2dx.javascript.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Each listener callback appends one line in call order, such as "error o9 2 auth".
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @After
    public void unpay() {
        Checkout.paid = false;
        PaytmPGService.paid = false;
        PayUCheckoutPro.paid = false;
    }

    /**
     * Returns the first message under tag that starts with prefix, or null. Callers put an order
     * id in the prefix so that messages from earlier orders don't match.
     */
    private static String log(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }

    /** Pays through ByPayHelper as the script does and waits for the screen to return. */
    private void pay(String orderId, String amount, String channel) throws Exception {
        // Argument order: user, order, app, amount, phone, callback, channel, product, signature,
        // name, email, and a last id. Only order, amount and channel vary across tests.
        ByPayHelper.startPay("u1", orderId, "app1", amount, "919876543210", "cb", channel, "gems", "sig", "Ann", "a@b.c", "g1");
        Start.settle(() -> log("ByPayHelper", "onPaySuccess:" + orderId) != null || log("ByPayHelper", "onPayError:" + orderId) != null);
        // The second wait ends once ByPayHelper has cleared its static mOrderId, so the next pay
        // call starts only after the previous flow has finished.
        Start.settle(() -> ReflectionHelpers.getStaticField(ByPayHelper.class, "mOrderId") == null);
    }

    @Test
    public void razorpayUnpaidEndsInPayErrorAndPaidReachesTheScript() throws Exception {
        // initPay(true) switches debug mode on, and the call after the first payment switches it
        // back off.
        ByPayHelper.initPay(true);
        assertTrue(BelnoZaSDK.isDebugMode());
        pay("o1", "500", "rzp");
        ByPayHelper.initPay(false);
        // The checkout opens with key mid_ plus the app id and order id txn_ plus the order id,
        // both taken from the server's order answer.
        assertTrue(log("Checkout", "open key=mid_app1").contains("\"order_id\":\"txn_o1\""));
        // Errors are logged as onPayError:order---code---message. An unpaid checkout gives code 0.
        assertEquals("onPayError:o1---0---Payment not completed", log("ByPayHelper", "onPayError:o1"));
        assertNull(ReflectionHelpers.getStaticField(ByPayHelper.class, "mOrderId"));
        // A failed payment produces no script call; only successes reach the script.
        assertTrue(Start.scripts().isEmpty());

        Checkout.paid = true;
        pay("o2", "500", "rzp");
        // A success reaches the script as cc.nativecb.onPay with the order id, preceded by a
        // space.
        assertEquals(" cc.nativecb.onPay(\"o2\")", Start.scripts().get(0));
    }

    @Test
    public void paytmAndPayUReachTheirGatewaysAndTheListener() throws Exception {
        pay("o3", "200", "ptm");
        // Paytm gets the server's transaction id: txn_o3 for order o3.
        assertTrue(log("Paytm", "startPaymentTransaction").contains("transId=txn_o3"));
        // An unfinished Paytm payment reports code 2 with Payment failed, not code 0 as the unpaid
        // checkout does.
        assertEquals("onPayError:o3---2---Payment failed", log("ByPayHelper", "onPayError:o3"));

        PaytmPGService.paid = true;
        pay("o4", "200", "ptm");
        pay("o5", "300", "payu");
        // The PayU hash is 128 lowercase hex digits, the length of a SHA-512 digest.
        assertTrue(log("PayU", "hash ").matches("hash [0-9a-f]{128}"));
        assertEquals("onPayError:o5---2---Payment not completed", log("ByPayHelper", "onPayError:o5"));
        PayUCheckoutPro.paid = true;
        pay("o6", "300", "payu");
        // Only the paid orders o4 and o6 reach the script, in the order they were paid. The
        // failure of o5 adds nothing.
        assertEquals(" cc.nativecb.onPay(\"o4\")", Start.scripts().get(0));
        assertEquals(" cc.nativecb.onPay(\"o6\")", Start.scripts().get(1));
    }

    @Test
    public void serverErrorEndsInPayErrorWithItsCode() throws Exception {
        // The server refuses an amount of 0 with code 1002 and its message, and the checkout is
        // never opened.
        pay("o7", "0", "rzp");
        assertEquals("onPayError:o7---1002---Amount must be positive", log("ByPayHelper", "onPayError:o7"));
        assertNull(log("Checkout", "open"));
    }

    private void listen(String orderId) {
        // Sets the dispatcher's static order id and listener directly, so callbacks can be driven
        // without startPay.
        PaymentDispatcher.orderId = orderId;
        PaymentDispatcher.listener = new BelnoZaResultListener() {
            @Override
            public void onPaySuccess(String id) {
                outcomes.add("success " + id);
            }

            @Override
            public void onPayError(String id, PayError error) {
                outcomes.add("error " + id + " " + error.getCode() + " " + error.getMsg());
            }

            @Override
            public void onTranPending(String id) {
                outcomes.add("pending " + id);
            }

            @Override
            public void onBackPressedCancel(String id) {
                outcomes.add("cancel " + id);
            }
        };
    }

    @Test
    public void paytmOutcomesReachTheListener() {
        listen("o9");
        PaytmCallbacks callbacks = new PaytmCallbacks();
        // The expected list below matches these calls in order. a() gives error 1 with an empty
        // message, b("auth") gives error 2 with its text, and a("page") gives error 7. The cancel
        // gives a cancel and TXN_SUCCESS a success. Both TXN_FAILURE and a null bundle give error
        // 2 Payment failed.
        callbacks.a();
        callbacks.b("auth");
        callbacks.a("page");
        callbacks.onTransactionCancel("back", null);
        Bundle success = new Bundle();
        success.putString("STATUS", "TXN_SUCCESS");
        callbacks.onTransactionResponse(success);
        Bundle failure = new Bundle();
        failure.putString("STATUS", "TXN_FAILURE");
        callbacks.onTransactionResponse(failure);
        callbacks.onTransactionResponse(null);
        // Idling the main looper runs any outcome posted there before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error o9 1 ", "error o9 2 auth", "error o9 7 page", "cancel o9", "success o9",
                "error o9 2 Payment failed", "error o9 2 Payment failed"), outcomes);
    }

    @Test
    public void razorpayCheckoutGetsTheOrdersOptionsOrDispatchesError7() {
        listen("o10");
        // The JSON is left unclosed, so the two runs can end it with or without a phone field.
        String resp = "{\"mid\":\"rzp_key\",\"transId\":\"order_1\",\"productInfo\":\"gems\",\"amount\":500,\"email\":\"a@b.c\"";
        new RazorpayCheckoutTask(Start.activity, new Gson().fromJson(resp + ",\"phone\":\"919876543210\"}", PayOrderResp.class)).run();
        String open = log("Checkout", "open key=rzp_key");
        assertTrue(open.contains("\"currency\":\"INR\""));
        assertTrue(open.contains("\"theme.color\":\"#1E6FD9\""));
        // The leading 91 of the phone is dropped before it is prefilled.
        assertTrue(open.contains("\"prefill.contact\":\"9876543210\""));
        // The amount is passed on unchanged, as the string 500.
        assertTrue(open.contains("\"amount\":\"500\""));

        // Without a phone the task ends in error 7, the only outcome recorded.
        new RazorpayCheckoutTask(Start.activity, new Gson().fromJson(resp + "}", PayOrderResp.class)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0).startsWith("error o10 7 "));
    }
}
