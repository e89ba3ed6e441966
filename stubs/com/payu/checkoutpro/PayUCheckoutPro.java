package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

/**
 * Stand-in for PayU's checkout (billing, not to be had here). open logs under the tag "PayU" and
 * asks the listener for the hash of "mid|orderId|amount|productInfo|email", named by the order id.
 * Without a hash the payment fails; with one it answers unpaid, unless a test's own code has set
 * paid.
 */
public class PayUCheckoutPro {
    public static boolean paid;

    /**
     * Shows no checkout UI and ignores the activity; any non-empty hash is accepted, with no check
     * against the payment data.
     */
    public static void open(Activity activity, final HashMap<String, String> params, final PayUCheckoutProListener listener) {
        Log.i("PayU", "open " + params);
        final String hashName = params.get("orderId");
        String hashData = params.get("mid") + "|" + hashName + "|" + params.get("amount") + "|"
                + params.get("productInfo") + "|" + params.get("email");
        listener.generateHash(hashData, new PayUHashGenerationListener() {
            @Override
            public void onHashGenerated(HashMap<String, String> hashes) {
                final String hash = hashes.get(hashName);
                Log.i("PayU", "hash " + hash);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (hash == null || hash.isEmpty()) {
                            listener.onPaymentFailure("No hash");
                        } else if (paid) {
                            listener.onPaymentSuccess();
                        } else {
                            listener.onPaymentFailure("Payment not completed");
                        }
                    }
                });
            }
        });
    }
}
