package events;

/**
 * Posted when a login with the sync server has ended, whatever its outcome.
 */
public class LoadingFinishedEvent {
}
