/*
 * Turns the server's reply to a PayU hash request into a call to PayUHashHelper.deliverHash, using
 * the stored order id and listener. Every outcome delivers something: a parsed "hash" value on
 * success, and an empty string on a parse error, a network failure or a server error, so the
 * listener always receives an answer.
 */
package com.belnoza.payu;

import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.network.ResponseCallback;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

public class PayUHashCallback extends ResponseCallback {

    public final String orderId;
    public final PayUHashGenerationListener listener;

    public PayUHashCallback(String orderId, PayUHashGenerationListener listener) {
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String value) {
        try {
            JSONObject respJson = new JSONObject(value);
            // A missing "hash" key throws JSONException, which falls through to the empty-string
            // delivery.
            String hashData = respJson.getString("hash");

            PayUHashHelper.deliverHash(orderId, hashData, listener);
        } catch (JSONException e) {
            PaymentDispatcher.report(e);
            PayUHashHelper.deliverHash(orderId, "", listener);
        }
    }

    @Override
    public void onFailure(Call call, IOException ioe) {
        PayUHashHelper.deliverHash(orderId, "", listener);
    }

    @Override
    public void onError(long code, String message) {
        PayUHashHelper.deliverHash(orderId, "", listener);
    }
}
