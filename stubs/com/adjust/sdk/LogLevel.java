package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels (ad attribution, not to be had here).
 */
public enum LogLevel {
    /**
     * Only VERBOSE, unlike the SDK's full set of levels.
     */
    VERBOSE
}
