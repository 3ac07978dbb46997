package repository;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.database.AppDatabase;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.synchronization.SyncDataAsyncTask;
import com.jalsario.jigsaw.puzzle.synchronization.body.FinishedLevel;

import events.LevelUnlockedEvent;
import events.LevelUpdatedEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide holder of every level of the catalogue, keyed by id, and the one place that writes
 * their saved state to the SavedLevel table. Writes run on the IO scheduler, since Room refuses the
 * main thread.
 */
public class LevelRepository {
    private static LevelRepository instance;

    /**
     * Starts empty, so lookups before setLevels return null and sync updates change nothing.
     */
    private Map<String, Level> levels = new HashMap<>();

    private LevelRepository() {
    }

    public static synchronized LevelRepository getInstance() {
        if (instance == null) {
            instance = new LevelRepository();
        }
        return instance;
    }

    /**
     * Takes every level, fragments included, after the saved state has been merged onto them.
     */
    public void setLevels(Map<String, Level> levels) {
        // The map is kept, not copied; later changes by the caller show here.
        this.levels = levels;
    }

    /**
     * Null when the catalogue has no level of that id.
     */
    public Level getLevel(String id) {
        return levels.get(id);
    }

    public void unlockLevel(Level level) {
        // Writes and posts even when the level was already unlocked.
        level.setUnlocked(true);
        save(level);
        EventBus.getDefault().post(new LevelUnlockedEvent(level));
        // Sticky, so a screen that registers later still gets this update.
        EventBus.getDefault().postSticky(new LevelUpdatedEvent(level));
    }

    /**
     * Marks a level finished and leaves it for the next sync. A level already finished is left as
     * it is, so binding a finished picture again writes nothing.
     */
    public void completeLevel(Level level) {
        if (level.isFinished()) {
            return;
        }
        level.setUnlocked(true);
        level.setFinished(true);
        // Cleared so the next sync sends this finish.
        level.setFinishedSynchronized(false);
        level.setFinishedMillis(System.currentTimeMillis());
        // Posted before the write ends, so cards redraw at once from the in-memory level.
        EventBus.getDefault().postSticky(new LevelUpdatedEvent(level));
        // The sync reads the unsynced levels from the table: it starts once the row is written.
        save(level, SyncDataAsyncTask::synchronize);
    }

    /**
     * Resets a level to unfinished and drops its saved piece positions; it stays unlocked.
     */
    public void deleteLevel(Level level) {
        level.setFinished(false);
        level.setFinishedSynchronized(false);
        level.setFinishedMillis(0);
        Settings.setLevelProgress(level, null);
        save(level);
    }

    public void markSeen(Level level) {
        level.setClicked(true);
        save(level);
    }

    public void markFinishedLevelsSynced(Set<FinishedLevel> finishedLevels) {
        List<Level> changed = new ArrayList<>();
        for (FinishedLevel finishedLevel : finishedLevels) {
            Level level = levels.get(finishedLevel.getFileName());
            // Skips ids missing from the catalogue and levels reset since the sync began, so a
            // deleted level is not marked synced.
            if (level != null && level.isFinished()) {
                level.setFinishedSynchronized(true);
                changed.add(level);
            }
        }
        saveAll(changed);
    }

    /**
     * Levels the server knows as unlocked: unlocked here too, and not sent again.
     */
    public void updateUnlockedLevels(Set<String> ids) {
        List<Level> changed = new ArrayList<>();
        for (Level level : find(ids)) {
            // Only levels that were locked post LevelUnlockedEvent; all found are still written,
            // to store the synced flag.
            boolean wasUnlocked = level.isUnlocked();
            level.setUnlocked(true);
            level.setUnlockedSynchronized(true);
            changed.add(level);
            if (!wasUnlocked) {
                EventBus.getDefault().post(new LevelUnlockedEvent(level));
            }
        }
        saveAll(changed);
    }

    /**
     * Levels the server knows as finished: finished here too, and not sent again.
     */
    public void importFinishedLevels(Set<String> ids) {
        List<Level> changed = find(ids);
        for (Level level : changed) {
            level.setUnlocked(true);
            level.setFinished(true);
            level.setFinishedSynchronized(true);
        }
        saveAll(changed);
    }

    /**
     * Deletes every saved row. Blocks, so it runs off the main thread.
     */
    public void clear() {
        AppDatabase.getInstance().getSavedLevelDao().deleteAll();
    }

    /**
     * Ids missing from the catalogue are skipped without error.
     */
    private List<Level> find(Collection<String> ids) {
        List<Level> found = new ArrayList<>();
        for (String id : ids) {
            Level level = levels.get(id);
            if (level != null) {
                found.add(level);
            }
        }
        return found;
    }

    private void save(Level level) {
        // No-op callback: only completeLevel needs to act after the write.
        save(level, () -> { });
    }

    /**
     * Writes the row off the main thread, then runs whenSaved on the main thread.
     */
    private void save(Level level, Action whenSaved) {
        // Errors are printed and otherwise dropped; whenSaved then does not run.
        AppDatabase.getInstance().getSavedLevelDao().insert(level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(whenSaved, Throwable::printStackTrace);
    }

    private void saveAll(List<Level> changed) {
        // An empty batch makes no database call.
        if (changed.isEmpty()) {
            return;
        }
        // Unlike save, no switch back to the main thread: nothing runs after the write, and errors
        // are only printed.
        AppDatabase.getInstance().getSavedLevelDao().insertAll(changed)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }
}
