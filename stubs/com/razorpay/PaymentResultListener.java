package com.razorpay;

/**
 * Stand-in for Razorpay's result listener (billing, not to be had here), implemented by the
 * activity that opens checkout.
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
