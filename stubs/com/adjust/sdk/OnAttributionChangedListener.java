package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution listener (ad attribution, not to be had here).
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
