/*
 * Runnable that opens Razorpay Checkout for an order response from the server. It preloads
 * Checkout, sets the key from the order's mid, fills an options JSON with name, order id, theme
 * color, INR currency, amount, email and a phone trimmed to its last 10 digits, then opens
 * Checkout on the given activity. Any exception, including one from a null phone, is reported and
 * dispatched as type 3 with a PayError of code 7 and the exception message.
 */
package com.belnoza.rzp;

import android.app.Activity;

import com.belnoza.BelnoZaResources;
import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.razorpay.Checkout;

import org.json.JSONObject;

public class RazorpayCheckoutTask implements Runnable {

    public final Activity activity;
    public final PayOrderResp orderResp;
    public RazorpayCheckoutTask(Activity activity, PayOrderResp orderResp) {
        this.activity = activity;
        this.orderResp = orderResp;
    }

    @Override
    public void run() {
        try {
            // Preloading uses the application context; the activity itself is used only for open
            // and color lookup.
            Checkout.preload(activity.getApplicationContext());

            Checkout checkout = new Checkout();
            checkout.setKeyID(orderResp.getMid());

            JSONObject options = new JSONObject();
            options.put("name", orderResp.getProductInfo());
            options.put("order_id", orderResp.getTransId());
            options.put("theme.color", PaymentDispatcher.resolveColor(BelnoZaResources.dog_pay_colorPrimary, activity));
            options.put("currency", "INR");
            // The amount is sent as the string form of getAmount, with no unit conversion here.
            options.put("amount", String.valueOf(orderResp.getAmount()));
            options.put("prefill.email", orderResp.getEmail());
            // only the last 10 digits of the phone number are sent
            options.put("prefill.contact", orderResp.getPhone().length() > 10 ? orderResp.getPhone().substring(orderResp.getPhone().length() - 10) : orderResp.getPhone());

            // A failure while opening is caught below like any earlier failure.
            checkout.open(activity, options);
        } catch(Exception e) {
            PaymentDispatcher.report(e);
            PaymentDispatcher.dispatch(3, null, new PayError(7, e.getMessage()));
        }
    }
}
