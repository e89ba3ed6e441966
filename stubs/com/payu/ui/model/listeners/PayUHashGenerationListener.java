package com.payu.ui.model.listeners;

import java.util.HashMap;

/**
 * Stand-in for PayU's hash listener (billing, not to be had here): takes hashes keyed by name.
 */
public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> hashes);
}
