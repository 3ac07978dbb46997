/*
 * Pairs a level file name with a finish time. Equality and hashing use both values, so the same
 * file finished at two different times counts as two entries in a set.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

import java.util.Objects;

public class FinishedLevel {
    private String fileName;
    private long time;

    public FinishedLevel() {

    }

    public FinishedLevel(final String fileName, final long time) {
        this.fileName = fileName;
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FinishedLevel that = (FinishedLevel) o;
        return time == that.time &&
                Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, time);
    }
}
