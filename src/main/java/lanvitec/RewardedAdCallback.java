/*
 * LanviTecManager calls these as a rewarded promo opens, ends and closes.
 */
package lanvitec;

public interface RewardedAdCallback {
    void onAdFailed();

    void onAdSkipped();

    void onAdRewarded();

    void onAdClosed();

    void onAdOpened();
}
