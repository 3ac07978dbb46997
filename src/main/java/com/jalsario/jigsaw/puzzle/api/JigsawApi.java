/*
 * Loads the puzzle catalogue from JSON and turns it into Level lists for categories, packs, daily,
 * new, popular, premium and mega630, and it also fetches level images on demand. The JSON comes
 * from the downloaded files.json in the app files dir, or from the bundled asset if that is
 * missing. downloadData writes into a temp file and promotes it to files.json only when its time
 * field is newer than the stored last-update time, then reloads through loadFallbackData.
 * parseData stores the parsed JigsawData and calls buildLevels, which rebuilds every list and then
 * merges saved progress from the database off the main thread; onLevelsLoaded then fills
 * LevelRepository, sets dataLoaded and posts DataLoadedEvent. Getters start a synchronous load
 * when their data is still null, and image and download results are reported on the default
 * EventBus.
 */
package com.jalsario.jigsaw.puzzle.api;

import android.util.Log;
import android.util.Pair;

import app.achievements.ImageLoader;
import app.achievements.Settings;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.database.AppDatabase;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.DataLoadedEvent;
import events.DownloadFailedEvent;
import events.DownloadProgressEvent;
import events.ImageReadyEvent;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.jalsario.jigsaw.puzzle.model.Level;

import repository.LevelRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

/**
 * A single shared instance holds all catalogue state in instance fields, and buildLevels replaces
 * those fields each time new data is parsed.
 */
public class JigsawApi {

    /**
     * Read from a string resource when the class is loaded, so App.getInstance() must already be
     * set by then. Image filenames are appended directly, so the resource value must end with its
     * own path separator.
     */
    public static final String BUNNY_URL = App.getInstance().getString(R.string.level_host);
    public static final String PREVIEW = "preview/";
    /**
     * Not final, and computed only once from BUNNY_URL when the class loads.
     */
    public static String PREVIEW_URL = BUNNY_URL + PREVIEW;
    public static final String FILENAME = "files.json";
    private static final String ASSETS_FILENAME = "files.json";
    /**
     * Downloads land under this name and replace FILENAME only after readFreshData accepts them,
     * so a bad download never overwrites the working copy.
     */
    private static final String FILENAME_TMP = "files.json.tmp";
    /**
     * Number of trailing id characters that compareLevelsByDate treats as a date. A premium level
     * id shorter than this makes substring throw StringIndexOutOfBoundsException during sorting.
     */
    private static final int DATE_LENGTH = 23;

    private static JigsawApi instance;

    private Gson gson;

    /**
     * These lists stay null until the first successful buildLevels. Each rebuild assigns new list
     * instances, so a caller holding an old reference keeps seeing the old contents.
     */
    private List<Category> categories;
    private List<Level> allLevels;
    private List<Pack> packs;
    private List<Level> newLevels;
    private List<Level> popularLevels;
    private List<Level> dailyLevels;
    private List<Level> mega630Levels;

    /**
     * Becomes true only in onLevelsLoaded, after saved progress has been merged, not when parsing
     * finishes.
     */
    private boolean dataLoaded;

    /**
     * The last successfully parsed data. Several getters check it for null to decide whether a
     * load is still needed.
     */
    private JigsawData jigsawData;

    /**
     * Filled only from category levels, not from daily, pack or mega630 levels.
     */
    private List<Level> premiumLevels;

    private JigsawApi() {
        gson = new Gson();
    }

