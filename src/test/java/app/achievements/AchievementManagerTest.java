/*
 * Checks AchievementManager's shared static state through its public calls. Finishing levels
 * advances progress and unlocks badges, and each unlock is put once on a pending queue that
 * pollPendingUnlock drains. The list holds 33 badges placed by id. Day-based counters read from
 * the achievements_prefs preferences start again when their stored date is from another day.
 * Badges are looked up by title resource, so the tests depend on no id.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

    @Test
    public void finishesProgressAndUnlockAchievementsOnce() {
        // The loop ends at the first null, which is how pollPendingUnlock reports an empty queue.
        // The drain further down relies on the same rule.
        while (AchievementManager.pollPendingUnlock() != null) {
            // Drops unlocks left by earlier tests.
        }
        Achievement tenOf35 = find(R.string.feed_slow_charge);
        Achievement thirtyOf35 = find(R.string.feed_medium_charge);
        Achievement fiveAnimals = find(R.string.feed_animals_five);

        // Ten 35-piece finishes from the animals folder reach both the ten-finish goal and the
        // five-animal goal. The larger 35-piece badge only counts up to 10.
        for (int i = 0; i < 10; i++) {
            AchievementManager.onPuzzleFinished(level(35, "animals/animals_fox_01"));
        }

        assertTrue(tenOf35.isUnlocked());
        assertTrue(fiveAnimals.isUnlocked());
        assertFalse(thirtyOf35.isUnlocked());
        // Progress keeps counting on a badge that is still locked, and ten finishes do not reach
        // its goal.
        assertEquals(10, thirtyOf35.getCurrentProgress());
        List<Achievement> pending = new ArrayList<>();
        for (Achievement a = AchievementManager.pollPendingUnlock(); a != null; a = AchievementManager.pollPendingUnlock()) {
            pending.add(a);
        }
        // Each unlock is queued once, however many finishes follow it.
        assertEquals(1, Collections.frequency(pending, tenOf35));
        assertEquals(1, Collections.frequency(pending, fiveAnimals));
        assertFalse(pending.contains(thirtyOf35));

        // A pack of 9 levels counts as completed at its ninth finished level.
        for (int i = 0; i < 9; i++) {
            // The same level is finished nine times and still completes the pack. So the manager
            // counts finishes under the pack path, not distinct levels.
            AchievementManager.onPuzzleFinished(level(70, "pack/cars/pack_cars_01"));
        }
        assertTrue(find(R.string.feed_pack_one).isUnlocked());
        // Finishes past its limit do not count the pack again.
        AchievementManager.onPuzzleFinished(level(70, "pack/cars/pack_cars_01"));
        AchievementManager.onPuzzleFinished(level(70, "pack/cars/pack_cars_01"));
        // Eleven finishes of one pack leave the three-pack badge locked, so extra finishes are not
        // counted as a second or third pack.
        assertFalse(find(R.string.feed_pack_three).isUnlocked());
    }

    @Test
    public void theListShowsEveryBadgeInIdOrder() {
        List<ListItem> list = AchievementManager.getAchievementList();
        // Position i must hold the badge whose id is i, so ids run from 0 to 32 with no gaps.
        assertEquals(33, list.size());
        for (int id = 0; id < list.size(); id++) {
            assertEquals(id, ((Achievement) list.get(id)).getId());
        }
    }

    @Test
    public void aFinishOnALaterDayStartsTheDaysCountAndALapsedDailyStreakAtOne() {
        Achievement threeInADay = find(R.string.feed_three_in_a_day);
        Achievement threeDailies = find(R.string.play_13);
        SimpleDateFormat format = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Seeds the preferences as if two puzzles were finished yesterday and a daily run of 5
        // began a year ago. After one more finish both counters read 1, so a stored date from
        // another day restarts a count instead of adding to it.
        App.getInstance().getSharedPreferences("achievements_prefs", Context.MODE_PRIVATE).edit()
                .putString("finished_1_day_date", format.format(yesterday.getTime())).putInt("finished_1_day", 2)
                .putString("finished_daily_start_date", format.format(lastYear.getTime())).putInt("finished_daily_count", 5)
                .apply();

        // The daily/ path is what makes this finish feed the daily-streak badge checked below.
        AchievementManager.onPuzzleFinished(level(35, "daily/daily_2024_06_01"));

        assertEquals(1, threeInADay.getCurrentProgress());
        assertEquals(1, threeDailies.getCurrentProgress());
    }

    /**
     * Builds a bare Level with only the piece count and URL, the two fields these checks set.
     */
    private static Level level(int pieces, String url) {
        Level level = new Level();
        level.setElements(pieces);
        level.setUrl(url);
        return level;
    }

    /**
     * Finds a badge by its title string resource, and fails the test with that resource id if no
     * badge has it.
     */
    private static Achievement find(int title) {
        for (Object item : AchievementManager.getAchievementList()) {
            if (((Achievement) item).getTitle() == title) {
                return (Achievement) item;
            }
        }
        throw new AssertionError(title);
    }
}
