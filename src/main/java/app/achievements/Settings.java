/*
 * Wraps the application's SharedPreferences in static getters and setters, one pair per stored
 * value. Keys are fixed strings, or prefixes joined to a level id, a pack id, a SKU or the current
 * local date. Writes use apply(), which updates the in-memory copy at once and saves to disk in
 * the background, so a read right after a write sees the new value. Several setters also post an
 * EventBus event or start a data sync after writing. Premium status comes from a stored premium
 * SKU and overrides every per-pack unlock flag.
 */
package app.achievements;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Pack;
import com.jalsario.jigsaw.puzzle.synchronization.SyncDataAsyncTask;
import app.game.SyncManager;
import events.CasinoProgressChangedEvent;
import events.DailyPointsChangedEvent;
import events.FrameChangedEvent;
import events.GameplayThemeChangedEvent;
import events.GemsCountChangedEvent;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

public class Settings {

    /**
     * Fetched from App on every call, so App must already be initialised before any method here
     * runs.
     */
    private static SharedPreferences getPreferences() {
        return App.getInstance().getPreferences();
    }

    /**
     * Zero, the default, means no update time has been stored.
     */
    public static long getLastUpdatedTime() {
        return getPreferences().getLong("last_updated_time", 0);
    }

    public static void setLastUpdatedTime(long lastUpdatedTime) {
        getPreferences().edit().putLong("last_updated_time", lastUpdatedTime).apply();
    }

