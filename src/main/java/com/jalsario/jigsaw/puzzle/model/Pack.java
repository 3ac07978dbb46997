/*
 * Describes a purchasable pack of levels for the lists. Id, string id, title, drawable resources,
 * price and SKU are final, while the level list and the unlocked flag are set after construction.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;


import java.util.List;

public class Pack implements ListItem {
    private final int id;
    private final String stringId;
    private final int title;
    private final int bgResId;
    private final int labelBgResId;
    private List<Level> levels;
    private boolean isUnlocked;
    private final int price;
    private final String sku;

    public Pack(int id, String stringId, @StringRes int title, @DrawableRes int bgResId, @DrawableRes int labelBgResId, int price, String sku) {
        this.id = id;
        this.stringId = stringId;
        this.title = title;
        this.bgResId = bgResId;
        this.labelBgResId = labelBgResId;
        this.price = price;
        this.sku = sku;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getLabelBgResId() {
        return labelBgResId;
    }

    /**
     * Null until setLevels runs; setLevels keeps the passed list itself rather than a copy.
     */
    public List<Level> getLevels() {
        return levels;
    }

    /**
     * Stored as a plain int, with no currency formatting.
     */
    public int getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getStringId() {
        return stringId;
    }

    public int getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }

    /**
     * Changes only the pack's own flag; the Level objects in the list keep their own isUnlocked
     * values.
     */
    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }
}
