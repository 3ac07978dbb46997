/*
 * Describes one prize as a kind from CasinoGiftType, an item count, a drawable icon and display
 * text, all set once in the constructor and only read afterwards.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.DrawableRes;

public class CasinoGift {
    private CasinoGiftType type;
    private int itemsCount;
    private int icon;
    private String rewardText;

    public CasinoGift(CasinoGiftType type, int itemsCount, @DrawableRes int icon, String rewardText) {
        this.type = type;
        this.itemsCount = itemsCount;
        this.icon = icon;
        this.rewardText = rewardText;
    }

    public int getIcon() {
        return icon;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public String getRewardText() {
        return rewardText;
    }

    public CasinoGiftType getType() {
        return type;
    }

    /**
     * itemsCount is stored the same way for every kind; nothing here ties its meaning to the kind.
     */
    public enum CasinoGiftType {
        GEMS, NO_ADS, PACK, LOCKED_LEVEL
    }
}
