/*
 * Starts a payment. It stores the order, the listener and the order id in static fields that
 * PayActivity and PaymentDispatcher read, then launches PayActivity. Only one payment can be
 * tracked at a time, because a later startPay overwrites all three fields.
 */
package com.belnoza;

import android.app.Activity;
import android.content.Intent;

import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.model.BelnoZaOrder;

/**
 * Entry point of the payment SDK.
 */
public class BelnoZaSDK {
    private static boolean debugMode;
    /**
     * Package-private so that PayActivity can read it in onCreate. It must be set before that
     * screen starts.
     */
    static BelnoZaOrder order;

    /**
     * In debug mode every request and answer is logged.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Opens the payment screen for the order; the outcome reaches the listener, and the screen
     * returns to the activity with requestCode.
     */
    public static void startPay(Activity activity, BelnoZaOrder payOrder, int requestCode, BelnoZaResultListener listener) {
        // All three static fields are set before startActivityForResult, so they are already in
        // place when PayActivity.onCreate reads them.
        order = payOrder;
        PaymentDispatcher.listener = listener;
        PaymentDispatcher.orderId = payOrder.getOrderId();
        activity.startActivityForResult(new Intent(activity, PayActivity.class), requestCode);
    }
}
