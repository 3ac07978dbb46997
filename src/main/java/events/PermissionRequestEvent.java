package events;

/**
 * Asks the screen under a dialog to request permissions; fromGame is 1 when that screen is the game.
 */
public class PermissionRequestEvent {
    private final String[] permissions;
    private final int fromGame;

    public PermissionRequestEvent(String[] permissions, int fromGame) {
        this.permissions = permissions;
        this.fromGame = fromGame;
    }

    /**
     * The array itself, not a copy; changes made by the caller show through.
     */
    public String[] getPermissions() {
        return permissions;
    }
}
