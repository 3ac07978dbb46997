package events;

/**
 * Posted when completed levels are to be shown or hidden, so the lists rebuild.
 */
public class CompletedLevelsChangedEvent {
}
