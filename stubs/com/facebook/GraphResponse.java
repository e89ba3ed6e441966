package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph response (sign-in, not to be had here).
 */
public class GraphResponse {
}
