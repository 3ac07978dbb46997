/*
 * Concrete Room database behind AppDatabase: it supplies the SQLite open helper that creates,
 * validates and opens the single SavedLevel table, the invalidation tracker that watches that
 * table, and the lazily built LevelDao. RoomOpenHelper calls the delegate below as the file is
 * opened. It calls createAllTables for a new file, dropAllTables on a destructive migration,
 * onValidateSchema to compare the live table with the expected columns, and onOpen last. The hash
 * strings passed to RoomOpenHelper must match the one written into room_master_table when the
 * tables are created.
 */
package com.jalsario.jigsaw.puzzle.database;

import app.db.level.LevelDao;
import app.db.level.LevelDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile LevelDao _savedLevelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version and must equal the version declared on
    // AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Boolean and count fields are stored as INTEGER NOT NULL, and every text column except
        // the filename primary key allows NULL. These types and nullability flags must stay
        // identical to the columns built in onValidateSchema, or validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedLevel` (`filename` TEXT NOT NULL, `unlockType` TEXT, `unlockPrice` INTEGER NOT NULL, `isNewToday` INTEGER NOT NULL, `isUnlocked` INTEGER NOT NULL, `isUnlockedSynchronized` INTEGER NOT NULL, `isFinished` INTEGER NOT NULL, `isFinishedSynchronized` INTEGER NOT NULL, `elements` INTEGER NOT NULL, `author` TEXT, `url` TEXT, `nameEn` TEXT, `nameRu` TEXT, `isClicked` INTEGER NOT NULL, `fragments` TEXT, `finishedMillis` INTEGER NOT NULL, PRIMARY KEY(`filename`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row with id 42, so running creation again
        // overwrites that row instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c030d4fe8eeb3566951fe7f5d72d24e1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SavedLevel`");
        // mCallbacks may be null when no callbacks were registered; otherwise each one is told
        // that the table was dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is recorded on the base class before the invalidation tracker
        // installs its tracking on it and before any callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration; this schema declares no FTS
        // table, so there are none of its own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected SavedLevel shape column by column. In each Column the third argument
        // is NOT NULL and the fourth is the primary-key position, so filename is key column 1 and
        // every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsSavedLevel = new HashMap<String, TableInfo.Column>(16);
        _columnsSavedLevel.put("filename", new TableInfo.Column("filename", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("unlockType", new TableInfo.Column("unlockType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("unlockPrice", new TableInfo.Column("unlockPrice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isNewToday", new TableInfo.Column("isNewToday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isUnlocked", new TableInfo.Column("isUnlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isUnlockedSynchronized", new TableInfo.Column("isUnlockedSynchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isFinished", new TableInfo.Column("isFinished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isFinishedSynchronized", new TableInfo.Column("isFinishedSynchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("elements", new TableInfo.Column("elements", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("nameEn", new TableInfo.Column("nameEn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("nameRu", new TableInfo.Column("nameRu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("fragments", new TableInfo.Column("fragments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedLevel.put("finishedMillis", new TableInfo.Column("finishedMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedLevel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedLevel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedLevel = new TableInfo("SavedLevel", _columnsSavedLevel, _foreignKeysSavedLevel, _indicesSavedLevel);
        // Reads the live table's columns, foreign keys and indices. Any difference, such as a
        // missing column or changed nullability, makes equals false, and the failing result
        // carries both descriptions.
        final TableInfo _existingSavedLevel = TableInfo.read(_db, "SavedLevel");
        if (! _infoSavedLevel.equals(_existingSavedLevel)) {
          return new RoomOpenHelper.ValidationResult(false, "SavedLevel(com.jalsario.jigsaw.puzzle.database.model.SavedLevel).\n"
                  + " Expected:\n" + _infoSavedLevel + "\n"
                  + " Found:\n" + _existingSavedLevel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c030d4fe8eeb3566951fe7f5d72d24e1", "6d1148f67a6ef5deab5b70f82014238f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty and SavedLevel is the only table
    // whose changes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SavedLevel");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, the checkpoint and VACUUM can all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction, so the table is cleared all-or-nothing.
      _db.execSQL("DELETE FROM `SavedLevel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction even when the delete throws. The full WAL checkpoint moves
      // logged pages into the main file, and VACUUM is attempted only outside a transaction
      // because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LevelDao getSavedLevelDao() {
    // Double-checked lazy creation: the volatile read returns an existing DAO without locking, and
    // the second check under synchronized(this) builds at most one LevelDaoImpl per database.
    if (_savedLevelDao != null) {
      return _savedLevelDao;
    } else {
      synchronized(this) {
        if(_savedLevelDao == null) {
          _savedLevelDao = new LevelDaoImpl(this);
        }
        return _savedLevelDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room uses this map to match each DAO implementation with the type converter classes it
    // requires.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LevelDao.class, LevelDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