    /**
     * Only packs known to JigsawApi are written, so ids in the set with no matching pack are
     * ignored. Each key uses the pack's SKU, or its string id when the SKU is empty, matching
     * isPackUnlocked. All writes go out in one apply.
     */
    public static void unlockPacks(Set<String> packs) {
        List<Pack> allPacks = JigsawApi.getInstance().getPacks();
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Pack pack: allPacks) {
            if (packs.contains(pack.getStringId())) {
                if (pack.getSku().isEmpty()) {
                    editor.putBoolean("pack_unlocked_" + pack.getStringId(), true);
                } else {
                    editor.putBoolean("pack_unlocked_" + pack.getSku(), true);
                }
            }
        }
        editor.apply();
    }

    /**
     * The caller must pass the identifier isPackUnlocked reads: the SKU, or the string id for a
     * pack whose SKU is empty.
     */
    public static void unlockPack(String packSku) {
        getPreferences().edit().putBoolean("pack_unlocked_" + packSku, true).apply();
    }

    /**
     * Same key rule as unlockPack. Passing false relocks the pack, but isPackUnlocked still
     * reports true for premium users.
     */
    public static void setPackUnlocked(String packSku, boolean isUnlocked) {
        getPreferences().edit().putBoolean("pack_unlocked_" + packSku, isUnlocked).apply();
    }

    public static void unlockPackAndNotify(Pack pack) {
        if (pack.getSku().isEmpty()) {
            getPreferences().edit().putBoolean("pack_unlocked_" + pack.getStringId(), true).apply();
        } else {
            getPreferences().edit().putBoolean("pack_unlocked_" + pack.getSku(), true).apply();
        }
        // The sync side always receives the string id, even when the local key above used the SKU.
        SyncManager.getInstance().addUnlockedPack(pack.getStringId());
    }

    public static boolean isRatingGiven() {
        return getPreferences().getBoolean("rating_given", false);
    }

    public static void setRatingGiven() {
        getPreferences().edit().putBoolean("rating_given", true).apply();
    }

    public static void setGoogleRateUsCounter(int counter) {
        getPreferences().edit().putInt("google_rate_us_counter", counter).apply();
    }

    public static int getGoogleRateUsCounter() {
        return getPreferences().getInt("google_rate_us_counter", 0);
    }

    /**
     * Null when no progress has been saved for this level.
     */
    public static String getLevelProgress(Level level) {
        return getPreferences().getString("level_progress3_" + level.getId(), null);
    }

    public static void setLevelProgress(Level level, String levelProgress) {
        getPreferences().edit().putString("level_progress3_" + level.getId(), levelProgress).apply();
    }

    /**
     * Returns 0 when no seed is stored, so a stored seed of 0 looks the same as none.
     */
    public static long getLevelSeed(Level level) {
        return getPreferences().getLong("level_seed_" + level.getId(), 0);
    }

    public static void setLevelSeed(Level level, long seed) {
        getPreferences().edit().putLong("level_seed_" + level.getId(), seed).apply();
    }

    /**
     * Defaults to the level's unlock price, so an untouched level needs that many ad views. The
     * prefix has no separator, so a level id of 12 gives the key watch_ads_left12.
     */
    public static int getWatchAdsLeft(Level level) {
        return getPreferences().getInt("watch_ads_left" + level.getId(), level.getUnlockPrice());
    }

    public static void setWatchAdsLeft(Level level, int adsLeft) {
        getPreferences().edit().putInt("watch_ads_left" + level.getId(), adsLeft).apply();
    }

    /**
     * Premium short-circuits the check; otherwise the key is chosen exactly as in
     * unlockPackAndNotify.
     */
    public static boolean isPackUnlocked(Pack pack) {
        if (pack.getSku().isEmpty()) {
            return hasPremium() || getPreferences().getBoolean("pack_unlocked_" + pack.getStringId(), false);
        }
        return hasPremium() || getPreferences().getBoolean("pack_unlocked_" + pack.getSku(), false);
    }

    public static String getPremiumSku() {
        return getPreferences().getString("premiumSku", null);
    }

    /**
     * The duration is 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static void startPremium(String premiumSku) {
        startPremiumWithDuration(premiumSku, 24 * 60 * 60 * 1000L);//1 day
    }

    /**
     * Writes all three values in one edit and resets the disable start time to 0. hasPremium turns
     * true as soon as the SKU is stored, whatever the duration.
     */
    public static void startPremiumWithDuration(String premiumSku, long premiumDuration) {
        getPreferences().edit().
                putString("premiumSku", premiumSku).
                putLong("premiumDisableStartTime", 0).
                putLong("premiumDisableDurationTime", premiumDuration).apply();
    }

    /**
     * The default equals the one-day duration that startPremium stores.
     */
    public static long getPremiumDisableDurationTime() {
        return getPreferences().getLong("premiumDisableDurationTime", 24 * 60 * 60 * 1000L);
    }

    public static long getPremiumDisableStartTime() {
        return getPreferences().getLong("premiumDisableStartTime", 0);
    }

    public static void setPremiumDisableStartTime(long premiumDisableStartTime) {
        getPreferences().edit().putLong("premiumDisableStartTime", premiumDisableStartTime).apply();
    }

    /**
     * Only the presence of a SKU counts; the start and duration values are not consulted here.
     */
    public static boolean hasPremium() {
        return getPremiumSku() != null;
    }

    /**
     * The stored value is an absolute epoch time, not a duration: setNoAdsMillis(now + 3,600,000)
     * keeps this true for one hour, and the default 0 keeps it false.
     */
    public static boolean isNoAdsActive() {
        return getPreferences().getLong("no_ads_millis", 0) > System.currentTimeMillis();
    }

    public static void setNoAdsMillis(long millis) {
        getPreferences().edit().putLong("no_ads_millis", millis).apply();
    }

    public static boolean isLowResVersion() {
        return getPreferences().getBoolean("low_res_version", false);
    }

    /**
     * One-way: nothing here clears the flag once it is set.
     */
    public static void setLowResVersion() {
        getPreferences().edit().putBoolean("low_res_version", true).apply();
    }

    public static void setSoundEnabled(boolean isEnabled) {
        getPreferences().edit().putBoolean("sound_enabled", isEnabled).apply();
    }

    /**
     * Sound, music and notifications all default to enabled when never set.
     */
    public static boolean isSoundEnabled() {
        return getPreferences().getBoolean("sound_enabled", true);
    }

    public static void setMusicEnabled(boolean isEnabled) {
        getPreferences().edit().putBoolean("music_enabled", isEnabled).apply();
    }

    public static boolean isMusicEnabled() {
        return getPreferences().getBoolean("music_enabled", true);
    }

    public static void setNotificationsEnabled(boolean isEnabled) {
        getPreferences().edit().putBoolean("notifications_enabled", isEnabled).apply();
    }

    public static boolean isNotificationsEnabled() {
        return getPreferences().getBoolean("notifications_enabled", true);
    }

    public static boolean isHideCompletedLevels() {
        return getPreferences().getBoolean("hide_completed_levels_key", false);
    }

    public static void setHideCompletedLevels(boolean isHide) {
        getPreferences().edit().putBoolean("hide_completed_levels_key", isHide).apply();
    }

    public static int getLevelFinishedCount() {
        return getPreferences().getInt("level_finished_count", 0);
    }

    /**
     * Starts from 0 when absent, so the first call stores 1.
     */
    public static void incrementAdsLevelStartCounter() {
        SharedPreferences prefs = getPreferences();
        int counter = prefs.getInt("ads_level_start_counter", 0);
        counter++;
        prefs.edit().putInt("ads_level_start_counter", counter).apply();
    }

    public static long getFragmentUnlockMillis(Level level) {
        return getPreferences().getLong("fragment_unlock_millis_" + level.getId(), 0);
    }

    public static void setFragmentUnlockMillis(Level level, long millis) {
        getPreferences().edit().putLong("fragment_unlock_millis_" + level.getId(), millis).apply();
    }

    /**
     * New users start with 50 gems. addUserGems reads with the same default, so both agree before
     * the first write.
     */
    public static int getUserGemsCount() {
        return getPreferences().getInt("user_gems_count", 50);
    }

    /**
     * Posts GemsCountChangedEvent after every write, even if the count is unchanged. Unlike
     * addUserGems, it does not start a sync.
     */
    public static void setUserGemsCount(int gemsCount) {
        getPreferences().edit().putInt("user_gems_count", gemsCount).apply();
        EventBus.getDefault().post(new GemsCountChangedEvent());
    }

    /**
     * Pass a negative count to spend gems. The sum is stored as computed with no lower bound, so
     * callers must check the balance first.
     */
    public static void addUserGems(int gemsCount) {
        SharedPreferences prefs = getPreferences();
        int currentGems = prefs.getInt("user_gems_count", 50);
        setUserGemsCount(currentGems + gemsCount);
        // The sync starts only after the new count is saved and the change event is posted.
        SyncDataAsyncTask.synchronize();
    }

    public static boolean isFixedFrame() {
        return getPreferences().getBoolean("is_fixed_frame", false);
    }

    /**
     * Posts FrameChangedEvent after saving, so listeners read the new value.
     */
    public static void setFixedFrame(boolean isFixedFrame) {
        getPreferences().edit().putBoolean("is_fixed_frame", isFixedFrame).apply();
        EventBus.getDefault().post(new FrameChangedEvent());
    }

    public static boolean isGameplayLightTheme() {
        return getPreferences().getBoolean("is_gameplay_light_theme", false);
    }

    public static void setGameplayLightTheme(boolean isGameplayLightTheme) {
        getPreferences().edit().putBoolean("is_gameplay_light_theme", isGameplayLightTheme).apply();
        EventBus.getDefault().post(new GameplayThemeChangedEvent());
    }

    public static int getCasinoProgress() {
        return getPreferences().getInt("casino_progress", 0);
    }

    /**
     * The event carries the value just stored.
     */
    public static void setCasinoProgress(int casinoProgress) {
        getPreferences().edit().putInt("casino_progress", casinoProgress).apply();
        EventBus.getDefault().post(new CasinoProgressChangedEvent(casinoProgress));
    }

    /**
     * Adds to the stored total: with 40 stored, adding 10 saves 50 and posts an event carrying 50.
     */
    public static void addCasinoProgress(int startsSpent) {
        int casinoProgress = getCasinoProgress();
        casinoProgress+= startsSpent;
        setCasinoProgress(casinoProgress);
    }

    public static int getLastTabIndex() {
        return getPreferences().getInt("last_tab_index", 0);
    }

    public static void setLastTabIndex(int tabIndex) {
        getPreferences().edit().putInt("last_tab_index", tabIndex).apply();
    }

    /**
     * Null until saveSocialLogin has stored an id.
     */
    public static String getSocialUserId() {
        return getPreferences().getString("social_user_id", null);
    }

    /**
     * Defaults to true even when no login has been saved.
     */
    public static boolean isFacebookLogin() {
        return getPreferences().getBoolean("is_facebook_login", true);
    }

    public static String getSocialUserName() {
        return getPreferences().getString("social_user_name", "");
    }

    public static String getSocialUserEmail() {
        return getPreferences().getString("social_user_email", "");
    }

    /**
     * Each field goes in its own apply, in the order listed, and then a sync is started.
     */
    public static void saveSocialLogin(String userId, String email, String name, boolean isFacebookLogin) {
        getPreferences().edit().putString("social_user_id", userId).apply();
        getPreferences().edit().putString("social_user_email", email).apply();
        getPreferences().edit().putString("social_user_name", name).apply();
        getPreferences().edit().putBoolean("is_facebook_login", isFacebookLogin).apply();
        SyncDataAsyncTask.synchronize();
    }

    public static void setLoginOfferRequested() {
        getPreferences().edit().putBoolean("login_offer_request", true).apply();
    }

    public static void setLastDailyLevelsCount(int levelsCount) {
        getPreferences().edit().putInt("last_daily_levels_count", levelsCount).apply();
    }

    public static int getLastDailyLevelsCount() {
        return getPreferences().getInt("last_daily_levels_count", 0);
    }

    public static void setLastDailyLevelsTime(long timestamp) {
        getPreferences().edit().putLong("last_daily_levels_time", timestamp).apply();
    }

    /**
     * The key holds today's date in local time and the device locale, so the total starts again at
     * 0 on each new local day.
     */
    public static int getDailyPoints() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        return getPreferences().getInt("daily_points_" + formatter.format(new Date()), 0);
    }

    /**
     * Reads, adds and writes under today's key, then posts DailyPointsChangedEvent.
     */
    public static void addDailyPoints(int points) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        int currentPoints = getPreferences().getInt("daily_points_" + formatter.format(new Date()), 0);
        currentPoints+=points;
        getPreferences().edit().putInt("daily_points_" + formatter.format(new Date()), currentPoints).apply();
        EventBus.getDefault().post(new DailyPointsChangedEvent());
    }

    /**
     * Saves the display price and the price in micros for each product. One million micros make
     * one currency unit, so 1,990,000 stands for 1.99. Everything is applied once after the loop.
     */
    public static void storeSkuPrices(List<ProductDetails> productDetailsList) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Log.d("GamePrefLogger","price set function for the products");
        for (ProductDetails productDetails : productDetailsList) {
            // For in-app products the one-time offer is required. If it is missing, requireNonNull
            // throws and the exception leaves the method before apply runs, so no price from this
            // list is saved.
            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                Log.d("GamePrefLogger","price set  for the  in app products");
                editor.putString("sku_price_" + productDetails.getProductId(),
                        Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice());
                editor.putLong("sku_price_micros_" + productDetails.getProductId(),
                        productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            } else {
                Log.d("GamePrefLogger","price set  for the subscription app products");
                // Subscriptions read only the first offer, and each pricing phase overwrites the
                // same two keys, so the last phase wins: a free trial followed by a paid phase
                // leaves the paid price. An exception here is logged and the loop moves on to the
                // next product.
                List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                try {
                    if (offerDetails != null && !offerDetails.isEmpty()){
                        for (int i = 0; i < offerDetails.get(0).getPricingPhases().getPricingPhaseList().size(); i++) {
                            editor.putString("sku_price_" + productDetails.getProductId(),
                                    offerDetails.get(0).getPricingPhases().getPricingPhaseList().get(i).getFormattedPrice());
                            editor.putLong("sku_price_micros_" + productDetails.getProductId(),
                                    offerDetails.get(0).getPricingPhases().getPricingPhaseList().get(i).getPriceAmountMicros());
                        }
                    }
                }catch (Exception e) {
                    Log.d(String.valueOf(e.getCause()), String.valueOf(e.getMessage()));
                }


            }
        }
        editor.apply();
    }

    /**
     * Null when no price has been stored for the SKU; the value is logged before it is returned.
     */
    public static String getSkuPrice(String sku) {
        Log.d("checkingPlayStore", String.valueOf(getPreferences().getString("sku_price_" + sku, null)));
        return getPreferences().getString("sku_price_" + sku, null);
    }

    /**
     * 0 when unknown; divide by 1,000,000 for the currency amount.
     */
    public static long getSkuPriceMicros(String sku) {
        return getPreferences().getLong("sku_price_micros_" + sku, 0);
    }

    public static void setLifetimePremiumDiscountStartDate(long timestamp) {
        getPreferences().edit().putLong("lifetime_premium_discount_start_date", timestamp).apply();
    }

    /**
     * Zero means no discount start has been stored.
     */
    public static long getLifetimePremiumDiscountStartDate() {
        return getPreferences().getLong("lifetime_premium_discount_start_date", 0);
    }

    public static void setDebugPremiumEnabled(boolean isDebugPremiumEnabled) {
        getPreferences().edit().putBoolean("debug_premium_enabled", isDebugPremiumEnabled).apply();
    }

    public static boolean isDebugPremiumEnabled() {
        return getPreferences().getBoolean("debug_premium_enabled", false);
    }

    public static boolean isPrivacyAccepted() {
        return getPreferences().getBoolean("privacy_accepted", false);
    }

    public static void setPrivacyAccepted(boolean isAccepted) {
        getPreferences().edit().putBoolean("privacy_accepted", isAccepted).apply();
    }

    /**
     * False until setDbMigrationDone(true) is called.
     */
    public static boolean isDbMigrationDone() {
        return getPreferences().getBoolean("db_migration_done", false);
    }

    public static void setDbMigrationDone(boolean isDone) {
        getPreferences().edit().putBoolean("db_migration_done", isDone).apply();
    }
}
