package lanvitec;

/**
 * Told once whether a rewarded promotion requested through LanviTecManager is ready.
 */
public interface PromoRewardedCallback {
    /**
     * Only one of onLoaded and onLoadFailed runs for a request.
     */
    void onLoaded();

    void onLoadFailed();
}
