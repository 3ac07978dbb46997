package events;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted by the game board's "?" button: the level's picture is to be shown as a hint, this
 * many pixels wide (the board's width left of the tray).
 */
public class ShowHintEvent {
    private final Level level;
    private final float size;

    public ShowHintEvent(Level level, float size) {
        this.level = level;
        this.size = size;
    }

    public Level getLevel() {
        return level;
    }

    public float getSize() {
        return size;
    }
}
