/*
 * Keeps the progress records that await synchronization (unlocked packs, unlocked levels, finished
 * levels) in the app's SharedPreferences, and stores preview images and per-level piece positions.
 * Each sync* method seeds its record once from JigsawApi state and then sets a boolean flag, so
 * later calls return at once. Each matching getter runs that seeding first and then reads the
 * stored value, returning null rather than an empty set. Preview images are PNG files named by
 * level id under the "preview_images" folder of the app files directory, and piece positions are
 * Gson JSON kept through Settings.
 */
package app.game;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Pack;
import com.jalsario.jigsaw.puzzle.synchronization.SyncDataAsyncTask;
import com.jalsario.jigsaw.puzzle.synchronization.body.FinishedLevel;

import app.achievements.Settings;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncManager {

    /**
     * Created eagerly in the static block, so getInstance never returns null and needs no locking.
     */
    private static SyncManager INSTANCE;
    private Gson gson;

    static {
        INSTANCE = new SyncManager();
    }


    private SyncManager() {
        gson = new Gson();
    }

    // deletes only files; directories are left in place
    private void deleteRecursively(File file) {
        if (file.isFile())
            file.delete();
        else {
            // listFiles yields null for a path that does not exist or is not a directory, so
            // deleting a missing folder is a no-op.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files)
                    deleteRecursively(f);
            }
        }
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void addUnlockedPack(String name) {
        SharedPreferences sharedPreferences = App.getInstance().getPreferences();
        // The stored set is copied before adding, because SharedPreferences requires that callers
        // not modify the instance returned by getStringSet.
        Set<String> value = sharedPreferences.getStringSet("unlockedPacksToSynchronize", null);
        Set<String> dest;

        if (value == null)
            dest = new HashSet<>();
        else
            dest = new HashSet<>(value);

        dest.add(name);

        sharedPreferences.edit().putStringSet("unlockedPacksToSynchronize", dest).apply();
        // The new name is written first with apply so the synchronization that starts here can
        // read it from preferences.
        SyncDataAsyncTask.synchronize();
    }

    public void syncFinishedLevels() {
        SharedPreferences preferences = App.getInstance().getPreferences();
        // One-time seeding: once the flag is true, this method does nothing; the flag is stored in
        // the same commit as the set, so a crash before the commit leaves the seeding to run
        // again.
        boolean isFirstSynchronized = preferences.getBoolean("finishedLevelsIsFirstSynchronized", false);
        if (isFirstSynchronized)
            return;

        List<Level> difficulties = JigsawApi.getInstance().getAllLevels();
        Type typeToken = new TypeToken<Set<FinishedLevel>>() {
        }.getType();
        String json = preferences.getString("finishedLevelsToSynchronize", null);
        Set<FinishedLevel> set;
        if (TextUtils.isEmpty(json)) {
            set = new HashSet<>();
        } else {
            // Entries already stored are kept and new ones are added on top; whether a level found
            // both in getAllLevels and in a pack list is kept once depends on FinishedLevel
            // equality.
            set = gson.fromJson(json, typeToken);
        }
        for (Level difficulty : difficulties) {
            if (difficulty != null && difficulty.isFinished()) {
                // The timestamp is the moment of seeding, not the moment the level was finished.
                FinishedLevel level = new FinishedLevel(difficulty.getId(), System.currentTimeMillis());
                set.add(level);
            }
        }

        List<Pack> packs = JigsawApi.getInstance().getPacks();
        for (Pack pack : packs) {
            if (pack == null) {
                continue;
            }
            List<Level> list = pack.getLevels();
            if (list == null) {
                continue;
            }
            for (Level difficulty : list) {
                if (difficulty != null && difficulty.isFinished()) {
                    FinishedLevel level = new FinishedLevel(difficulty.getId(), System.currentTimeMillis());
                    set.add(level);
                }
            }
        }


        // commit writes synchronously, so getFinishedLevels can read the result right after this
        // returns.
        preferences.edit()
                .putString("finishedLevelsToSynchronize", gson.toJson(set))
                .putBoolean("finishedLevelsIsFirstSynchronized", true)
                .commit();
    }

    public void syncUnlockedLevels() {
        SharedPreferences preferences = App.getInstance().getPreferences();
        boolean isFirstSynchronized = preferences.getBoolean("unlockedLevelsIsFirstSynchronized", false);
        if (isFirstSynchronized)
            return;

        List<Level> difficulties = JigsawApi.getInstance().getAllLevels();
        Set<String> value = preferences.getStringSet("unlockedLevelsToSynchronize", null);
        Set<String> dest;

        if (value == null)
            dest = new HashSet<>();
        else
            dest = new HashSet<>(value);


        for (Level difficulty : difficulties) {
            // A level counts as unlocked here only when isFinished is true; ids are strings in a
            // HashSet, so a level found both in getAllLevels and in a pack is stored once.
            if (difficulty != null && difficulty.isFinished())
                dest.add(difficulty.getId());
        }

        List<Pack> packs = JigsawApi.getInstance().getPacks();

        for (Pack pack : packs) {
            if (pack == null) {
                continue;
            }
            List<Level> list = pack.getLevels();
            if (list == null) {
                continue;
            }
            for (Level difficulty : list) {
                if (difficulty != null && difficulty.isFinished()) {
                    dest.add(difficulty.getId());
                }
            }
        }

        preferences.edit()
                .putStringSet("unlockedLevelsToSynchronize", dest)
                .putBoolean("unlockedLevelsIsFirstSynchronized", true)
                .commit();
    }

    public void syncUnlockedPacks() {
        SharedPreferences preferences = App.getInstance().getPreferences();
        boolean isFirstSynchronized = preferences.getBoolean("unlockedPacksIsFirstSynchronized", false);
        if (isFirstSynchronized)
            return;

        Set<String> value = preferences.getStringSet("unlockedPacksToSynchronize", null);
        Set<String> dest;

        if (value == null)
            dest = new HashSet<>();
        else
            dest = new HashSet<>(value);

        List<Pack> packs = JigsawApi.getInstance().getPacks();

        for (Pack pack : packs) {
            if (pack == null)
                continue;
            // Whether a pack is unlocked is decided by Settings.isPackUnlocked, and the pack is
            // recorded by its string id.
            if (Settings.isPackUnlocked(pack)) {
                dest.add(pack.getStringId());
            }
        }

        preferences.edit()
                .putStringSet("unlockedPacksToSynchronize", dest)
                .putBoolean("unlockedPacksIsFirstSynchronized", true)
                .commit();
    }

    public void deletePreviewImages() {
        File file = new File(App.getInstance().getFilesDir(), "preview_images");
        deleteRecursively(file);
    }

    public void removeUnlockedPacks(Set<String> toRemove) {
        SharedPreferences preferences = App.getInstance().getPreferences();
        Set<String> value = preferences.getStringSet("unlockedPacksToSynchronize", null);

        // Nothing stored means nothing to remove; note that a null toRemove would make removeAll
        // throw only when this set is non-empty.
        if (value == null || value.isEmpty())
            return;

        Set<String> dest = new HashSet<>(value);
        dest.removeAll(toRemove);

        preferences.edit().putStringSet("unlockedPacksToSynchronize", dest).apply();
    }

    public Set<FinishedLevel> getFinishedLevels() {
        // Seeding runs first so the first call ever already sees levels finished before syncing
        // existed.
        syncFinishedLevels();

        SharedPreferences preferences = App.getInstance().getPreferences();
        Type typeToken = new TypeToken<Set<FinishedLevel>>() {
        }.getType();
        String json = preferences.getString("finishedLevelsToSynchronize", null);
        // Missing JSON, or JSON that decodes to an empty set, both give null, so callers must
        // check for null rather than for emptiness.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Set<FinishedLevel> set = gson.fromJson(json, typeToken);
        if (set == null || set.isEmpty()) {
            return null;
        }
        return set;
    }

    public File getPreviewImage(Level difficulty) {
        File dir = new File(App.getInstance().getFilesDir(), "preview_images");
        // The file name is the level id, matching the name savePreviewImage writes.
        File file = new File(dir, difficulty.getId());
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    public HashMap<Short, Point> getSavedPoints(Level difficulty) {
        // A level without saved progress gives an empty map, not null.
        String json = Settings.getLevelProgress(difficulty);
        if (json == null) {
            return new HashMap<>();
        }
        // Keys are Short, the same type as GameCell ids; Gson turns the JSON object's string keys
        // back into Short values.
        Type type = new TypeToken<HashMap<Short, Point>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public Set<String> getUnlockedLevels() {
        syncUnlockedLevels();

        Set<String> levels = App.getInstance().getPreferences()
                .getStringSet("unlockedLevelsToSynchronize", null);
        if (levels == null || levels.isEmpty())
            return null;
        // A copy is returned, so callers may change it without touching the stored preference set.
        return new HashSet<>(levels);
    }

    public Set<String> getUnlockedPacks() {
        syncUnlockedPacks();

        Set<String> packs = App.getInstance().getPreferences()
                .getStringSet("unlockedPacksToSynchronize", null);

        if (packs == null || packs.isEmpty())
            return null;

        return new HashSet<>(packs);
    }

    public void savePreviewImage(Level difficulty, Bitmap bitmap) {
        File dir = new File(App.getInstance().getFilesDir(), "preview_images");
        File file = new File(dir, difficulty.getId());
        // mkdirs creates the "preview_images" folder on first save.
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect; any failure is printed
            // and swallowed, leaving no file or a partial one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void savePoints(Level difficulty, HashMap<Short, Point> points) {
        // The map becomes JSON and is stored per level by Settings, where getSavedPoints reads it
        // back.
        String json = gson.toJson(points);
        Settings.setLevelProgress(difficulty, json);

    }
}
