/*
 * Header row above packs in a list, holding a fixed id and a string-resource title with no
 * setters.
 */
package com.jalsario.jigsaw.puzzle.model;

import androidx.annotation.StringRes;

public class PackHeader implements ListItem {
    private int id;
    private int title;

    public PackHeader(int id, @StringRes int title) {
        this.id = id;
        this.title = title;
    }

    public int getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
