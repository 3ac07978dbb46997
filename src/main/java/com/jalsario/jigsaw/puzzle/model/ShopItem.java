/*
 * Describes one shop offer row: a SKU, the price as a ready-made string, how many items it grants,
 * a drawable gem icon and a type, all fixed in the constructor.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.DrawableRes;

public class ShopItem implements ListItem {
    /**
     * The three values type is meant to take; the constructor stores any int without checking it
     * against them.
     */
    public static final int TYPE_REGULAR = 0;
    public static final int TYPE_POPULAR = 1;
    public static final int TYPE_BEST = 2;

    private int id;
    private String sku;
    private String price;
    private int itemsCount;
    private int gemIcon;
    private int type;

    public ShopItem(int id, String sku, String price, int itemsCount, @DrawableRes int gemIcon, int type) {
        this.id = id;
        this.sku = sku;
        this.price = price;
        this.itemsCount = itemsCount;
        this.gemIcon = gemIcon;
        this.type = type;
    }

    public int getGemIcon() {
        return gemIcon;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
