package events;

import java.io.File;

/**
 * Posted when a level's full picture is on disk.
 */
public class ImageReadyEvent {
    /**
     * The picture's file on disk, ready to decode.
     */
    private final File file;

    public ImageReadyEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
