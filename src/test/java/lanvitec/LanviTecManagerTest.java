/*
 * Checks LanviTecManager against the config and files that the StandInServer rule serves. Before
 * each test the config is loaded and the test waits until both a rewarded and an interstitial app
 * are ready. The tests look up apps by package, play a rewarded promotion to its end or skip it,
 * and tap a promotion. play builds the RewardedAdPromoActivity from the intent the host was asked
 * to start. It then drives the video's end or the skip button and hands the result back through
 * manager.onActivityResult, as a host activity would. The callback records each event's name in
 * calls, so whole event sequences can be compared.
 */
package lanvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.VideoView;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.lanvitec.activity.RewardedAdPromoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LanviTecManagerTest {
    @Rule public final StandInServer standIn = new StandInServer();
    /**
     * The manager is the shared singleton; loadConfig in the setup fills it for each test.
     */
    private final LanviTecManager manager = LanviTecManager.getInstance();
    /**
     * Holds callback event names in the order they came; the asserts compare whole lists, so both
     * order and count matter.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void loadConfig() throws Exception {
        manager.loadConfig(App.getInstance());
        // showRewardedAd is called only after this wait, so a rewarded app is ready when a test
        // starts.
        TestApp.waitFor(() -> manager.hasRewardedApp() && manager.hasInterstitialApp());
    }

    @Test
    public void readsTheStandInConfigAndDownloadsTheRewardedVideo() {
        assertTrue(manager.isConfigLoaded());
        for (String pkg : Arrays.asList("com.jalsario.premium.coloring.book", "com.jalsario.words.journey",
                "com.jalsario.smart.word.search")) {
            assertEquals(pkg, manager.findAppByPackage(pkg).getAppPackage());
        }
        // A package that is not in the config gives null instead of throwing.
        assertNull(manager.findAppByPackage("com.example.unknown"));
        // Only files ending in _long.mp4 count, and exactly one must be there: the rewarded video
        // downloaded during loadConfig.
        File[] videos = LanviTecUtils.getImageDir(App.getInstance()).listFiles((dir, name) -> name.endsWith("_long.mp4"));
        assertNotNull(videos);
        assertEquals(1, videos.length);
    }

    @Test
    public void aWatchedPromotionRewardsAndASkippedOneDoesNot() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        manager.showRewardedAd(host, callback());
        play(host, true);
        // opened must come first and closed last; a watched video adds rewarded between them.
        assertEquals(Arrays.asList("opened", "rewarded", "closed"), calls);

        calls.clear();
        // Waits until a rewarded app is reported again before the second showing.
        TestApp.waitFor(manager::hasRewardedApp);
        manager.showRewardedAd(host, callback());
        play(host, false);
        assertEquals(Arrays.asList("opened", "skipped", "closed"), calls);
    }

    @Test
    public void aTapOnAPromotionOpensItsStorePageWithItsReferrer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.showRewardedAd(host, callback());
        RewardedAdPromoActivity promo = Robolectric.buildActivity(RewardedAdPromoActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        promo.findViewById(R.id.promo_root).performClick();
        Uri store = shadowOf(promo).getNextStartedActivity().getData();
        // The store link's referrer must be utm_source= followed by its own id parameter: for
        // example, id=x must carry referrer=utm_source=x.
        assertEquals("utm_source=" + store.getQueryParameter("id"), store.getQueryParameter("referrer"));
    }

    /**
     * Plays the promotion the host started to its end, or skips it, and hands its result to the
     * manager as the host's onActivityResult would.
     */
    private void play(Activity host, boolean toTheEnd) {
        // Takes the next activity the host started for result from Robolectric's queue; the assert
        // below makes sure it is the promotion.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RewardedAdPromoActivity.class.getName(), started.intent.getComponent().getClassName());
        RewardedAdPromoActivity promo = Robolectric.buildActivity(RewardedAdPromoActivity.class, started.intent)
                .setup().get();
        if (toTheEnd) {
            VideoView video = promo.findViewById(R.id.promo_video);
            // Fires the VideoView's completion listener directly, passing null for the player, as
            // the end of playback would.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        } else {
            promo.findViewById(R.id.promo_skip).performClick();
        }
        // Both branches must make the promotion finish itself, or its result would never reach the
        // host.
        assertTrue(promo.isFinishing());
        // The request code from the start and the result code and intent that the promotion set
        // are handed on, as Activity.onActivityResult would pass them.
        manager.onActivityResult(started.requestCode, shadowOf(promo).getResultCode(),
                shadowOf(promo).getResultIntent());
    }

    /**
     * Each event appends its name to calls; failed appears in none of the expected lists, so a
     * failure makes the asserts fail.
     */
    private RewardedAdCallback callback() {
        return new RewardedAdCallback() {
            @Override
            public void onAdFailed() {
                calls.add("failed");
            }

            @Override
            public void onAdSkipped() {
                calls.add("skipped");
            }

            @Override
            public void onAdRewarded() {
                calls.add("rewarded");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }

            @Override
            public void onAdOpened() {
                calls.add("opened");
            }
        };
    }
}
