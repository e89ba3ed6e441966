/*
 * Runs one payment. onCreate shows the loading dialog and asks the payment server to create the
 * order. The answer arrives on a network thread and is parsed there; the main thread then closes
 * the dialog, and openGateway starts the gateway that the order's channel picks. Every outcome,
 * whether from the server, a gateway callback or the back button, goes through PaymentDispatcher.
 * PaymentDispatcher tells the listener and finishes this screen, with RESULT_OK only on success.
 */
package com.belnoza;

import android.app.Activity;
import android.os.Bundle;

import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.handler.PaymentHelper;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.belnoza.network.ResponseCallback;
import com.belnoza.payu.PayUHashCallback;
import com.belnoza.ptm.PaytmCallbacks;
import com.belnoza.rzp.RazorpayCheckoutTask;
import com.belnoza.view.LoadingDialog;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPGService;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The payment screen: creates the order on the payment server, then opens the gateway that the
 * order's channel names ("rzp", "ptm" or "payu"). PaymentDispatcher closes it with the outcome.
 */
public class PayActivity extends Activity implements PaymentResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so any dispatch can finish this screen, even one from a failed order
        // request.
        PaymentDispatcher.screen = this;
        PaymentHelper.initPrefs(this);
        // Read once into a final local. A later startPay that replaces BelnoZaSDK.order does not
        // change the order that this screen opens.
        final BelnoZaOrder order = BelnoZaSDK.order;
        // Stored on PaymentHelper, and PaymentHelper.dismissLoading is posted to the main thread
        // on every exit from the order request.
        PaymentHelper.loadingDialog = new LoadingDialog(this);
        PaymentHelper.loadingDialog.show();
        PaymentHelper.createOrder(order, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // Parsed on the network thread where this callback runs. Only the dialog and the
                // gateway launch need the main thread, so only they are posted.
                final PayOrderResp orderResp = new Gson().fromJson(data, PayOrderResp.class);
                PaymentDispatcher.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PaymentHelper.dismissLoading();
                        openGateway(order, orderResp);
                    }
                });
            }

            @Override
            public void onError(long code, String message) {
                // The server's long code is narrowed to int and keeps only its low 32 bits. For
                // example, a code of 4294967297 would reach the listener as 1.
                fail((int) code, message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no server code, so -1 marks it.
                fail(-1, e.getMessage());
            }
        });
    }

    /**
     * Reports a failed order request as an error (type 3) for the payment under way.
     */
    private void fail(int code, String message) {
        PaymentDispatcher.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                PaymentHelper.dismissLoading();
            }
        });
        // This runs outside the posted runnable. dispatch posts its own runnable to the same main
        // handler after the one above, so the dialog is dismissed before the screen finishes.
        PaymentDispatcher.dispatch(3, null, new PayError(code, message));
    }

    private void openGateway(final BelnoZaOrder order, PayOrderResp orderResp) {
        // Parameters for Paytm and PayU. orderId comes from the caller's order and the rest from
        // the server's answer; amount becomes text, so 500 gives "500". The Razorpay branch does
        // not use this map and reads orderResp instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", orderResp.getMid());
        params.put("orderId", order.getOrderId());
        params.put("transId", orderResp.getTransId());
        params.put("amount", String.valueOf(orderResp.getAmount()));
        params.put("productInfo", orderResp.getProductInfo());
        params.put("email", orderResp.getEmail());
        params.put("phone", orderResp.getPhone());
        // The literal comes first, so a null channel matches no branch. It ends in the
        // unknown-channel error, whose message is "Unknown channel: null".
        if ("rzp".equals(order.getChannel())) {
            // Razorpay reports back through this activity's onPaymentSuccess and onPaymentError.
            new RazorpayCheckoutTask(this, orderResp).run();
        } else if ("ptm".equals(order.getChannel())) {
            new PaytmPGService().startPaymentTransaction(this, params, new PaytmCallbacks());
        } else if ("payu".equals(order.getChannel())) {
            PayUCheckoutPro.open(this, params, new PayUCheckoutProListener() {
                @Override
                public void generateHash(String hashData, PayUHashGenerationListener listener) {
                    // PayU asks for each hash it needs. The request goes to the server, and
                    // PayUHashCallback is given the order id and PayU's listener to answer with.
                    PaymentHelper.requestPayUHash(order.getOrderId(), hashData, new PayUHashCallback(order.getOrderId(), listener));
                }

                @Override
                public void onPaymentSuccess() {
                    PaymentDispatcher.onSuccess(null);
                }

                @Override
                public void onPaymentFailure(String message) {
                    // PayU's failure message is kept. The code is always 2 on this path, the same
                    // code that PaymentDispatcher.onFailure uses.
                    PaymentDispatcher.dispatch(3, null, new PayError(2, message));
                }
            });
        } else {
            // Code 6 marks any channel other than rzp, ptm or payu.
            PaymentDispatcher.dispatch(3, null, new PayError(6, "Unknown channel: " + order.getChannel()));
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // The Razorpay payment id is not passed on. The listener gets the order id of the payment
        // under way.
        PaymentDispatcher.onSuccess(null);
    }

    @Override
    public void onPaymentError(int code, String description) {
        PaymentDispatcher.dispatch(3, null, new PayError(code, description));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The cancel (type 4) lets PaymentDispatcher set
        // RESULT_CANCELED and finish the screen on the main thread.
        PaymentDispatcher.onCancel(null);
    }
}
