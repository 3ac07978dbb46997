package com.jalsario.jigsaw.puzzle.synchronization.body;

/**
 * Describes one purchase to be verified. The class has no setters or getters here.
 */
public class PurchaseBody {
    /**
     * Package name of the Android app.
     */
    private String packageName;
    /**
     * Product identification.
     */
    private String productId;
    /**
     * Purchase token.
     */
    private String token;
}
