/*
 * Describes one category of levels for the lists. Id, folder, title and icon resources are final,
 * the level list is attached after construction through setLevels, and a second constructor copies
 * another category.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;


import java.util.ArrayList;
import java.util.List;

public class Category implements ListItem {
    private final int id;
    private final String folder;
    private final int titleResId;
    private final int iconResId;
    private final int longIconResId;
    private List<Level> levels;

    public Category(int id, String folder, @StringRes int titleResId, @DrawableRes int iconResId, @DrawableRes int longIconResId) {
        this.id = id;
        this.folder = folder;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.longIconResId = longIconResId;
    }

    public String getFolder() {
        return folder;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Returns null until setLevels has been called, and otherwise the very list that was passed
     * in.
     */
    public List<Level> getLevels() {
        return levels;
    }

    public int getLongIconResId() {
        return longIconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }

    public int getId() {
        return id;
    }

    /**
     * The copy gets a new ArrayList, so adding or removing levels in it leaves the source list
     * alone, but both lists hold the same Level objects. The source must already have its levels
     * set, because building an ArrayList from null throws NullPointerException.
     */
    public Category(Category category) {
        id = category.getId();
        folder = category.getFolder();
        titleResId = category.getTitleResId();
        iconResId = category.getIconResId();
        longIconResId = category.getLongIconResId();
        levels = new ArrayList<>(category.getLevels());
    }
}
