package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stand-in for Paytm's transaction callback (billing, not to be had here), with the shrunk names
 * the code calls: a() no network, b(msg) client authentication failed, a(msg) error loading page.
 */
public interface PaytmPaymentTransactionCallback {
    void a();

    void b(String inErrorMessage);

    void a(String inErrorMessage);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);

    void onTransactionResponse(Bundle inResponse);
}
