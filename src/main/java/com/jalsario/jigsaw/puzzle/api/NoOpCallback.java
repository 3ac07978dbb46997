/*
 * A shared, stateless cancel listener whose onCancel does nothing, so a cancelled data download in
 * downloadData triggers no action.
 */
package com.jalsario.jigsaw.puzzle.api;

import com.downloader.OnCancelListener;

public final class NoOpCallback implements OnCancelListener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {}

    @Override
    public void onCancel() {
    }
}
