/*
 * Checks the dialogs MainActivity opens: the casino, the exit prompt and the privacy policy.
 * openCasino clicks the casino button and returns the newest dialog after asserting it is a
 * DialogCasino. The casino test sets progress on either side of the 500 threshold, plays, lets the
 * spin finish on the main looper, then matches the reward title shown against CasinoRewards' gifts
 * to know which reward to check.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.achievements.CasinoRewards;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.dialog.DialogCasino;
import com.jalsario.jigsaw.puzzle.dialog.DialogPrivacyPolicy;
import com.jalsario.jigsaw.puzzle.dialog.ExitDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockedPackDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockedPremiumLevelDialog;
import com.jalsario.jigsaw.puzzle.model.CasinoGift;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.Pack;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    /**
     * Each call opens a fresh dialog from the button; the assertion fails if any other dialog
     * comes up last.
     */
    private static Dialog openCasino(MainActivity main) {
        main.findViewById(R.id.casino).performClick();
        Dialog casino = ShadowDialog.getLatestDialog();
        assertTrue(casino instanceof DialogCasino);
        return casino;
    }

    @Test
    public void theCasinoPlaysFrom500AndGrantsTheGiftItStopsOn() {
        MainActivity main = LevelListsTest.start(MainActivity.class);
        Settings.setCasinoProgress(499);
        // At 499, one below the threshold, the play button is disabled.
        assertFalse(openCasino(main).findViewById(R.id.casino_play_btn).isEnabled());

        Settings.setCasinoProgress(500);
        int gems = Settings.getUserGemsCount();
        Dialog casino = openCasino(main);
        casino.findViewById(R.id.casino_play_btn).performClick();
        // Playing spends the whole 500, leaving progress at 0.
        assertEquals(0, Settings.getCasinoProgress());
        // Seven seconds of main-looper time lets the spin come to rest and show its reward title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        String shown = ((TextView) casino.findViewById(R.id.casino_reward_title)).getText().toString();
        // The gift is found by its reward text; get() fails the test if no gift's text matches the
        // title shown.
        CasinoGift gift = CasinoRewards.getInstance().getGifts().stream()
                .filter(g -> g.getRewardText().equals(shown)).findFirst().get();
        // The pack and premium product are read before the reward is claimed, for the PACK and
        // LOCKED_LEVEL checks below.
        Pack pack = CasinoRewards.getInstance().getPack();
        Level level = CasinoRewards.getInstance().getPremiumProduct();
        // Tapped twice on purpose: the analytics log must show the CasinoGetReward event once, so
        // the second tap must not report a second claim.
        casino.findViewById(R.id.casino_get_reward_btn).performClick();
        casino.findViewById(R.id.casino_get_reward_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event CasinoGetReward ")).count());
        // One branch per gift type; a type not listed here passes without a check.
        switch (gift.getType()) {
            case GEMS:
                assertEquals(gems + gift.getItemsCount(), Settings.getUserGemsCount());
                break;
            case PACK:
                assertTrue(Settings.isPackUnlocked(pack));
                assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockedPackDialog);
                break;
            case LOCKED_LEVEL:
                assertTrue(level.isUnlocked());
                assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockedPremiumLevelDialog);
                break;
            case NO_ADS:
                assertTrue(Settings.isNoAdsActive());
                break;
        }
    }

    @Test
    public void backFromTheMainScreenAsksBeforeLeaving() {
        MainActivity main = LevelListsTest.start(MainActivity.class);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        // Back only opens the exit prompt; the activity keeps running until its exit button is
        // clicked.
        assertFalse(main.isFinishing());

        exit.findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePrivacyPolicyShowsUntilAccepted() {
        LevelListsTest.start(MainActivity.class);
        // On a first start the newest dialog is the privacy policy.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof DialogPrivacyPolicy);
        policy.findViewById(R.id.privacy_ok).performClick();
        assertTrue(Settings.isPrivacyAccepted());
        assertFalse(policy.isShowing());

        // A second MainActivity after acceptance must show no new dialog, so the newest one is
        // still the accepted policy.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(policy, ShadowDialog.getLatestDialog());
    }
}
