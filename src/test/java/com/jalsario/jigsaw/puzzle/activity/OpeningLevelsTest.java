/*
 * Checks what tapping a level on the main screen does for each kind of level. A gem level is
 * bought only when the gem balance covers its price. A video level unlocks only after enough
 * promotions are played to their end. A premium level opens the premium offer, and a playable
 * level starts the game. Each test starts MainActivity through LevelListsTest.start with the
 * StandInServer rule in place, calls onImageSelected directly, and reads the outcome from the
 * latest dialog, the next started activity or the Settings counters.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.dialog.PremiumDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockFailedDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockedLevelDialog;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.lanvitec.activity.RewardedAdPromoActivity;

import lanvitec.LanviTecManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class OpeningLevelsTest {
    /**
     * A JUnit rule, so it wraps every test; JUnit only applies rules held in public fields.
     */
    @Rule public final StandInServer standIn = new StandInServer();
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // A new MainActivity is started before each test, so no screen state carries over between
        // tests.
        main = start(MainActivity.class);
    }

    /**
     * Levels come from the LevelRepository singleton, so an unlock made by a tap is seen by the
     * same Level object the test holds.
     */
    private static Level level(String id) {
        return LevelRepository.getInstance().getLevel(id);
    }

    @Test
    public void aGemLevelIsBoughtWithEnoughGemsOnly() {
        // The balance is 50, below this level's price, so the tap shows UnlockFailedDialog and
        // leaves both the level and the balance untouched.
        Level gems60 = level("food_cake_02");
        main.onImageSelected(gems60);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockFailedDialog);
        assertFalse(gems60.isUnlocked());
        assertEquals(50, Settings.getUserGemsCount());

        // 50 minus this level's price leaves 20, so this level costs 30 and the tap unlocks it.
        Level gems30 = level("nature_lake_02");
        main.onImageSelected(gems30);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockedLevelDialog);
        assertTrue(gems30.isUnlocked());
        assertEquals(20, Settings.getUserGemsCount());
    }

    @Test
    public void aVideoLevelOpensAfterAsManyWatchedPromotionsAsItsCount() {
        // Loads the promotion config from the main screen; watch waits for hasRewardedApp before
        // every tap.
        LanviTecManager.getInstance().loadConfig(main);
        Level video = level("flowers_roses_02");
        // This level needs two watched promotions.
        assertEquals(2, Settings.getWatchAdsLeft(video));

        // A skipped promotion does not count down: the count stays at 2.
        watch(video, false);
        assertEquals(2, Settings.getWatchAdsLeft(video));
        watch(video, true);
        assertEquals(1, Settings.getWatchAdsLeft(video));
        // After one full promotion the count is 1 and the level is still locked; the second one
        // unlocks it.
        assertFalse(video.isUnlocked());
        watch(video, true);
        assertTrue(video.isUnlocked());
    }

    /**
     * Taps the level, then plays the promotion the main screen started to its end or skips it.
     */
    private void watch(Level level, boolean toTheEnd) {
        // Waits until a rewarded app is known, so that the tap starts a promotion instead of doing
        // something else.
        TestApp.waitFor(LanviTecManager.getInstance()::hasRewardedApp);
        main.onImageSelected(level);
        // The tap is expected to start the promotion for a result; its intent is reused to build
        // that screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        RewardedAdPromoActivity promo = Robolectric.buildActivity(RewardedAdPromoActivity.class, started.intent).setup().get();
        if (toTheEnd) {
            VideoView videoView = promo.findViewById(R.id.promo_video);
            // Calls the video's completion listener directly, as if playback reached its end; the
            // player argument is passed as null.
            shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        } else {
            promo.findViewById(R.id.promo_skip).performClick();
        }
        // Hands the promotion's result code and data back to the main screen under the original
        // intent, as the system does when a started-for-result activity finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
    }

    @Test
    public void aPremiumLevelOpensThePremiumOffer() {
        // A level with premium in its id; tapping it shows PremiumDialog.
        main.onImageSelected(level("love_premium_2024_02_14_09_30_00_000"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
    }

    @Test
    public void aPlayableLevelStartsTheGame() {
        main.onImageSelected(level("animals_fox_01"));
        // The started intent must name GameActivity and carry the level id under the "level_id"
        // extra.
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("animals_fox_01", game.getStringExtra("level_id"));
    }
}
