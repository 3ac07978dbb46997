package events;

/**
 * Posted by the game board's arrow button: the tray is to scroll by this many pixels, a little
 * less than its width.
 */
public class ScrollTrayEvent {
    /**
     * In pixels, not a share of the tray width.
     */
    private final float distance;

    public ScrollTrayEvent(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
