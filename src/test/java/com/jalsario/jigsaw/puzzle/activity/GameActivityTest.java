/*
 * Runs GameActivity under Robolectric with native graphics, checking that finishing a puzzle marks
 * its level finished, shows the win dialog and, once the coin animation has run, adds its coins to
 * the daily points, enough to unlock the day's mega picture. The second test keeps a stopped
 * MainActivity alive beneath the game and checks that taps on the win dialog are answered by the
 * game alone. Both wait for the progress view to be gone, then call onComplete directly instead of
 * placing pieces.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.achievements.DiscountHelper;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.dialog.UnlockedMegaLevelDialog;
import com.jalsario.jigsaw.puzzle.dialog.WinDialog;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
    @Rule public final StandInServer standIn = new StandInServer();

    @Test
    public void aSolvedPuzzleIsFinishedAndItsCoinsOpenTheMegaPicture() {
        start(MainActivity.class);
        Level level = LevelRepository.getInstance().getLevel("animals_fox_01");
        // The mega picture offered today, the one MegaImageTest opens at 63 daily points.
        Level mega = DiscountHelper.getDailyItem(JigsawApi.getInstance().getMega630Levels());
        // 60 points leaves it three short; the win's coins must close the gap.
        Settings.addDailyPoints(60);

        // newIntent carries the level into the game; setup runs it through create, start and
        // resume.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, GameActivity.newIntent(App.getInstance(), level))
                .setup().get();
        TestApp.waitFor(() -> game.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertFalse(level.isFinished());

        game.onComplete();
        assertTrue(level.isFinished());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WinDialog);
        // A single win is expected to leave casino progress at 35.
        assertEquals(35, Settings.getCasinoProgress());

        // The win's coins, the piece count divided by ten rounded up, fly into today's points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 60 + 4 = 64, so this win's coin count is 4, and 64 passes the 63 the mega picture needs.
        assertEquals(64, Settings.getDailyPoints());
        assertTrue(mega.isUnlocked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockedMegaLevelDialog);
    }

    @Test
    public void aFacebookTapOnTheWinAfterAGameIsAnsweredOnceByTheGame() {
        ActivityController<MainActivity> main = LevelListsTest.launch(MainActivity.class);
        // Selecting a level on the main screen starts the game, read back below as the next
        // started activity.
        main.get().onImageSelected(LevelRepository.getInstance().getLevel("animals_fox_01"));
        // The main screen stays on the event bus under the game, stopped.
        main.pause();
        // The main screen is paused before the game is built and stopped after it, the order a
        // device uses when one activity opens another.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        main.stop();
        TestApp.waitFor(() -> game.findViewById(R.id.progress).getVisibility() == View.GONE);
        game.onComplete();
        WinDialog win = (WinDialog) ShadowDialog.getLatestDialog();

        win.findViewById(R.id.win_facebook).performClick();
        // Separates the two taps with a wait so whatever the share tap posted is handled before
        // the download tap.
        TestApp.waitFor(() -> true);
        win.findViewById(R.id.win_download).performClick();

        // One share log line means the share tap was answered once; the download's permission
        // request must come from the game and not from the main screen.
        assertEquals(1, ShadowLog.getLogsForTag("ShareDialog").size());
        assertNull(shadowOf(main.get()).getLastRequestedPermission());
        assertNotNull(shadowOf(game).getLastRequestedPermission());
    }
}
