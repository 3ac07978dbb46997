package events;

/**
 * Posted while a level's full picture downloads, with the share done from 0 to 1.
 */
public class DownloadProgressEvent {
    /**
     * 0.5 means half downloaded; multiply by 100 for a percent.
     */
    private final float progress;

    public DownloadProgressEvent(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
