package events;

/**
 * Posted when the sync server accepted a login and its state was imported.
 */
public class LoginSuccessEvent {
}
