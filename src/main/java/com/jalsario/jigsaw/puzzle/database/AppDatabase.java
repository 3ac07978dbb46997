/*
 * Room database over the Level entity, kept in a file named jigsaw.db and created lazily as one
 * shared instance from the App context, with FragmentConverter handling fragment fields.
 */
package com.jalsario.jigsaw.puzzle.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.db.level.LevelDao;

import com.jalsario.jigsaw.puzzle.App;

import com.jalsario.jigsaw.puzzle.model.Level;

import converters.FragmentConverter;

@Database(entities = {Level.class}, exportSchema = false, version = 1)
@TypeConverters(FragmentConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase INSTANCE;

    private static AppDatabase buildDatabase() {
        return Room.databaseBuilder(App.getInstance(), AppDatabase.class, "jigsaw.db")
                .build();
    }

    // The second null check inside the lock stops two racing threads from both building a
    // database.
    public static AppDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase();
                }
            }
        }
        return INSTANCE;
    }

    public abstract LevelDao getSavedLevelDao();
}
