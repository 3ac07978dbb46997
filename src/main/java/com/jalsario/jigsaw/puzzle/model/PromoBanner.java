/*
 * Declares id, image and packageName, but nothing here sets or reads them.
 */
package com.jalsario.jigsaw.puzzle.model;

public class PromoBanner {
    private int id;
    private int image;
    private String packageName;
}
