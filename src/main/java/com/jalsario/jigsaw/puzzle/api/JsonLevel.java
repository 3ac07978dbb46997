/*
 * Gson fills one catalogue level from JSON, and fragments nests further JsonLevel entries that
 * buildLevels turns into separate Levels. unlockPrice is an Integer, so an absent key stays null
 * rather than 0. hasFragments treats a null list and an empty list alike.
 */
package com.jalsario.jigsaw.puzzle.api;

import java.util.List;

public class JsonLevel {
    private String author;
    private int elements;
    private List<JsonLevel> fragments;
    private String id;
    private String nameEn;
    private String nameRu;
    private Integer unlockPrice;
    private String unlockType;
    private String url;

    public String getAuthor() {
        return author;
    }

    public int getElements() {
        return elements;
    }

    public List<JsonLevel> getFragments() {
        return fragments;
    }

    public String getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameRu() {
        return nameRu;
    }

    public Integer getUnlockPrice() {
        return unlockPrice;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasFragments() {
        return fragments != null && !fragments.isEmpty();
    }
}
