/*
 * Checks that levels which were unlocked or finished stay so after the in-memory state is dropped
 * and the catalogue loads again. The test changes two levels, waits until both are saved as rows
 * in the database, and resets the singletons. It then loads again and compares each level with
 * what was saved. load starts the catalogue, waits for it, and returns the repository.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.database.AppDatabase;
import com.jalsario.jigsaw.puzzle.model.Level;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelRepositoryTest {

    @Test
    public void unlockedAndFinishedLevelsStaySoAfterTheCatalogueReloads() {
        LevelRepository repository = load();
        repository.unlockLevel(repository.getLevel("animals_premium_2024_01_05_10_00_00_000"));
        repository.completeLevel(repository.getLevel("daily_2024_06_01_1"));
        // Counts the saved rows: one for each changed level, so 2. The query runs on the io
        // scheduler and blockingGet waits for it.
        TestApp.waitFor(() -> AppDatabase.getInstance().getSavedLevelDao().getAll()
                .subscribeOn(Schedulers.io()).blockingGet().size() == 2);

        // Drops the singletons, so the reload must rebuild the levels from the catalogue and the
        // saved rows instead of keeping objects in memory.
        TestApp.resetSingletons();
        repository = load();

        Level premium = repository.getLevel("animals_premium_2024_01_05_10_00_00_000");
        assertTrue(premium.isUnlocked());
        assertFalse(premium.isFinished());
        Level fragment = repository.getLevel("daily_2024_06_01_1");
        assertTrue(fragment.isFinished());
        assertTrue(fragment.getFinishedMillis() > 0);
        // The catalogue's own fields come from the file, not from the saved row.
        assertEquals(35, fragment.getElements());
        // A level that was not touched stays unfinished, so a saved state applies only to its own
        // level.
        assertFalse(repository.getLevel("daily_2024_06_01_2").isFinished());
    }

    private static LevelRepository load() {
        JigsawApi api = JigsawApi.getInstance();
        api.getCategories();
        TestApp.waitFor(api::isDataLoaded);
        return LevelRepository.getInstance();
    }
}
