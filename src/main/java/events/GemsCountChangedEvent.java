package events;

/**
 * Posted when the user's gem count is stored anew.
 */
public class GemsCountChangedEvent {
}
