package events;

/**
 * Posted when the gameplay light-theme setting changes.
 */
public class GameplayThemeChangedEvent {
}
