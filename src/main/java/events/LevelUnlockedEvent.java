package events;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted when a level is unlocked.
 */
public class LevelUnlockedEvent {
    /**
     * LevelRepository posts this on every unlockLevel call, but on a sync only for levels that
     * were locked before.
     */
    private final Level level;

    public LevelUnlockedEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
