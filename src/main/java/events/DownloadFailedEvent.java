package events;

/**
 * Posted when a level's full picture could not be downloaded.
 */
public class DownloadFailedEvent {
}
