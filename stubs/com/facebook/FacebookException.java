package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception (sign-in, not to be had here).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
