package com.jalsario.jigsaw.puzzle.model;

/**
 * Implemented by every list row type here.
 */
public interface ListItem {
}
