/*
 * One menu entry. Entries nest through childList, and parentId names the parent's id. cardData
 * holds the saved cards that belong to an option.
 */
package com.belnoza.model;

import java.util.List;

/**
 * A payment option of the menu: a heading (itemType 1) or an option, which may hold child options
 * and saved cards.
 */
public class PayOption {
    /**
     * Has no setter. UpiAppsLoader never sets it, so every UPI option has id 0, and all of them
     * tie under PayOptionComparator.
     */
    private int id;
    private int parentId;
    private String option;
    private String name;
    /**
     * UpiAppsLoader leaves it 0, so its options are never headings.
     */
    private int itemType;
    private List<PayOption> childList;
    /**
     * Null unless set. It holds the same Card type that AppPreferences.getCards returns.
     */
    private List<Card> cardData;

    public int getId() {
        return id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<PayOption> getChildList() {
        return childList;
    }

    public void setChildList(List<PayOption> childList) {
        this.childList = childList;
    }

    public List<Card> getCardData() {
        return cardData;
    }

    public void setCardData(List<Card> cardData) {
        this.cardData = cardData;
    }
}
