/*
 * Pairs a code with a message, both fixed at construction. Codes used here are -1 (network or
 * unreadable answer), 2 (gateway failure), 6 (unknown channel), or a server or Razorpay code.
 */
package com.belnoza.model;

public class PayError {
    private final int code;
    private final String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
