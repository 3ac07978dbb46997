package com.jalsario.jigsaw.puzzle.model;

/**
 * Implemented by every list row type here, so each one exposes an int id.
 */
public interface ListItem {
    int getId();
}
