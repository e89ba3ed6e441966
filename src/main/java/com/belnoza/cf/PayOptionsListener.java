/*
 * Receives the options that a loader built, such as UpiAppsLoader, on the thread that ran the
 * loader.
 */
package com.belnoza.cf;

import com.belnoza.model.PayOption;

import java.util.List;

public interface PayOptionsListener {
    void onLoaded(List<PayOption> options);
}
