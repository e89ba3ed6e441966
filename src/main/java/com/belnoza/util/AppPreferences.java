/*
 * Reads the payment SDK's stored data from prefs. prefs must be set before any read, or getCards
 * fails with a NullPointerException.
 */
package com.belnoza.util;

import android.content.SharedPreferences;

import com.belnoza.model.Card;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The payment SDK's stored settings; PaymentHelper.initPrefs sets prefs.
 */
public class AppPreferences {
    public static SharedPreferences prefs;

    /**
     * The saved cards under "dog_cards", or null when none were saved.
     */
    public static List<Card> getCards() {
        String json = prefs.getString("dog_cards", null);
        if (json == null) {
            return null;
        }
        // Gson reads a JSON array of cards. A stored "[]" gives an empty list rather than null, so
        // callers must handle both cases.
        return new Gson().fromJson(json, new TypeToken<List<Card>>() {}.getType());
    }
}
