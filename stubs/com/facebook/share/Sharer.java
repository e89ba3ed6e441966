package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer (sign-in and sharing, not to be had here).
 */
public interface Sharer {
    /**
     * Result carries no post id, unlike the SDK's.
     */
    class Result {
    }
}
