package events;

/**
 * Posted when unlocks change what the lists show, so the shown tab refreshes.
 */
public class UpdateEvent {
}
