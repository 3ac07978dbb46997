/*
 * Checks the mega tab: the day's mega picture stays locked behind a points counter until the daily
 * points reach 63, then opens GameActivity for that level when its background is tapped. The
 * second test leaves the mega tab and checks that its countdown text no longer changes.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.shown;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.start;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.achievements.DiscountHelper;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MegaImageTest {

    @Test
    public void theMegaPictureOpensAtSixtyThreeDailyPointsAndNotBefore() {
        MainActivity main = start(MainActivity.class);
        Level mega = DiscountHelper.getDailyItem(JigsawApi.getInstance().getMega630Levels());
        // 62 is one short of the 63 the counter shows as its target.
        Settings.addDailyPoints(62);
        tapTab(main, R.string.tab_mega);
        View screen = shown(main).getView();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.megaLock).getVisibility());
        assertEquals("62/63", ((TextView) screen.findViewById(R.id.currentPoints)).getText().toString());
        screen.findViewById(R.id.background).performClick();
        // While locked, tapping the background starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(mega.isUnlocked());

        Settings.addDailyPoints(1);
        // The single point brings the total to 63; the wait lets the tab react before the lock is
        // checked.
        TestApp.waitFor(() -> true);
        assertTrue(mega.isUnlocked());
        assertEquals(View.GONE, screen.findViewById(R.id.megaLock).getVisibility());

        screen.findViewById(R.id.background).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The game is told which level to open through the "level_id" extra.
        assertEquals(mega.getId(), game.getStringExtra("level_id"));
    }

    @Test
    public void theCountdownStopsOnceTheLockedMegaPictureIsLeft() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        tapTab(main, R.string.tab_mega);
        // Kept after the tab is left, so its text can be read later.
        TextView countdown = shown(main).getView().findViewById(R.id.lockedTimer);
        tapTab(main, R.string.tab_all);
        shown(main);
        // Read after the switch to the All tab, as the value any later tick would change.
        String left = countdown.getText().toString();

        // Both the real clock and the main looper advance past a second, so a countdown still
        // ticking on either would alter the text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, countdown.getText().toString());
    }
}
