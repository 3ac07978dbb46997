/*
 * Runs cross-promotion ads for other apps from a JSON config on the ads host, which names the
 * promoted apps and, for each host package, which of them may appear as interstitials or rewarded
 * videos. loadConfig fetches and parses the config, then loadInterstitial and loadRewarded each
 * pick a random candidate that is not installed, make its media local and set it as the current
 * app for that kind. The request methods report readiness through a pending callback. The show
 * methods launch a promo activity, whose result must be passed back to onActivityResult; that
 * reports the outcome, clears the current app and loads the next one.
 */
package lanvitec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequestBuilder;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.lanvitec.activity.InterstitialAdPromoActivity;
import com.jalsario.lanvitec.activity.RewardedAdPromoActivity;
import com.jalsario.lanvitec.model.LanviTec;
import com.jalsario.lanvitec.model.LanviTecApp;
import com.jalsario.lanvitec.model.InterstitialApp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LanviTecManager {
    /**
     * Application context stored by loadConfig. It is only read after a config has parsed, because
     * every path that reads it first needs the config or a current app.
     */
    private Context context;
    private LanviTec lanviTec;
    /**
     * App whose media is ready for the next interstitial. It is null when none is loaded, and it
     * is cleared after each show so that a new one is picked.
     */
    private LanviTecApp currentInterstitialApp;
    private LanviTecApp currentRewardedApp;
    /**
     * True only while a video download started by loadRewarded runs; during that time
     * requestRewarded parks its callback instead of starting a second load.
     */
    private boolean rewardedImageLoading;
    /**
     * Same role as rewardedImageLoading, for the interstitial video download.
     */
    private boolean interstitialImageLoading;
    /**
     * Only one pending callback of each kind is held. It is dropped once it has been told loaded
     * or failed.
     */
    private PromoInterstitialCallback pendingInterstitialCallback;
    private PromoRewardedCallback pendingRewardedCallback;
    /**
     * Callback of the ad on screen, kept from the show call until onActivityResult reports the
     * result.
     */
    private RewardedAdCallback rewardedAdCallback;
    private InterstitialAdCallback interstitialAdCallback;
    /**
     * Percent chance that isInterstitialReady says yes, copied from the config's frequency for the
     * host package.
     */
    private int interstitialChance;
    private static LanviTecManager instance;

    @NonNull
    public static LanviTecManager getInstance() {
        // The instance is created on first use. The second null check, inside the lock, stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LanviTecManager.class) {
                if (instance == null) {
                    instance = new LanviTecManager();
                }
            }
        }
        return instance;
    }

    private LanviTecManager() {

    }

    @Nullable
    private Pair<Integer, LanviTecApp> pickInterstitial() {
        if (lanviTec == null) {
            return null;
        }

        if (lanviTec.getApps() == null) {
            return null;
        }

        if (lanviTec.getInterstitialApps() == null) {
            return null;
        }

        InterstitialApp keyApp = lanviTec.getInterstitialApps().get(context.getPackageName());
        if (keyApp == null) {
            return null;
        }

        if (keyApp.getApps() == null) {
            return null;
        }

        // A copy, so that removing drawn ids leaves the config's list intact.
        List<String> possibleAppIds = new ArrayList<>(keyApp.getApps());

        Random random = new Random(System.currentTimeMillis());

        while (possibleAppIds.size() > 0) {
            int packageIndex = random.nextInt(possibleAppIds.size());
            String packageId = possibleAppIds.remove(packageIndex);
            if (packageId == null) {
                continue;
            }
            for (LanviTecApp app : lanviTec.getApps()) {
                if (app == null) {
                    continue;
                }
                if (!app.getId().equals(packageId)) {
                    continue;
                }

                if (LanviTecUtils.isAppInstalled(context, app.getAppPackage())) {
                    continue;
                }

                interstitialChance = keyApp.getFrequency();
                return new Pair<>(keyApp.getFrequency(), app);
            }
        }

        return null;
    }

    @Nullable
    private LanviTecApp pickRewardedApp() {
        if (lanviTec == null) {
            return null;
        }

        if (lanviTec.getApps() == null) {
            return null;
        }

        if (lanviTec.getRewardedApps() == null) {
            return null;
        }

        List<String> possibleAppIds = lanviTec.getRewardedApps().get(context.getPackageName());
        if (possibleAppIds == null) {
            return null;
        }

        if (possibleAppIds.isEmpty()) {
            return null;
        }

        // Copied for the same reason as in pickInterstitial: each draw removes from the list.
        possibleAppIds = new ArrayList<>(possibleAppIds);

        Random random = new Random(System.currentTimeMillis());
        while (possibleAppIds.size() > 0) {
            int packageIndex = random.nextInt(possibleAppIds.size());
            String packageId = possibleAppIds.remove(packageIndex);
            if (packageId == null) {
                continue;
            }
            for (LanviTecApp app : lanviTec.getApps()) {
                if (app == null) {
                    continue;
                }
                if (!app.getId().equals(packageId)) {
                    continue;
                }

                if (LanviTecUtils.isAppInstalled(context, app.getAppPackage())) {
                    continue;
                }

                return app;
            }
        }

        return null;
    }

    /**
     * Picks an interstitial and makes it the current app once its media is available. Without a
     * short video, naming a static image is enough. With one, the video file must exist in the
     * promo directory and is downloaded first if it is absent. The pending callback, if any, is
     * told the outcome and then dropped. The icon is prefetched into Picasso's cache before either
     * path runs.
     */
    private void loadInterstitial() {
        Pair<Integer, LanviTecApp> pair = pickInterstitial();

        if (pair == null || pair.first == null || pair.second == null) {
            if (pendingInterstitialCallback != null) {
                pendingInterstitialCallback.onLoadFailed();
                pendingInterstitialCallback = null;
            }
            return;
        }

        interstitialChance = pair.first;
        Picasso.get().load(LanviTecUtils.getIconUrl(context, pair.second)).fetch();

        // Without a video the app counts as loaded only if it names a static image; otherwise the
        // callback hears a failure and currentInterstitialApp is left as it was.
        if (pair.second.getVideoHorizontalShort() == null) {
            if (pair.second.getIntImage() != null) {
                currentInterstitialApp = pair.second;
            }
            if (pendingInterstitialCallback != null) {
                if (pair.second.getIntImage() != null) {
                    pendingInterstitialCallback.onLoaded();
                } else {
                    pendingInterstitialCallback.onLoadFailed();
                }
                pendingInterstitialCallback = null;
            }
        } else {
            File imageDir = LanviTecUtils.getImageDir(context);
            File videoFile = new File(imageDir, pair.second.getVideoHorizontalShort());

            try {
                if (!videoFile.exists()) {
                    // Downloads from the host's images path into the promo directory under the
                    // same file name, so the exists check above finds the file on later loads.
                    DownloadRequestBuilder req = PRDownloader.download(context.getString(R.string.ads_host) + "images/"
                            + pair.second.getVideoHorizontalShort(), LanviTecUtils.getImageDir(context).getAbsolutePath(), pair.second.getVideoHorizontalShort());

                    // Set before the download starts, so that a request arriving meanwhile waits
                    // as the pending callback.
                    interstitialImageLoading = true;

                    req.build().start(new OnDownloadListener() {
                        @Override
                        public void onError(Error error) {
                            interstitialImageLoading = false;
                            if (pendingInterstitialCallback != null) {
                                pendingInterstitialCallback.onLoadFailed();
                                pendingInterstitialCallback = null;
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            // The app becomes current only after the download has finished.
                            currentInterstitialApp = pair.second;
                            interstitialImageLoading = false;
                            if (pendingInterstitialCallback != null) {
                                pendingInterstitialCallback.onLoaded();
                                pendingInterstitialCallback = null;
                            }
                        }
                    });
                } else {
                    currentInterstitialApp = pair.second;

                    if (pendingInterstitialCallback != null) {
                        pendingInterstitialCallback.onLoaded();
                        pendingInterstitialCallback = null;
                    }
                }
            } catch (Exception e) {
                // Any exception while setting up the download leaves no current interstitial and
                // reports failure.
                currentInterstitialApp = null;
                interstitialImageLoading = false;

                if (pendingInterstitialCallback != null) {
                    pendingInterstitialCallback.onLoadFailed();
                    pendingInterstitialCallback = null;
                }
            }
        }
    }

    /**
     * Works like the video path of loadInterstitial but always uses the long video; there is no
     * static-image fallback, so a rewarded app becomes current only once its video file is on
     * disk.
     */
    private void loadRewarded() {
        LanviTecApp app = pickRewardedApp();
        if (app == null) {
            if (pendingRewardedCallback != null) {
                pendingRewardedCallback.onLoadFailed();
                pendingRewardedCallback = null;
            }
            return;
        }

        try {
            File imageDir = LanviTecUtils.getImageDir(context);
            File videoFile = new File(imageDir, app.getVideoHorizontalLong());

            if (!videoFile.exists()) {

                DownloadRequestBuilder request = PRDownloader.download(
                        context.getString(R.string.ads_host) + "images/" + app.getVideoHorizontalLong(),
                        LanviTecUtils.getImageDir(context).getAbsolutePath(), app.getVideoHorizontalLong());

                // Set before the download starts, so that requestRewarded waits instead of loading
                // again.
                rewardedImageLoading = true;

                request.build().start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        rewardedImageLoading = false;

                        if (pendingRewardedCallback != null) {
                            pendingRewardedCallback.onLoadFailed();
                            pendingRewardedCallback = null;
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        currentRewardedApp = app;
                        rewardedImageLoading = false;

                        if (pendingRewardedCallback != null) {
                            pendingRewardedCallback.onLoaded();
                            pendingRewardedCallback = null;
                        }
                    }
                });
            } else {
                currentRewardedApp = app;

                if (pendingRewardedCallback != null) {
                    pendingRewardedCallback.onLoaded();
                    pendingRewardedCallback = null;
                }
            }
        } catch (Exception e) {
            currentRewardedApp = null;
            rewardedImageLoading = false;

            if (pendingRewardedCallback != null) {
                pendingRewardedCallback.onLoadFailed();
                pendingRewardedCallback = null;
            }
        }
    }

    /**
     * Shows the current rewarded app only if its video is still on disk. The callback is stored
     * for onActivityResult and told the ad opened before the activity starts. The result comes
     * back under request code 3597, which onActivityResult matches, so the two numbers must stay
     * in step. With no current app or no video file, the callback hears failure at once and
     * nothing is stored.
     */
    public void showRewardedAd(@NonNull Activity activity, @NonNull RewardedAdCallback callback) {
        if (currentRewardedApp == null) {
            callback.onAdFailed();
            return;
        }

        File imageDir = LanviTecUtils.getImageDir(context);
        File videoFile = new File(imageDir, currentRewardedApp.getVideoHorizontalLong());

        try {
            if (videoFile.exists()) {
                rewardedAdCallback = callback;
                callback.onAdOpened();
                activity.startActivityForResult(RewardedAdPromoActivity.createIntent(activity, currentRewardedApp), 3597);
            } else {
                callback.onAdFailed();
            }
        } catch (Exception e) {
            callback.onAdFailed();
        }
    }

    /**
     * A chance of 0 or 100 returns without a draw. For 30, nextInt(100) gives 0 to 99 and the
     * values 0 to 29 pass, which is 30 in 100. A value above 100 always passes and a negative
     * value never does.
     */
    public boolean isInterstitialReady() {
        if (currentInterstitialApp == null) {
            return false;
        }
        // interstitialChance is the percentage of calls that may show the ad
        if (interstitialChance == 0) {
            return false;
        } else if (interstitialChance == 100) {
            return true;
        } else {
            return new Random(System.currentTimeMillis()).nextInt(100) < interstitialChance;
        }
    }

    @Nullable
    public LanviTecApp findAppByPackage(@NonNull String pkg) {
        if (lanviTec == null) {
            return null;
        }

        if (lanviTec.getApps() == null) {
            return null;
        }

        for (LanviTecApp app : lanviTec.getApps()) {
            if (app == null) {
                continue;
            }
            if (app.getId().equals(pkg)) {
                return app;
            }
        }

        return null;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * Activity. Fetches lanvitec.json from the ads host with 40-second timeouts, through the
     * Firebase Performance wrapper so the call is measured. A failed response, an empty body or a
     * network failure leaves the config as it was, and nothing here retries. A later call fetches
     * the config again and replaces it.
     */
    public void loadConfig(@NonNull Context context) {
        this.context = context.getApplicationContext();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(context.getString(R.string.ads_host) + "lanvitec.json")
                .build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The body is read here, on OkHttp's callback thread, because it can be
                        // consumed only once and the response is closed right after.
                        byte[] bytes = response.body().bytes();
                        // The config is read and loaded on the main thread, where requests, shows
                        // and the downloads' listeners run too.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(bytes)));

                                // If parsing throws, both loads are skipped, the previous config
                                // stays and the stack trace is printed.
                                lanviTec = new Gson().fromJson(reader, LanviTec.class);
                                reader.close();

                                // Both loads run right after the config is assigned, since picking
                                // reads it.
                                loadInterstitial();
                                loadRewarded();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                response.close();
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
        });
    }

    public boolean hasInterstitialApp() {
        return currentInterstitialApp != null;
    }

    /**
     * True once any config has parsed, even one that offers nothing to show.
     */
    public boolean isConfigLoaded() {
        return lanviTec != null;
    }

    public boolean hasRewardedApp() {
        return currentRewardedApp != null;
    }

    /**
     * There are three cases. A current app answers at once. A running download parks the callback
     * until it ends. Otherwise the callback is parked and a load starts, which may answer before
     * this returns. A second request while one is pending replaces the first, which is then never
     * called.
     */
    public void requestInterstitial(@NonNull PromoInterstitialCallback callback) {
        if (currentInterstitialApp != null) {
            callback.onLoaded();
        } else if (interstitialImageLoading) {
            pendingInterstitialCallback = callback;
        } else {
            pendingInterstitialCallback = callback;
            loadInterstitial();
        }
    }

    /**
     * Follows the same three cases as requestInterstitial, for rewarded ads.
     */
    public void requestRewarded(@NonNull PromoRewardedCallback callback) {
        if (currentRewardedApp != null) {
            callback.onLoaded();
        } else if (rewardedImageLoading) {
            pendingRewardedCallback = callback;
        } else {
            pendingRewardedCallback = callback;
            loadRewarded();
        }
    }

    /**
     * The host activity must pass its results here. For a rewarded ad (code 3597), a cancel with
     * the skip reason reports skipped, any other cancel reports failed, and OK reports the reward.
     * Every rewarded result then reports closed, forgets the ad and loads the next one. For an
     * interstitial (code 3596), a cancel reports failed before closed. Other codes, or codes for
     * which no shown ad is stored, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3597 && rewardedAdCallback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data == null) {
                    rewardedAdCallback.onAdFailed();
                } else {
                    int cancelReason = data.getIntExtra(RewardedAdPromoActivity.CANCEL_REASON_KEY, -1);
                    if (cancelReason == RewardedAdPromoActivity.CANCEL_REASON_SKIPPED) {
                        rewardedAdCallback.onAdSkipped();
                    } else {
                        rewardedAdCallback.onAdFailed();
                    }
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                rewardedAdCallback.onAdRewarded();
            }

            rewardedAdCallback.onAdClosed();
            rewardedAdCallback = null;
            currentRewardedApp = null;
            // Preloading here lets a fresh ad, possibly of the same app, be ready for the next
            // request.
            loadRewarded();
        }

        if (requestCode == 3596 && interstitialAdCallback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                interstitialAdCallback.onAdFailed();
            }

            interstitialAdCallback.onAdClosed();
            interstitialAdCallback = null;
            currentInterstitialApp = null;
            loadInterstitial();
        }
    }

    /**
     * Requires the current app to name an image or a short video; unlike the rewarded show, it
     * does not check the video file on disk. The callback is stored and told the ad opened before
     * the activity starts under request code 3596. An exception from the launch reports failure.
     */
    public void showInterstitialAd(@NonNull Activity activity, @NonNull InterstitialAdCallback callback) {
        if (currentInterstitialApp == null) {
            callback.onAdFailed();
            return;
        }

        boolean hasMedia = currentInterstitialApp.getIntImage() != null
                || currentInterstitialApp.getVideoHorizontalShort() != null;

        try {
            if (hasMedia) {
                interstitialAdCallback = callback;
                callback.onAdOpened();
                activity.startActivityForResult(InterstitialAdPromoActivity.createIntent(activity, currentInterstitialApp), 3596);
            } else {
                callback.onAdFailed();
            }
        } catch (Exception e) {
            callback.onAdFailed();
        }
    }
}
