package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for Paytm's payment gateway (billing, not to be had here). A started transaction is
 * logged under the tag "Paytm" and answered on the main thread with a response bundle whose STATUS
 * is TXN_FAILURE, unless a test's own code has set paid.
 */
public class PaytmPGService {
    public static boolean paid;

    /**
     * Opens no payment page and ignores the activity; Paytm's gateway shows its checkout screen
     * before answering.
     */
    public void startPaymentTransaction(Activity activity, HashMap<String, String> params,
                                        final PaytmPaymentTransactionCallback callback) {
        Log.i("Paytm", "startPaymentTransaction " + params);
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("transId"));
        response.putString("TXNAMOUNT", params.get("amount"));
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
