/*
 * LanviTecManager calls these as a shown interstitial promo opens, fails or closes.
 */
package lanvitec;

public interface InterstitialAdCallback {
    void onAdFailed();

    void onAdClosed();

    void onAdOpened();
}
