/*
 * Sorts payment options by ascending id. Integer.compare avoids the wraparound of subtracting ids,
 * such as MIN_VALUE minus 1.
 */
package com.belnoza.handler;

import com.belnoza.model.PayOption;

import java.util.Comparator;

/**
 * Orders options by id.
 */
public class PayOptionComparator implements Comparator<PayOption> {
    @Override
    public int compare(PayOption o1, PayOption o2) {
        return Integer.compare(o1.getId(), o2.getId());
    }
}
