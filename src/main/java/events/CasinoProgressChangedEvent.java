package events;

/**
 * Posted with the new casino progress when it is stored.
 */
public class CasinoProgressChangedEvent {
    /**
     * The value as stored, not a change from the previous one.
     */
    private final int progress;

    public CasinoProgressChangedEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
