package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK (ad attribution), which cannot be had here: no server is reached.
 * Each tracked event is logged under the tag "Adjust"; an attribution the attribution server would
 * send is handed in with changeAttribution.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    /**
     * Only logs; the real SDK sends the event to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent token=" + event.eventToken + " revenue=" + event.revenue
                + " currency=" + event.currency + " orderId=" + event.orderId);
    }

    /**
     * Null until changeAttribution runs; the real SDK returns the attribution its server sent.
     */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** What the attribution server would do: a new attribution reaches the config's listener. */
    public static void changeAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (config != null && config.listener != null) {
            config.listener.onAttributionChanged(newAttribution);
        }
    }
}
