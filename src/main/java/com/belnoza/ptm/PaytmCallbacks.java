/*
 * Maps Paytm SDK transaction callbacks onto PaymentDispatcher. The three error callbacks each
 * dispatch type 3 with a PayError of code 1, 2 or 7 and the SDK's message. A cancel goes to
 * onCancel, and a response counts as success only when its STATUS equals "TXN_SUCCESS".
 */
package com.belnoza.ptm;

import android.os.Bundle;

import com.belnoza.handler.PaymentDispatcher;
import com.belnoza.model.PayError;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

public class PaytmCallbacks implements PaytmPaymentTransactionCallback {
    @Override
    public void a() {
        PaymentDispatcher.dispatch(3, null, new PayError(1, ""));
    }

    @Override
    public void b(String inErrorMessage) {
        PaymentDispatcher.dispatch(3, null, new PayError(2, inErrorMessage));
    }

    @Override
    public void a(String inErrorMessage) {
        PaymentDispatcher.dispatch(3, null, new PayError(7, inErrorMessage));
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        // Neither the cancel message nor the bundle is passed on.
        PaymentDispatcher.onCancel(null);
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
        if (inResponse != null) {
            // Calling equals on the literal means a missing STATUS is treated as failure rather
            // than throwing.
            if ("TXN_SUCCESS".equals(inResponse.get("STATUS"))) {
                PaymentDispatcher.onSuccess(null);
            } else {
                PaymentDispatcher.onFailure(null);
            }
        } else {
            PaymentDispatcher.onFailure(null);
        }
    }
}
