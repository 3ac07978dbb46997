package events;

/**
 * Posted while logging in with the sync server, with the percent done.
 */
public class ProgressEvent {
    /**
     * A percent from 0 to 100, unlike the 0 to 1 share of DownloadProgressEvent.
     */
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
