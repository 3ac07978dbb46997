package events;

/**
 * Posted by the game board on every press outside its arrow button.
 */
public class TouchEvent {
}
