/*
 * Declares the Room queries and inserts for saved levels: reading all rows or rows still waiting
 * to sync, a blocking delete of every row, and replacing inserts. Reads come back as Single and
 * writes as Completable.
 */
package app.db.level;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Room DAO for the SavedLevel table, whose rows map to Level.
 */
@Dao
public interface LevelDao {
    @Query("SELECT * FROM SavedLevel")
    Single<List<Level>> getAll();

    @Query("DELETE FROM savedlevel")
    void deleteAll();

    /**
     * Rows whose unlockType is NULL also drop out, because comparing NULL with 'free' is never
     * true in SQL.
     */
    @Query("SELECT * FROM SavedLevel WHERE isUnlocked = 1 AND isUnlockedSynchronized = 0 AND unlockType != 'free'")
    Single<List<Level>> getUnsyncedUnlocked();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(final Level item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    Completable insertAll(List<Level> list);

    @Query("SELECT * FROM SavedLevel WHERE isFinished = 1 AND isFinishedSynchronized = 0")
    @Transaction
    Single<List<Level>> getFinishedUnsynced();
}
