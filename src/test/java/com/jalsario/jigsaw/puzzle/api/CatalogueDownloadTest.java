/*
 * Checks that a catalogue downloaded from the server replaces the bundled one only when its time
 * is newer. Each catalogue is the bundled src/main/assets/files.json with its time and its list of
 * new levels rewritten, and it is served through the StandInServer rule. Every download posts a
 * DataLoadedEvent, which onDataLoaded counts through EventBus. The test waits for that count to
 * rise before it reads Settings and the new levels, so the count also rises for a catalogue that
 * is refused.
 */
package com.jalsario.jigsaw.puzzle.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.achievements.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;

import events.DataLoadedEvent;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {
    /**
     * Catalogue times are set relative to this value: ASSET_TIME + 1 is accepted, and ASSET_TIME
     * is then older than the stored time and refused.
     */
    private static final long ASSET_TIME = 1700000000000L;

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    @Rule public final StandInServer standIn = new StandInServer();
    /**
     * Raised by onDataLoaded and polled by TestApp.waitFor.
     */
    private int loads;

    @Test
    public void newerCatalogueReplacesTheAssetAndAnOlderOneIsRefused() throws Exception {
        JigsawApi api = JigsawApi.getInstance();
        String url = App.getInstance().getString(R.string.catalogue_url);
        // Registering here lets onDataLoaded count each finished download.
        EventBus.getDefault().register(this);

        standIn.server.setCatalogue(catalogue(ASSET_TIME + 1, "food_fruit_01"));
        api.downloadData(url);
        TestApp.waitFor(() -> loads == 1);
        // After the first load, no open file descriptor of the process may point into the app's
        // files directory, so every stream used to save the catalogue has been closed.
        for (File open : new File("/proc/self/fd").listFiles()) {
            assertFalse(open.getCanonicalPath().startsWith(App.getInstance().getFilesDir().getCanonicalPath()));
        }
        assertEquals(ASSET_TIME + 1, Settings.getLastUpdatedTime());
        assertEquals(1, api.getNewLevels().size());
        assertEquals("food_fruit_01", api.getNewLevels().get(0).getId());

        standIn.server.setCatalogue(catalogue(ASSET_TIME, "kids_balloons_01"));
        api.downloadData(url);
        // The second download still posts an event, so the count reaches 2 even though the
        // catalogue is refused.
        TestApp.waitFor(() -> loads == 2);
        // The refused catalogue leaves the stored time and the new levels as the first download
        // set them.
        assertEquals(ASSET_TIME + 1, Settings.getLastUpdatedTime());
        assertEquals("food_fruit_01", api.getNewLevels().get(0).getId());
    }

    @Subscribe
    public void onDataLoaded(DataLoadedEvent event) {
        loads++;
    }

    /**
     * The bundled catalogue with another time and a single new level.
     */
    private File catalogue(long time, String newLevel) throws Exception {
        // The path is relative to the working directory, which is the module root when the tests
        // run.
        JsonObject json = JsonParser.parseReader(new FileReader("src/main/assets/files.json")).getAsJsonObject();
        json.addProperty("time", time);
        JsonArray news = new JsonArray();
        news.add(newLevel);
        json.add("new", news);
        File file = folder.newFile();
        Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
        return file;
    }
}
