package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

    @Test
    public void finishesProgressAndUnlockAchievementsOnce() {
        while (AchievementManager.pollPendingUnlock() != null) {
            // Drops unlocks left by earlier tests.
        }
        Achievement tenOf35 = find(R.string.feed_slow_charge);
        Achievement thirtyOf35 = find(R.string.feed_medium_charge);
        Achievement fiveAnimals = find(R.string.feed_animals_five);

        for (int i = 0; i < 10; i++) {
            AchievementManager.onPuzzleFinished(level(35, "animals/animals_fox_01"));
        }

        assertTrue(tenOf35.isUnlocked());
        assertTrue(fiveAnimals.isUnlocked());
        assertFalse(thirtyOf35.isUnlocked());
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
            AchievementManager.onPuzzleFinished(level(70, "pack/cars/pack_cars_01"));
        }
        assertTrue(find(R.string.feed_pack_one).isUnlocked());
    }

    private static Level level(int pieces, String url) {
        Level level = new Level();
        level.setElements(pieces);
        level.setUrl(url);
        return level;
    }

    private static Achievement find(int title) {
        for (Object item : AchievementManager.getAchievementList()) {
            if (((Achievement) item).getTitle() == title) {
                return (Achievement) item;
            }
        }
        throw new AssertionError(title);
    }
}
