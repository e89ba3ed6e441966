/*
 * One saved card. cardNumber has no setter, so only Gson in AppPreferences.getCards fills it.
 */
package com.belnoza.model;

/**
 * A saved card.
 */
public class Card {
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }
}
