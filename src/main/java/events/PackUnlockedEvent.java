package events;

/**
 * Posted when a pack was bought, so the packs list redraws.
 */
public class PackUnlockedEvent {
}
