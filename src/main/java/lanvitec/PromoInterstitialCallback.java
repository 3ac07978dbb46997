package lanvitec;

/**
 * Told once whether an interstitial promotion requested through LanviTecManager is ready.
 */
public interface PromoInterstitialCallback {
    /**
     * Only one of onLoaded and onLoadFailed runs for a request.
     */
    void onLoaded();

    void onLoadFailed();
}
