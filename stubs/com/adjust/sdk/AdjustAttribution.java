package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution (ad attribution, not to be had here).
 */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String adid;

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " adid:" + adid;
    }
}
