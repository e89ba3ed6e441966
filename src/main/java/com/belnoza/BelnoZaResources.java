/*
 * Re-exports the app's dog_pay_colorPrimary color id, so payment code under com.belnoza needs no
 * import of the app's R class.
 */
package com.belnoza;

import com.gpstore.by.teenpattiboss.R;

/**
 * Resource ids the payment SDK uses.
 */
public class BelnoZaResources {
    public static final int dog_pay_colorPrimary = R.color.dog_pay_colorPrimary;
}