    /**
     * Returns false when Gson throws or yields null, and in that case jigsawData and every list
     * keep their previous values.
     */
    private boolean parseData(InputStream inputStream) {
        JigsawData data;
        // Try-with-resources closes the reader, and with it the underlying stream, on both success
        // and failure.
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream))) {
            data = gson.fromJson(reader, JigsawData.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Test", "mylog readData Exception: " + e.getMessage());
            return false;
        }

        if (data == null) {
            Log.d("Test", "mylog readData jigsawData null: ");
            return false;
        }

        // Must be assigned before buildLevels, which reads jigsawData and returns early when it is
        // null.
        jigsawData = data;

        buildLevels();

        return true;
    }

    /**
     * The boolean from parseData is ignored here. An IOException from opening the asset is only
     * printed, so the lists stay as they were, which is null on the first load.
     */
    private void loadAssetData() {
        try {
            parseData(App.getInstance().getAssets().open(ASSETS_FILENAME));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when files.json is absent, cannot be opened, or fails to parse, and
     * loadFallbackData then switches to the asset.
     */
    private boolean loadDownloadedData() {
        File jsonFile = new File(App.getInstance().getFilesDir(), FILENAME);
        if (!jsonFile.exists()) {
            Log.d("Test", "mylog readDataDownloaded !file.exists()");
            return false;
        }

        try {
            return parseData(new FileInputStream(jsonFile));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the image as filename inside outputDir, so outputFile must name that same path for
     * ImageReadyEvent to point at the written file. Progress is posted as a fraction: for example,
     * 250000 of 1000000 bytes posts 0.25.
     */
    private void downloadLevelImage(File outputDir, String filename, File outputFile) {
        Log.d("Test", "mylog requestImageFile:" + BUNNY_URL + filename);

        PRDownloader.download(BUNNY_URL + filename, outputDir.getAbsolutePath(), filename)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        EventBus.getDefault().post(new DownloadProgressEvent((float) progress.currentBytes / progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        EventBus.getDefault().post(new DownloadFailedEvent());
                    }

                    @Override
                    public void onDownloadComplete() {
                        EventBus.getDefault().post(new ImageReadyEvent(outputFile));
                    }
                });
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static JigsawApi getInstance() {
        if (instance == null) {
            instance = new JigsawApi();
        }

        return instance;
    }

    // build data
    private void buildLevels() {
        // Does nothing until some data has been parsed. Otherwise it rebuilds all lists and the id
        // map from jigsawData, then merges saved progress asynchronously.
        if (jigsawData == null) {
            return;
        }

        // Fresh lists on every call make a rebuild replace the previous contents instead of
        // appending to them.
        categories = new ArrayList<>();
        allLevels = new ArrayList<>();
        newLevels = new ArrayList<>();
        popularLevels = new ArrayList<>();
        packs = new ArrayList<>();
        premiumLevels = new ArrayList<>();

        // The nine categories are fixed in code. Each folder string is the key into getAll(), and
        // a category reaches categories, in this order, only if it has at least one level.
        List<Category> tempCategories = new ArrayList<>();
        tempCategories.add(new Category(0, "animals", R.string.animals, R.drawable.animals, R.drawable.animals_selected));
        tempCategories.add(new Category(1, "flowers", R.string.flowers, R.drawable.flowers, R.drawable.flowers_selected));
        tempCategories.add(new Category(2, "love", R.string.love, R.drawable.love, R.drawable.love_selected));
        tempCategories.add(new Category(3, "nature", R.string.nature, R.drawable.nature, R.drawable.nature_selected));
        tempCategories.add(new Category(4, "people", R.string.people, R.drawable.people, R.drawable.people_selected));
        tempCategories.add(new Category(5, "cities", R.string.cities, R.drawable.cities, R.drawable.cities_selected));
        tempCategories.add(new Category(6, "kids", R.string.kids, R.drawable.kids, R.drawable.kids_selected));
        tempCategories.add(new Category(7, "food", R.string.food, R.drawable.food, R.drawable.food_selected));
        tempCategories.add(new Category(8, "other", R.string.other, R.drawable.other, R.drawable.other_selected));

        // This may be null when the JSON has no new_today key, and then every level's new-today
        // flag is false.
        Set<String> newTodayIds = jigsawData.getNewToday();
        // Keyed by level id. A later put with the same id replaces the earlier Level, and the
        // insertion order is categories with fragments, then daily, then mega630, then packs.
        Map<String, Level> allLevelsMap = new HashMap<>();

        for (Category category : tempCategories) {
            List<Level> levels = new ArrayList<>();
            // getAll() has to be non-null here. A missing folder key only skips that category.
            List<JsonLevel> jsonLevels = jigsawData.getAll().get(category.getFolder());
            if (jsonLevels == null) continue;
            for (JsonLevel jsonLevel : jsonLevels) {
                Level difficulty = new Level(jsonLevel);

                if (difficulty.getUnlockType().equals("premium")) {
                    premiumLevels.add(difficulty);
                }

                if (newTodayIds != null) {
                    difficulty.setNewToday(newTodayIds.contains(jsonLevel.getId()));
                } else {
                    difficulty.setNewToday(false);
                }
                allLevelsMap.put(jsonLevel.getId(), difficulty);
                levels.add(difficulty);
                // Fragment levels go into the map and into the parent's fragment id list but not
                // into any category list. Fragments nested inside fragments are not visited.
                if (jsonLevel.hasFragments()) {
                    for (JsonLevel subJsonLevel : jsonLevel.getFragments()) {
                        Level subLevel = new Level(subJsonLevel);
                        difficulty.getFragmentIds().add(subLevel.getId());
                        allLevelsMap.put(subJsonLevel.getId(), subLevel);
                    }
                }
            }
            if (!levels.isEmpty()) {
                categories.add(category);
                category.setLevels(levels);
            }
        }

        // Orders premium levels newest first by the date suffix of their ids.
        Collections.sort(premiumLevels, (e1, e2) -> compareLevelsByDate(e1, e2));

        // getNew() has to be non-null. At this point the map holds only category levels and their
        // fragments, so new ids that belong to daily, mega630 or pack levels are dropped, as are
        // unknown ids.
        List<String> newLevelIds = jigsawData.getNew();
        for (String id : newLevelIds) {
            Level difficulty = allLevelsMap.get(id);
            if (difficulty != null) {
                newLevels.add(difficulty);
            }
        }

        // Takes at most the first five levels of each category. For example, nine categories with
        // five or more levels each give 45 entries, and a category with three gives three.
        for (Category category : categories) {
            int count = 0;
            for (Level difficulty : category.getLevels()) {
                popularLevels.add(difficulty);
                count++;
                if (count >= 5) {
                    break;
                }
            }
        }

        // The shuffle means popular order differs after every rebuild.
        Collections.shuffle(popularLevels);

        dailyLevels = new ArrayList<>();
        // Daily levels come from the same getAll() map under the key "daily". They go into the id
        // map and dailyLevels but into no category.
        List<JsonLevel> jsonLevels = jigsawData.getAll().get("daily");
        if (jsonLevels != null) {
            for (JsonLevel jsonLevel : jsonLevels) {
                Level difficulty = new Level(jsonLevel);

                if (newTodayIds != null) {
                    difficulty.setNewToday(newTodayIds.contains(jsonLevel.getId()));
                } else {
                    difficulty.setNewToday(false);
                }
                allLevelsMap.put(jsonLevel.getId(), difficulty);
                dailyLevels.add(difficulty);

                if (jsonLevel.hasFragments()) {
                    for (JsonLevel subJsonLevel : jsonLevel.getFragments()) {
                        Level subLevel = new Level(subJsonLevel);
                        difficulty.getFragmentIds().add(subLevel.getId());
                        allLevelsMap.put(subJsonLevel.getId(), subLevel);
                    }
                }
            }
        }

        Log.d("Test", "mylog dailyLevels : " + dailyLevels);

        // Mega630 levels are always unlocked and are kept in reverse of their JSON order.
        mega630Levels = new ArrayList<>();
        List<JsonLevel> mega630JsonLevels = jigsawData.getMega630();
        if (mega630JsonLevels != null) {
            for (JsonLevel mega630JsonLevel : mega630JsonLevels) {
                Level difficulty = new Level(mega630JsonLevel);
                difficulty.setLocked(false);
                mega630Levels.add(difficulty);
                allLevelsMap.put(difficulty.getId(), difficulty);
            }
        }
        Collections.reverse(mega630Levels);

        // The pack list is fixed in code, and getPacks returns packs in this order.
        packs = new ArrayList<>();

        packs.add(new Pack(14, "colorful", R.string.colorful, R.drawable.colorful_icon, R.drawable.girls_preview, 0, "colorful"));

        packs.add(new Pack(0, "abstract", R.string.abstract_pack, R.drawable.abstract_icon, R.drawable.abstract_preview, 900, ""));
        packs.add(new Pack(1, "cars", R.string.cars, R.drawable.cars_icon, R.drawable.cars_preview, 900, ""));
        packs.add(new Pack(12, "transport", R.string.transport_pack, R.drawable.transport_icon, R.drawable.transport_preview, 0, "transport"));
        packs.add(new Pack(10, "masterpieces", R.string.masterpieces_pack, R.drawable.masterpieces_icon, R.drawable.abstract_preview, 0, "masterpieces"));
        packs.add(new Pack(2, "fantastic", R.string.fantastic_pack, R.drawable.fantastic_icon, R.drawable.fantastic_preview, 900, ""));
        packs.add(new Pack(3, "fashion", R.string.fashion_pack, R.drawable.fashion_icon, R.drawable.fashion_preview, 900, ""));
        packs.add(new Pack(7, "pirates", R.string.pirates_pack, R.drawable.pirates_icon, R.drawable.pirates_preview, 0, "piratespack"));
        packs.add(new Pack(8, "relaxion", R.string.relaxion_pack, R.drawable.relaxion_icon, R.drawable.relaxion_preview, 0, "tropicalislands"));
        packs.add(new Pack(4, "girls", R.string.girls_pack, R.drawable.girls_icon, R.drawable.girls_preview, 900, ""));
        packs.add(new Pack(5, "love", R.string.love_pack, R.drawable.love_icon, R.drawable.love_preview, 900, ""));
        packs.add(new Pack(9, "monuments", R.string.monuments_pack, R.drawable.monuments_icon, R.drawable.monuments_preview, 0, "worldattractions"));
        packs.add(new Pack(11, "seascape", R.string.seascape_pack, R.drawable.seascape_icon, R.drawable.seascape_preview, 0, "seascape"));
        packs.add(new Pack(6, "retro", R.string.retro_pack, R.drawable.retro_icon, R.drawable.retro_preview, 900, ""));
        packs.add(new Pack(13, "parks", R.string.parks_pack, R.drawable.parks_icon, R.drawable.parks_preview, 0, "parks"));

        // Each pack's unlock state is read from Settings. Its levels come from getPacks() keyed by
        // the pack's string id and are forced to locked, free, price 0 and not new, whatever the
        // JSON says.
        for (Pack pack : packs) {
            pack.setUnlocked(Settings.isPackUnlocked(pack));
            List<Level> packLevels = new ArrayList<>();
            List<JsonLevel> packJsonLevels = jigsawData.getPacks().get(pack.getStringId());
            if (packJsonLevels != null) {
                for (JsonLevel packJsonLevel : packJsonLevels) {
                    Level packLevel = new Level(packJsonLevel);
                    packLevel.setNewToday(false);
                    packLevel.setLocked(true);
                    packLevel.setUnlockType("free");
                    packLevel.setUnlockPrice(0);
                    packLevels.add(packLevel);
                    allLevelsMap.put(packLevel.getId(), packLevel);
                }
            }
            pack.setLevels(packLevels);
        }

        // A snapshot of the map values taken here, in HashMap order, so it carries no category or
        // date order.
        allLevels = new ArrayList<>(allLevelsMap.values());

        // Saved levels are read on the IO scheduler and merged on the main thread. Progress flags
        // on these Level objects are reliable only after DataLoadedEvent from onLevelsLoaded.
        AppDatabase.getInstance().getSavedLevelDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(savedLevels -> onLevelsLoaded(allLevelsMap, savedLevels));
    }

    // Returns the parsed file only if it is newer than the last stored update.
    private JigsawData readFreshData(File file) {
        // Returns null when the file is missing, cannot be opened or parsed, or its time is not
        // strictly greater than the stored time. For example, a stored 1000 with a file time of
        // 1000 gives null, and 1001 returns the data. A null parse result throws on getTime and
        // lands in the catch.
        JsonReader reader;
        try {
            if (!file.exists()) {
                Log.d("Test", "mylog isDataCorrect !file.exists()");
                return null;
            }
            InputStream inputStream = new FileInputStream(file);
            reader = new JsonReader(new InputStreamReader(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Test", "mylog isDataCorrect 1: " + e.getMessage());
            return null;
        }

        JigsawData data;
        // This Java 9 resource form closes the already-open reader on every exit, including the
        // early return of data.
        try (reader) {
            data = gson.fromJson(reader, JigsawData.class);
            Log.d("Test", "mylog isDataCorrect colorData: " + data);
            long updateTime = data.getTime();
            long lastUpdatedTime = Settings.getLastUpdatedTime();
            if (updateTime > lastUpdatedTime) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Test", "mylog isDataCorrect 2: " + e.getMessage());
            return null;
        }

        return null;
    }

    // Ids end with a date; orders newest first.
    private static int compareLevelsByDate(Level e1, Level e2) {
        // Compares plain Strings with the arguments swapped to get descending order. Newest first
        // holds only while every suffix uses one fixed-width format with the most significant
        // field first.
        String e1Date = e1.getId().substring(e1.getId().length() - DATE_LENGTH);
        String e2Date = e2.getId().substring(e2.getId().length() - DATE_LENGTH);

        return e2Date.compareTo(e1Date);
    }

    /**
     * These empty hooks are registered on the data download in downloadData, so its start, pause
     * and progress post nothing.
     */
    private static void onDownloadStarted() {
    }

    private static void onDownloadPaused() {
    }

    private static void onDownloadProgress(Progress progress) {
    }

    /**
     * Copies saved state into the matching catalogue Level through updateFrom. Saved entries whose
     * id is no longer in the catalogue are skipped.
     */
    private void onLevelsLoaded(Map<String, Level> allLevelsMap, List<Level> savedLevels) {
        for (Level savedLevel : savedLevels) {
            Level difficulty = allLevelsMap.get(savedLevel.getId());
            if (difficulty != null) {
                difficulty.updateFrom(savedLevel);
            }
        }

        // LevelRepository is filled only here, so lookups through it return nothing until this
        // first runs.
        LevelRepository.getInstance().setLevels(allLevelsMap);

        dataLoaded = true;

        EventBus.getDefault().post(new DataLoadedEvent());
    }

    /**
     * Prefers the downloaded files.json and falls back to the bundled asset when it is missing or
     * unparsable. The file IO runs on the caller's thread.
     */
    private void loadFallbackData() {
        if (!loadDownloadedData()) {
            Log.d("Test", "mylog !readDataDownloaded() using local assets! ");
            loadAssetData();
        }
    }

    /**
     * The filename is the id, then ".small" in low-res mode, then ".jpg": id "x" in low-res mode
     * gives "x.small.jpg". A cached file posts ImageReadyEvent at once; otherwise the image is
     * downloaded.
     */
    public void loadLevelImage(Level level) {
        File fullImagesDir = ImageLoader.getFullImagesDir();
        String filename = level.getId();
        if (Settings.isLowResVersion()) {
            filename += ".small";
        }
        filename += ".jpg";
        File file = new File(fullImagesDir, filename);
        if (file.exists()) {
            EventBus.getDefault().post(new ImageReadyEvent(file));
        } else {
            downloadLevelImage(fullImagesDir, filename, file);
        }
    }

    /**
     * url is the full download URL. The result is saved as FILENAME_TMP in the files dir.
     */
    public void downloadData(String url) {

        Log.d("Test", "mylog json: " + url);

        // The file is written under FILENAME_TMP in the files dir, and onDownloadComplete checks
        // it before it replaces FILENAME.
        PRDownloader.download(url, App.getInstance().getFilesDir().getAbsolutePath(), FILENAME_TMP)
                .build()
                .setOnStartOrResumeListener(() -> onDownloadStarted())
                .setOnPauseListener(() -> onDownloadPaused())
                .setOnCancelListener(NoOpCallback.INSTANCE)
                .setOnProgressListener(p -> onDownloadProgress(p))
                .start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        // Loads whatever local data exists, then posts DataLoadedEvent directly.
                        // If that load parses, onLevelsLoaded posts another one later, so
                        // subscribers can receive it twice.
                        loadFallbackData();
                        Log.d("Test", "mylog onDownloadError: " + error.getServerErrorMessage());
                        EventBus.getDefault().post(new DataLoadedEvent());
                    }

                    @Override
                    public void onDownloadComplete() {
                        Log.d("Test", "mylog onDownloadComplete");
                        File tmpFile = new File(App.getInstance().getFilesDir(), FILENAME_TMP);
                        Log.d("Test", "mylog onDownloadComplete tmpFile: " + tmpFile.getAbsolutePath());
                        // A stale or unreadable temp file is left in place and the existing
                        // files.json is kept.
                        JigsawData jigsawData = readFreshData(tmpFile);

                        if (jigsawData != null) {
                            Log.d("Test", "mylog onDownloadComplete jigsawData != null");
                            File newFile = new File(App.getInstance().getFilesDir(), FILENAME);
                            try {
                                // The old file is deleted first so renameTo can take its name. The
                                // new time is stored afterwards, so the next download must carry a
                                // strictly larger time to be accepted.
                                if (newFile.exists()) {
                                    Log.d("Test", "mylog onDownloadComplete newFile.exists()");
                                    newFile.delete();
                                }
                                tmpFile.renameTo(newFile);
                                Log.d("Test", "tmpFile.renameTo(newFile): " + newFile.getAbsolutePath());
                                Settings.setLastUpdatedTime(jigsawData.getTime());
                            } catch (Exception e) {
                                Log.d("Test", "mylog onDownloadComplete Exception: " + e.getMessage());
                            }
                        }

                        // Runs whether or not the download was accepted, so a stale download still
                        // reloads the current files.json or the asset.
                        loadFallbackData();
                    }
                });
    }

    // getters

    public List<Level> getAllLevels() {
        // Loads synchronously on first access. If both sources fail, this returns null.
        if (jigsawData == null) {
            loadFallbackData();
        }
        return allLevels;
    }

    public List<Category> getCategories() {
        if (categories == null) {
            loadFallbackData();
        }
        return categories;
    }

    public List<Level> getDailyLevels() {
        // Loads when either field is still null. If loading fails, dailyLevels stays null.
        if (jigsawData == null || dailyLevels == null) {
            loadFallbackData();
        }

        // Keeps only daily levels that have fragments and not all of them unlocked; levels without
        // fragments are left out entirely. For example, three of four fragments unlocked keeps the
        // level, and four of four hides it. The result is a new list, and dailyLevels itself is
        // unchanged.
        if (Settings.isHideCompletedLevels()) {
            List<Level> hidedCompletedLevels = new ArrayList<>();

            for (Level difficulty : dailyLevels) {
                if (!difficulty.getFragmentIds().isEmpty()) {
                    int fragmentsUnlockedCount = 0;
                    for (String fragmentId : difficulty.getFragmentIds()) {
                        // Fragments are looked up in LevelRepository, which is empty before
                        // onLevelsLoaded, so an unknown fragment counts as locked.
                        Level fragment = LevelRepository.getInstance().getLevel(fragmentId);
                        if (fragment != null && fragment.isUnlocked()) {
                            fragmentsUnlockedCount++;
                        }
                    }

                    if (fragmentsUnlockedCount != difficulty.getFragmentIds().size()) {
                        hidedCompletedLevels.add(difficulty);
                    }
                }
            }

            return hidedCompletedLevels;
        }
        return dailyLevels;
    }

    public List<Level> getMega630Levels() {
        if (jigsawData == null || dailyLevels == null) {
            loadFallbackData();
        }
        return mega630Levels;
    }

    /**
     * First list holds available levels that are not finished, second holds available finished
     * ones. Daily levels and fragments are not included.
     */
    public Pair<List<Level>, List<Level>> getLevelsByState() {
        // Both lists hold category levels first, then pack levels, then mega630 levels, each in
        // its source order.
        if (jigsawData == null) {
            loadFallbackData();
        }

        List<Level> unfinishedLevels = new ArrayList<>();
        List<Level> finishedLevels = new ArrayList<>();
        for (Category category : categories) {
            for (Level difficulty : category.getLevels()) {
                if (difficulty.isAvailable()) {
                    if (difficulty.isFinished()) {
                        finishedLevels.add(difficulty);
                    } else {
                        unfinishedLevels.add(difficulty);
                    }
                }
            }
        }
        for (Pack pack : getPacks()) {

            for (Level difficulty : pack.getLevels()) {
                if (difficulty.isAvailable()) {
                    if (difficulty.isFinished()) {
                        finishedLevels.add(difficulty);
                    } else {
                        unfinishedLevels.add(difficulty);
                    }
                }
            }
        }

        for (Level difficulty : getMega630Levels()) {
            if (difficulty.isAvailable()) {
                if (difficulty.isFinished()) {
                    finishedLevels.add(difficulty);
                } else {
                    unfinishedLevels.add(difficulty);
                }
            }
        }

        return new Pair<>(unfinishedLevels, finishedLevels);
    }

    public List<Level> getNewLevels() {
        if (newLevels == null) {
            loadFallbackData();
        }
        return newLevels;
    }

    public List<Pack> getPacks() {
        if (jigsawData == null) {
            loadFallbackData();
        }
        return packs;
    }

    public List<Level> getPopularLevels() {
        if (popularLevels == null) {
            loadFallbackData();
        }
        return popularLevels;
    }

    public List<Level> getPremiumLevels() {
        if (premiumLevels == null) {
            loadFallbackData();
        }
        return premiumLevels;
    }

    /**
     * True only after saved progress has been merged and DataLoadedEvent posted.
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }
}
