package events;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted sticky when a level's saved state changed, so cards showing it redraw.
 */
public class LevelUpdatedEvent {
    /**
     * Being sticky, only the latest one is kept, so a subscriber registering later gets only the
     * last changed level.
     */
    private final Level level;

    public LevelUpdatedEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
