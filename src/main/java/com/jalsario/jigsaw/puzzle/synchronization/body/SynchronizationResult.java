/*
 * A response without a success key leaves the field false, which onPostExecute treats as a failed
 * sync.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

public class SynchronizationResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
