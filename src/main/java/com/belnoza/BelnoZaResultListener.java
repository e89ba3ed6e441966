/*
 * PaymentDispatcher.dispatch calls at most one of these methods per dispatch, on the main thread,
 * and picks it by type 1 to 4. It calls none when no listener is set.
 */
package com.belnoza;

import com.belnoza.model.PayError;

/**
 * The outcome of a payment started with BelnoZaSDK.startPay.
 */
public interface BelnoZaResultListener {
    void onPaySuccess(String orderId);

    void onPayError(String orderId, PayError payError);

    void onTranPending(String orderId);

    void onBackPressedCancel(String orderId);
}
