package events;

import android.graphics.Rect;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted sticky with where a finished level's picture shows in the window.
 */
public class PieceRectEvent {
    private final Level level;
    /**
     * Kept as given, not copied, so a later change to the Rect shows through.
     */
    private final Rect rect;

    public PieceRectEvent(Level level, Rect rect) {
        this.level = level;
        this.rect = rect;
    }
}
