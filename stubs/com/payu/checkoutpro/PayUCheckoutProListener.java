package com.payu.checkoutpro;

import com.payu.ui.model.listeners.PayUHashGenerationListener;

/**
 * Stand-in for PayU's checkout listener (billing, not to be had here).
 */
public interface PayUCheckoutProListener {
    /**
     * Has fewer callbacks than PayU's listener, which also reports cancels and errors.
     */
    void generateHash(String hashData, PayUHashGenerationListener listener);

    void onPaymentSuccess();

    void onPaymentFailure(String message);
}
