/*
 * Sends Firebase Analytics events named after the enum constants. The three public methods all
 * funnel into one builder that attaches an item name, a quantity, or neither, with -1 standing for
 * no quantity. The Firebase instance is looked up from the App context on every call.
 */
package app.achievements;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsario.jigsaw.puzzle.App;

public class Analytics {

    public static void log(final AnalyticsEvent event) {
        logInternal(event, null, -1);
    }

    /**
     * A quantity of -1 is dropped as if absent; any other value, including 0 or a negative, is
     * sent.
     */
    public static void logWithQuantity(final AnalyticsEvent event, final int quantity) {
        logInternal(event, null, quantity);
    }

    /**
     * A null item sends the event with no parameters, the same as log.
     */
    public static void logWithItem(final AnalyticsEvent event, final String item) {
        logInternal(event, item, -1);
    }

    /**
     * Builds a fresh Bundle on each call and leaves out any parameter that holds its marker value,
     * so log(event) sends an empty bundle.
     */
    private static void logInternal(final AnalyticsEvent event, final String item, final int quantity) {
        Bundle bundle = new Bundle();
        if (item != null) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        }
        if (quantity != -1) {
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, quantity);
        }

        // name() is used verbatim, so renaming a constant changes the event name Firebase records.
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(event.name(), bundle);
    }

    /**
     * Each constant's spelling is part of the reported data. Firebase limits the length of event
     * names and allows only letters, digits and underscores, and every constant here stays within
     * those rules.
     */
    public enum AnalyticsEvent {
        PromoBannerClick,
        PromoBannerShown,
        PromoBannerClosed,
        RatingGiven,
        PurchasesSuccess,
        PurchasesInit,
        AppLaunched,
        LevelStarted,
        LevelFinished,
        MyArtworksOpened,
        ShopOpened,
        PackUnlocked,
        SettingsOpened,
        LevelUnlocked,
        BecomeLowRes,
        AdsShowed,
        AdsClosed,
        TotalAdsClosed,
        AdsNotAvailable,
        RewardedAdsShowed,
        RewardedAdsWatched,
        RewardedAdsNotAvailable,
        TotalAdsShowed,
        UseHint,
        PremiumUserColoringImageFinished,
        NoHints,
        LanviTecSmartClick,
        LanviTecSmartWordsClick,
        OnShareClick,
        ImagesDownloadStarted,
        UserRestored,
        UserUpdated,
        NotificationClicked,
        BuyPremiumClickFromDialog,
        DownloadJsonBunny,
        LoginDialogShownPurchase,
        LoginDialogShownGamesCount,
        FacebookLoginSettings,
        FacebookLoginDialogPurchase,
        FacebookLoginDialogGamesCount,
        GoogleLoginSettings,
        GoogleLoginDialogPurchase,
        GoogleLoginDialogGamesCount,
        ReserveInterstitialAdsNotAvailable,
        ReserveInterstitialAdsWatched,
        PremiumScreenOpened,
        PremiumScreenPurchaseStarted,
        PremiumScreenPurchaseSuccess,
        GemsShopOpened,
        GemsShopPurchaseStarted,
        GemsShopPurchaseSuccess,
        ImagesFinished,
        DailyTabOpened,
        CasinoOpened,
        CasinoSpin,
        CasinoGetReward,
        ContactUsClick,
        NewTabClicked,
        AllTabClicked,
        PremiumTabClicked,
        PopularTabClicked,
        PacksTabClicked,
        RateUsShow,
        PremiumDialogPurchaseStarted,
        PurchaseLifetimeSuccess,
        PurchaseSubscriptionSuccess,
        PurchaseSubscriptionNoTrialSuccess,
        PurchaseOtherSuccess,
        LanviTecOpened,
        PurchaseLifetime35OffSuccess,
        PremiumScreenDiscountPurchaseStarted,
        ShopTabOpened,
        AchievementsTabOpened,
        MegaImageTabOpened,
        GameBannerClicked,
        PromoInterstitialClosed,
        PromoInterstitialShown,
        PromoInterstitialFailedToShow,
        PromoRewardedAdsWatched,
        PromoRewardedAdsShowed,
        PromoTotalAdsShowed
    }

}
