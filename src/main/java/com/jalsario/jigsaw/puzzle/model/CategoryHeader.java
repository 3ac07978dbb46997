/*
 * Header row in a category list: an id, a drawable icon and a string-resource title, all set in
 * the constructor with no setters.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CategoryHeader implements ListItem {
    private int id;
    private int icon;
    private int title;

    public CategoryHeader(int id, @DrawableRes int icon, @StringRes int title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
