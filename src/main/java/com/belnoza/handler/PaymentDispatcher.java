/*
 * Turns a payment outcome into one listener call and closes the payment screen. dispatch fixes the
 * order id and listener at the moment it is called. It then posts a runnable to a lazily created
 * main-thread Handler; the runnable calls the listener and, if a screen is registered, sets its
 * result, finishes it and clears the reference. BelnoZaSDK.startPay sets listener and orderId, and
 * PayActivity sets screen. onSuccess, onFailure and onCancel are shorthands for types 1, 3 and 4.
 */
package com.belnoza.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnoza.BelnoZaResultListener;
import com.belnoza.model.PayError;

/**
 * Carries a payment's outcome to the listener of the payment under way, on the main thread, and
 * closes the payment screen.
 */
public class PaymentDispatcher {
    private static final String TAG = "BelnoZa";
    private static Handler handler;

    /** The payment under way, set by BelnoZaSDK.startPay. */
    public static BelnoZaResultListener listener;
    public static String orderId;
    /** The payment screen on show. */
    public static Activity screen;

    public static void report(Exception e) {
        Log.e(TAG, "report", e);
    }

    /**
     * Synchronized so that two threads asking at once still share one Handler bound to the main
     * looper.
     */
    public static synchronized Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static String resolveColor(int colorRes, Activity activity) {
        // Drops the alpha byte and prints six hex digits. A color 0xFF3366CC gives "#3366CC", and
        // 0x80000000 gives "#000000".
        return String.format("#%06X", 0xFFFFFF & activity.getResources().getColor(colorRes));
    }

    /**
     * type 1 success, 2 pending, 3 error, 4 cancel. A null order id means the payment under way.
     */
    public static void dispatch(final int type, String payOrderId, final PayError error) {
        // A null payOrderId falls back to the payment under way. The fallback is read now, not
        // when the runnable runs.
        final String id = payOrderId != null ? payOrderId : orderId;
        // Captured now, so a startPay that runs before the posted runnable does not redirect this
        // outcome to the new listener.
        final BelnoZaResultListener resultListener = listener;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // With no listener the outcome is dropped, but the screen is still closed.
                if (resultListener != null) {
                    if (type == 1) {
                        resultListener.onPaySuccess(id);
                    } else if (type == 2) {
                        resultListener.onTranPending(id);
                    } else if (type == 3) {
                        resultListener.onPayError(id, error);
                    } else {
                        // Any type other than 1, 2 or 3 is treated as a cancel.
                        resultListener.onBackPressedCancel(id);
                    }
                }
                // screen is cleared after finishing. A second dispatch still reaches the listener
                // but has nothing to finish.
                if (screen != null) {
                    // Only success returns RESULT_OK. Pending, error and cancel all return
                    // RESULT_CANCELED to the starting activity.
                    screen.setResult(type == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    screen.finish();
                    screen = null;
                }
            }
        });
    }

    public static void onSuccess(String payOrderId) {
        dispatch(1, payOrderId, null);
    }

    public static void onFailure(String payOrderId) {
        dispatch(3, payOrderId, new PayError(2, "Payment failed"));
    }

    public static void onCancel(String payOrderId) {
        dispatch(4, payOrderId, null);
    }
}
