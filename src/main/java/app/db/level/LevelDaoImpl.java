/*
 * Implements LevelDao directly against a RoomDatabase. Writes go through one insertion adapter
 * that binds a Level's sixteen columns to a replacing insert. Each of the three reads runs a
 * SELECT and copies every row back into a fresh Level. Reads and inserts are deferred into RxJava
 * Single and Completable values, so no database work happens until they are subscribed. deleteAll
 * runs at once on the calling thread. The insert's column list, the bind indices and the three
 * row-mapping loops must stay in step, so a column added to one has to be added to all of them.
 */
package app.db.level;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.FragmentConverter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hand-written counterpart of the Room-generated DAO; column names and order here must match the
 * Level entity and the SavedLevel table.
 */
@SuppressWarnings("unchecked")
public final class LevelDaoImpl implements LevelDao {
    /**
     * Database that every statement and transaction in this class runs against; the same instance
     * backs the insertion adapter and the shared delete statement.
     */
    private final RoomDatabase database;
    /**
     * Builds and caches the replacing insert and binds a Level to it; insert and insertAll both go
     * through it, so they share one column mapping.
     */
    private final EntityInsertionAdapter<Level> insertionAdapter;
    /**
     * Reusable compiled DELETE; a caller must acquire it and hand it back with release, as
     * deleteAll does.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public LevelDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Level>(database) {
            @Override
            public String createQuery() {
                // There are sixteen placeholders, and their 1-based positions are the indices bind
                // uses: position 1 is filename and 16 is finishedMillis. With INSERT OR REPLACE, a
                // new row that conflicts with an existing row on a unique key deletes that row
                // first, so saving a level again overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `SavedLevel` (`filename`,`unlockType`,`unlockPrice`,`isNewToday`,`isUnlocked`,`isUnlockedSynchronized`,`isFinished`,`isFinishedSynchronized`,`elements`,`author`,`url`,`nameEn`,`nameRu`,`isClicked`,`fragments`,`finishedMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Level value) {
                // Nullable strings are bound as SQL NULL instead of being passed to bindString;
                // the level's id goes into the filename column.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUnlockType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUnlockType());
                }
                // unlockPrice and elements are bound with bindLong, and the read side takes them
                // back with getInt.
                stmt.bindLong(3, value.getUnlockPrice());
                // Each boolean is stored as 1 or 0; the read methods treat any nonzero value as
                // true.
                stmt.bindLong(4, value.isNewToday() ? 1 : 0);
                stmt.bindLong(5, value.isUnlocked() ? 1 : 0);
                stmt.bindLong(6, value.isUnlockedSynchronized() ? 1 : 0);
                stmt.bindLong(7, value.isFinished() ? 1 : 0);
                stmt.bindLong(8, value.isFinishedSynchronized() ? 1 : 0);
                stmt.bindLong(9, value.getElements());
                if (value.getAuthor() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAuthor());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUrl());
                }
                if (value.getNameEn() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getNameEn());
                }
                if (value.getNameRu() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getNameRu());
                }
                stmt.bindLong(14, value.isClicked() ? 1 : 0);
                // FragmentConverter turns the fragment id collection into one string, and the
                // reads turn it back with stringToFragments, so the two conversions must stay
                // inverse. A null string is stored as NULL.
                String _tmp = FragmentConverter.fragmentsToString(value.getFragmentIds());
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp);
                }
                // finishedMillis is the only column that is both bound and read as a full long.
                stmt.bindLong(16, value.getFinishedMillis());
            }
        };
        // One compiled DELETE is shared across calls; SavedLevel and savedlevel name the same
        // table because SQLite table names ignore case.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM savedlevel";
            }
        };
    }

    /**
     * Lists no converter classes; the fragments column is converted by direct calls to
     * FragmentConverter in bind and in the row mapping.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Single<List<Level>> getUnsyncedUnlocked() {
        // The query has no bind arguments, which is why the argument count is 0. It keeps unlocked
        // rows not yet marked synchronized, but leaves out rows whose unlockType is 'free'.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM SavedLevel WHERE isUnlocked = 1 AND isUnlockedSynchronized = 0 AND unlockType != 'free'", 0);
        // RxRoom.createSingle runs this callable when the Single is subscribed, so the SELECT sees
        // the table as it is at that moment, not as it was when the Single was built.
        return RxRoom.createSingle(new Callable<List<Level>>() {
            @Override
            public List<Level> call() throws Exception {
                // The cursor is used directly, not copied into memory first (false), and has no
                // cancellation signal. It is opened outside any transaction, unlike in
                // getFinishedUnsynced.
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                // The try/finally closes the cursor even when a column lookup or a converter
                // throws; the exception then reaches the subscriber as an error.
                try {
                    // Column positions are looked up by name once per query instead of being
                    // assumed from SELECT *, so the column order in the table does not matter. A
                    // missing column throws IllegalArgumentException.
                    int _columnIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _columnIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
                    int _columnIndexOfUnlockPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockPrice");
                    int _columnIndexOfIsNewToday = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewToday");
                    int _columnIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlocked");
                    int _columnIndexOfIsUnlockedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlockedSynchronized");
                    int _columnIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
                    int _columnIndexOfIsFinishedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishedSynchronized");
                    int _columnIndexOfElements = CursorUtil.getColumnIndexOrThrow(_cursor, "elements");
                    int _columnIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    int _columnIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _columnIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
                    int _columnIndexOfNameRu = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRu");
                    int _columnIndexOfIsClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked");
                    int _columnIndexOfFragments = CursorUtil.getColumnIndexOrThrow(_cursor, "fragments");
                    int _columnIndexOfFinishedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "finishedMillis");
                    // The list is presized to the row count. With no matching rows the loop never
                    // runs, and the Single emits an empty list rather than an error.
                    List<Level> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Level _item;
                        _item = new Level();
                        // Each Level starts from its no-argument constructor and gets every column
                        // through a setter; a field with no column here keeps whatever the
                        // constructor gave it.
                        if (_cursor.isNull(_columnIndexOfFilename)) {
                            _item.setId(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfFilename);
                            _item.setId(t);
                        }
                        if (_cursor.isNull(_columnIndexOfUnlockType)) {
                            _item.setUnlockType(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfUnlockType);
                            _item.setUnlockType(t);
                        }
                        int _tmpUnlockPrice;
                        _tmpUnlockPrice = _cursor.getInt(_columnIndexOfUnlockPrice);
                        _item.setUnlockPrice(_tmpUnlockPrice);
                        boolean _tmpIsNewToday;
                        // A stored 1 reads as true and 0 as false; any other integer, such as 2,
                        // also reads as true because the test is != 0.
                        _tmpIsNewToday = _cursor.getInt(_columnIndexOfIsNewToday) != 0;
                        _item.setNewToday(_tmpIsNewToday);
                        boolean _tmpIsUnlocked;
                        _tmpIsUnlocked = _cursor.getInt(_columnIndexOfIsUnlocked) != 0;
                        _item.setUnlocked(_tmpIsUnlocked);
                        boolean _tmpIsUnlockedSynchronized;
                        _tmpIsUnlockedSynchronized = _cursor.getInt(_columnIndexOfIsUnlockedSynchronized) != 0;
                        _item.setUnlockedSynchronized(_tmpIsUnlockedSynchronized);
                        boolean _tmpIsFinished;
                        _tmpIsFinished = _cursor.getInt(_columnIndexOfIsFinished) != 0;
                        _item.setFinished(_tmpIsFinished);
                        boolean _tmpIsFinishedSynchronized;
                        _tmpIsFinishedSynchronized = _cursor.getInt(_columnIndexOfIsFinishedSynchronized) != 0;
                        _item.setFinishedSynchronized(_tmpIsFinishedSynchronized);
                        int _tmpElements;
                        _tmpElements = _cursor.getInt(_columnIndexOfElements);
                        _item.setElements(_tmpElements);
                        if (_cursor.isNull(_columnIndexOfAuthor)) {
                            _item.setAuthor(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfAuthor);
                            _item.setAuthor(t);
                        }
                        if (_cursor.isNull(_columnIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfUrl);
                            _item.setUrl(t);
                        }
                        if (_cursor.isNull(_columnIndexOfNameEn)) {
                            _item.setNameEn(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfNameEn);
                            _item.setNameEn(t);
                        }
                        if (_cursor.isNull(_columnIndexOfNameRu)) {
                            _item.setNameRu(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfNameRu);
                            _item.setNameRu(t);
                        }
                        boolean _tmpIsClicked;
                        _tmpIsClicked = _cursor.getInt(_columnIndexOfIsClicked) != 0;
                        _item.setClicked(_tmpIsClicked);
                        String _tmpFragments;
                        if (_cursor.isNull(_columnIndexOfFragments)) {
                            _tmpFragments = null;
                        } else {
                            _tmpFragments = _cursor.getString(_columnIndexOfFragments);
                        }
                        // stringToFragments receives null when the column is NULL, so whatever it
                        // returns for null becomes the level's fragment ids.
                        _item.setFragmentIds(FragmentConverter.stringToFragments(_tmpFragments));
                        long _tmpFinishedMillis;
                        _tmpFinishedMillis = _cursor.getLong(_columnIndexOfFinishedMillis);
                        _item.setFinishedMillis(_tmpFinishedMillis);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the list goes to the subscriber; the Level
                    // objects hold the values read from it, not the cursor itself.
                    _cursor.close();
                }
            }

            // The pooled query object is released only when this callable is finalized, not when
            // call returns, so the same Single can run its query again on a later subscription.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Completable insertAll(final List<Level> list) {
        // Completable.fromCallable defers the insert until subscription and completes once call
        // returns; an exception inside becomes onError.
        return Completable.fromCallable(new Callable <Void>() {
            public Void call() throws Exception {
                // One transaction around the whole list makes the batch all-or-nothing. If any row
                // fails, endTransaction runs without setTransactionSuccessful, and the rows
                // already inserted are rolled back.
                database.beginTransaction();
                try {
                    // The adapter binds and executes its cached statement once per element, in
                    // list order. An empty list writes nothing. Two entries in one list that
                    // conflict on a unique key leave only the later one, because each insert
                    // replaces.
                    insertionAdapter.insert(list);
                    // This must be the last step before returning, because endTransaction commits
                    // only when this flag is set.
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    // Ends the transaction whether the inserts succeeded or threw, committing or
                    // rolling back, so a failure does not leave the database inside an open
                    // transaction.
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<Level>> getFinishedUnsynced() {
        // Selects levels marked finished whose finished state is not yet marked synchronized; the
        // unlock columns play no part.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM SavedLevel WHERE isFinished = 1 AND isFinishedSynchronized = 0", 0);
        return RxRoom.createSingle(new Callable<List<Level>>() {
            @Override
            public List<Level> call() throws Exception {
                // Unlike the other two reads, the query and the whole row mapping run inside one
                // transaction. Committing it changes nothing, since only reads happen inside.
                database.beginTransaction();
                try {
                    Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    try {
                        int _columnIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                        int _columnIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
                        int _columnIndexOfUnlockPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockPrice");
                        int _columnIndexOfIsNewToday = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewToday");
                        int _columnIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlocked");
                        int _columnIndexOfIsUnlockedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlockedSynchronized");
                        int _columnIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
                        int _columnIndexOfIsFinishedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishedSynchronized");
                        int _columnIndexOfElements = CursorUtil.getColumnIndexOrThrow(_cursor, "elements");
                        int _columnIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                        int _columnIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        int _columnIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
                        int _columnIndexOfNameRu = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRu");
                        int _columnIndexOfIsClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked");
                        int _columnIndexOfFragments = CursorUtil.getColumnIndexOrThrow(_cursor, "fragments");
                        int _columnIndexOfFinishedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "finishedMillis");
                        // The mapping below matches the loops in getUnsyncedUnlocked and getAll
                        // field for field; only the local variables are declared final.
                        List<Level> _result = new ArrayList(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            Level _item;
                            _item = new Level();
                            if (_cursor.isNull(_columnIndexOfFilename)) {
                                _item.setId(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfFilename);
                                _item.setId(t);
                            }
                            if (_cursor.isNull(_columnIndexOfUnlockType)) {
                                _item.setUnlockType(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfUnlockType);
                                _item.setUnlockType(t);
                            }
                            final int _tmpUnlockPrice;
                            _tmpUnlockPrice = _cursor.getInt(_columnIndexOfUnlockPrice);
                            _item.setUnlockPrice(_tmpUnlockPrice);
                            final boolean _tmpIsNewToday;
                            _tmpIsNewToday = _cursor.getInt(_columnIndexOfIsNewToday) != 0;
                            _item.setNewToday(_tmpIsNewToday);
                            final boolean _tmpIsUnlocked;
                            _tmpIsUnlocked = _cursor.getInt(_columnIndexOfIsUnlocked) != 0;
                            _item.setUnlocked(_tmpIsUnlocked);
                            final boolean _tmpIsUnlockedSynchronized;
                            _tmpIsUnlockedSynchronized = _cursor.getInt(_columnIndexOfIsUnlockedSynchronized) != 0;
                            _item.setUnlockedSynchronized(_tmpIsUnlockedSynchronized);
                            final boolean _tmpIsFinished;
                            _tmpIsFinished = _cursor.getInt(_columnIndexOfIsFinished) != 0;
                            _item.setFinished(_tmpIsFinished);
                            final boolean _tmpIsFinishedSynchronized;
                            _tmpIsFinishedSynchronized = _cursor.getInt(_columnIndexOfIsFinishedSynchronized) != 0;
                            _item.setFinishedSynchronized(_tmpIsFinishedSynchronized);
                            final int _tmpElements;
                            _tmpElements = _cursor.getInt(_columnIndexOfElements);
                            _item.setElements(_tmpElements);
                            if (_cursor.isNull(_columnIndexOfAuthor)) {
                                _item.setAuthor(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfAuthor);
                                _item.setAuthor(t);
                            }
                            if (_cursor.isNull(_columnIndexOfUrl)) {
                                _item.setUrl(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfUrl);
                                _item.setUrl(t);
                            }
                            if (_cursor.isNull(_columnIndexOfNameEn)) {
                                _item.setNameEn(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfNameEn);
                                _item.setNameEn(t);
                            }
                            if (_cursor.isNull(_columnIndexOfNameRu)) {
                                _item.setNameRu(null);
                            } else {
                                String t = _cursor.getString(_columnIndexOfNameRu);
                                _item.setNameRu(t);
                            }
                            final boolean _tmpIsClicked;
                            _tmpIsClicked = _cursor.getInt(_columnIndexOfIsClicked) != 0;
                            _item.setClicked(_tmpIsClicked);
                            final String _tmpFragments;
                            if (_cursor.isNull(_columnIndexOfFragments)) {
                                _tmpFragments = null;
                            } else {
                                _tmpFragments = _cursor.getString(_columnIndexOfFragments);
                            }
                            _item.setFragmentIds(FragmentConverter.stringToFragments(_tmpFragments));
                            final long _tmpFinishedMillis;
                            _tmpFinishedMillis = _cursor.getLong(_columnIndexOfFinishedMillis);
                            _item.setFinishedMillis(_tmpFinishedMillis);
                            _result.add(_item);
                        }
                        // The transaction is marked successful only after every row is mapped. If
                        // mapping throws, endTransaction rolls back, which for this read only ends
                        // the transaction.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    // Runs after the inner finally has closed the cursor, so the cursor is never
                    // used outside the transaction.
                    database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<Level>> getAll() {
        // There is no WHERE and no ORDER BY, so every saved level comes back in whatever order
        // SQLite returns the rows.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SavedLevel", 0);
        return RxRoom.createSingle(new Callable<List<Level>>() {
            @Override
            public List<Level> call() throws Exception {
                // Reads outside a transaction, like getUnsyncedUnlocked.
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    int _columnIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _columnIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
                    int _columnIndexOfUnlockPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockPrice");
                    int _columnIndexOfIsNewToday = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewToday");
                    int _columnIndexOfIsUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlocked");
                    int _columnIndexOfIsUnlockedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlockedSynchronized");
                    int _columnIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
                    int _columnIndexOfIsFinishedSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishedSynchronized");
                    int _columnIndexOfElements = CursorUtil.getColumnIndexOrThrow(_cursor, "elements");
                    int _columnIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    int _columnIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _columnIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
                    int _columnIndexOfNameRu = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRu");
                    int _columnIndexOfIsClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked");
                    int _columnIndexOfFragments = CursorUtil.getColumnIndexOrThrow(_cursor, "fragments");
                    int _columnIndexOfFinishedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "finishedMillis");
                    List<Level> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Level _item;
                        _item = new Level();
                        if (_cursor.isNull(_columnIndexOfFilename)) {
                            _item.setId(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfFilename);
                            _item.setId(t);
                        }
                        if (_cursor.isNull(_columnIndexOfUnlockType)) {
                            _item.setUnlockType(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfUnlockType);
                            _item.setUnlockType(t);
                        }
                        int _tmpUnlockPrice;
                        _tmpUnlockPrice = _cursor.getInt(_columnIndexOfUnlockPrice);
                        _item.setUnlockPrice(_tmpUnlockPrice);
                        boolean _tmpIsNewToday;
                        _tmpIsNewToday = _cursor.getInt(_columnIndexOfIsNewToday) != 0;
                        _item.setNewToday(_tmpIsNewToday);
                        boolean _tmpIsUnlocked;
                        _tmpIsUnlocked = _cursor.getInt(_columnIndexOfIsUnlocked) != 0;
                        _item.setUnlocked(_tmpIsUnlocked);
                        boolean _tmpIsUnlockedSynchronized;
                        _tmpIsUnlockedSynchronized = _cursor.getInt(_columnIndexOfIsUnlockedSynchronized) != 0;
                        _item.setUnlockedSynchronized(_tmpIsUnlockedSynchronized);
                        boolean _tmpIsFinished;
                        _tmpIsFinished = _cursor.getInt(_columnIndexOfIsFinished) != 0;
                        _item.setFinished(_tmpIsFinished);
                        boolean _tmpIsFinishedSynchronized;
                        _tmpIsFinishedSynchronized = _cursor.getInt(_columnIndexOfIsFinishedSynchronized) != 0;
                        _item.setFinishedSynchronized(_tmpIsFinishedSynchronized);
                        int _tmpElements;
                        _tmpElements = _cursor.getInt(_columnIndexOfElements);
                        _item.setElements(_tmpElements);
                        if (_cursor.isNull(_columnIndexOfAuthor)) {
                            _item.setAuthor(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfAuthor);
                            _item.setAuthor(t);
                        }
                        if (_cursor.isNull(_columnIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfUrl);
                            _item.setUrl(t);
                        }
                        if (_cursor.isNull(_columnIndexOfNameEn)) {
                            _item.setNameEn(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfNameEn);
                            _item.setNameEn(t);
                        }
                        if (_cursor.isNull(_columnIndexOfNameRu)) {
                            _item.setNameRu(null);
                        } else {
                            String t = _cursor.getString(_columnIndexOfNameRu);
                            _item.setNameRu(t);
                        }
                        boolean _tmpIsClicked;
                        _tmpIsClicked = _cursor.getInt(_columnIndexOfIsClicked) != 0;
                        _item.setClicked(_tmpIsClicked);
                        String _tmpFragments;
                        if (_cursor.isNull(_columnIndexOfFragments)) {
                            _tmpFragments = null;
                        } else {
                            _tmpFragments = _cursor.getString(_columnIndexOfFragments);
                        }
                        // Uses the same converter pair as bind, so a level written and read back
                        // keeps its fragment list only if the two conversions round-trip.
                        _item.setFragmentIds(FragmentConverter.stringToFragments(_tmpFragments));
                        long _tmpFinishedMillis;
                        _tmpFinishedMillis = _cursor.getLong(_columnIndexOfFinishedMillis);
                        _item.setFinishedMillis(_tmpFinishedMillis);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs immediately on the calling thread instead of returning a Completable, so it blocks
     * until the delete commits.
     */
    @Override
    public void deleteAll() {
        // Throws if this thread is inside a suspending Room transaction, where a blocking
        // statement is not allowed.
        database.assertNotSuspendingTransaction();
        // If another caller is holding the shared statement, acquire compiles a separate one
        // instead of waiting.
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row with one statement. The returned count of deleted rows is not
            // used, and an already empty table is not an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement goes back to the shared slot after the transaction ends, whether the
            // delete succeeded or threw.
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Same pattern as insertAll for a single Level: deferred until subscription, run in its own
     * transaction, and replacing any conflicting row.
     */
    @Override
    public Completable insert(final Level difficulty) {
        return Completable.fromCallable(new Callable <Void>() {
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // A null Level reaches bind and throws on its first getter call; the exception
                    // surfaces through the Completable's onError.
                    insertionAdapter.insert(difficulty);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }
}
