package events;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted when a level's progress was deleted, so cards showing it redraw.
 */
public class LevelDeletedEvent {
    private final Level level;

    public LevelDeletedEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
