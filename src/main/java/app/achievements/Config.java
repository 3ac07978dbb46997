package app.achievements;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import remoteconfig.RemoteConfigSettings;

/**
 * Lazily created singleton over Firebase Remote Config. createInstance replaces any existing
 * instance and registers a new completion listener.
 */
public class Config {
    private static Config instance;
    private final FirebaseRemoteConfig remoteConfig;
    private Config() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are reused for at least 3600 seconds, one hour, before a new fetch.
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.w(configSettings);
        remoteConfig.y(2132082692);
        remoteConfig.i().addOnCompleteListener(Config::onFetchComplete);
    }

    public static Config getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static void createInstance() {
        instance = new Config();
    }

    /**
     * Runs on success and on failure alike, since the task result is not checked, so the data
     * download starts either way.
     */
    private static void onFetchComplete(Task task) {
        JigsawApi.getInstance().downloadData("https://puzzles.example/files.json");
    }

    public int getPieceMovePercent() {
        return (int)remoteConfig.o("piece_move_percent");
    }

    public int getPremiumDiscountInterval() {
        return (int)remoteConfig.o("premium_discount_interval");
    }

    public int getPremiumSkuType() {
        return (int)remoteConfig.o("premium_sku_type");
    }

    public boolean isGameBannerEnabled() {
        return remoteConfig.getBoolean("game_banner_enabled");
    }

}
