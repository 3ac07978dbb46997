package events;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Posted when a promotion was watched to the end to unlock a video level.
 */
public class VideoAdWatchedEvent {
    private final Level level;

    public VideoAdWatchedEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
