/*
 * Header row with an id and a name that nothing here assigns, so they read 0 and null.
 */
package com.jalsario.jigsaw.puzzle.model;

public class MonthHeader implements ListItem {
    private int id;
    private String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
