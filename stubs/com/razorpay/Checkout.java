package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay's checkout (billing, not to be had here). open logs the key and options
 * under the tag "Checkout" and answers the activity, when it is a PaymentResultListener, on the main
 * thread: unpaid, unless a test's own code has set paid.
 */
public class Checkout {
    public static boolean paid;
    private String keyId;

    /**
     * Does nothing; Razorpay's preloads checkout resources so open is faster.
     */
    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Shows no checkout form; a failure always reports code 0.
     */
    public void open(final Activity activity, final JSONObject options) {
        Log.i("Checkout", "open key=" + keyId + " options=" + options);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultListener)) {
                    return;
                }
                if (paid) {
                    ((PaymentResultListener) activity).onPaymentSuccess("pay_" + options.optString("order_id"));
                } else {
                    ((PaymentResultListener) activity).onPaymentError(0, "Payment not completed");
                }
            }
        });
    }
}
