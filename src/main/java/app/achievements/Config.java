/*
 * Holds one lazily built wrapper around Firebase Remote Config. It sets a one-hour minimum fetch
 * interval, loads defaults from a resource and starts a fetch-and-activate. When that fetch
 * completes, whether it succeeded or failed, the catalogue download starts. The getters read
 * whichever values are active when called, which are the defaults until activation.
 */
package app.achievements;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

public class Config {
    private static Config instance;
    private final FirebaseRemoteConfig remoteConfig;
    private Config() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(2132082692);
        remoteConfig.fetchAndActivate().addOnCompleteListener(Config::onFetchComplete);
    }

    public static Config getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Replaces any existing instance, so each call builds a new wrapper and starts another fetch
     * and another catalogue download.
     */
    public static void createInstance() {
        instance = new Config();
    }

    private static void onFetchComplete(Task task) {
        JigsawApi.getInstance().downloadData(App.getInstance().getString(R.string.catalogue_url));
    }

    /**
     * Remote values are longs cast to int, so a value outside int range does not keep its number.
     */
    public int getPieceMovePercent() {
        return (int)remoteConfig.getLong("piece_move_percent");
    }

    public int getPremiumDiscountInterval() {
        return (int)remoteConfig.getLong("premium_discount_interval");
    }

    public int getPremiumSkuType() {
        return (int)remoteConfig.getLong("premium_sku_type");
    }

    /**
     * Returns the active remote or default value, read fresh on each call.
     */
    public boolean isGameBannerEnabled() {
        return remoteConfig.getBoolean("game_banner_enabled");
    }

}
