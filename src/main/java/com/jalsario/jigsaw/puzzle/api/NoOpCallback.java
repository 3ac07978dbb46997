package com.jalsario.jigsaw.puzzle.api;

/**
 * Has no state, so the single shared INSTANCE serves every download.
 */
public final class NoOpCallback implements i0.b_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {}
}
