package events;

/**
 * Posted with the answer to a PermissionRequestEvent, once the permission was granted.
 */
public class PermissionGrantedEvent {
}
