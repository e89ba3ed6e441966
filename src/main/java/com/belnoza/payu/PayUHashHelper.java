/*
 * Builds a fresh single-entry map on every call and passes it straight to onHashGenerated. Nothing
 * is kept between calls.
 */
package com.belnoza.payu;

import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

/**
 * Hands a hash to PayU: the map that the hash listener takes, keyed by the hash's name, which is
 * the order id.
 */
public class PayUHashHelper {

    public static void deliverHash(String orderId, String hash, PayUHashGenerationListener listener) {
        HashMap<String, String> hashes = new HashMap<>();
        hashes.put(orderId, hash);
        listener.onHashGenerated(hashes);
    }
}
