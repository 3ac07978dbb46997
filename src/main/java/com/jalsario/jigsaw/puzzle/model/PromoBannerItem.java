/*
 * List row for a promotion, holding an id and a package name fixed in the constructor.
 */
package com.jalsario.jigsaw.puzzle.model;

public class PromoBannerItem implements ListItem {
    /**
     * The promo ids are negative; the constructor accepts any id and does not check it against
     * them.
     */
    public static final int ID_PROMO_WORD_JOURNEY = -2;
    public static final int ID_PROMO_COLORING_BOOK = -1;
    public static final int ID_PROMO_SMART_WORDS = -3;

    private int id;
    private String packageName;

    public PromoBannerItem(int id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getId() {
        return id;
    }
}
