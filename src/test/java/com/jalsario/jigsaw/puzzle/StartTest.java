/*
 * Starts the loading screen and checks that it hands over to the main screen with the bundled
 * catalogue loaded. The started intent names MainActivity, the app is marked initialized, and the
 * loading screen finishes. The level lists have the sizes of the bundled asset, and the main
 * screen then starts without finishing.
 */
package com.jalsario.jigsaw.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalsario.jigsaw.puzzle.activity.LoadingActivity;
import com.jalsario.jigsaw.puzzle.activity.MainActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesMainWithTheBundledCatalogue() {
        // No server runs here, so the download fails and the bundled asset is loaded.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // waitFor runs the main looper until the loading screen has started its next activity.
        Intent next = TestApp.waitFor(() -> shadowOf(loading.get()).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.initialized);
        assertTrue(loading.get().isFinishing());

        JigsawApi api = JigsawApi.getInstance();
        // These counts are those of the bundled catalogue file, so changing that asset means
        // changing them.
        assertEquals(9, api.getCategories().size());
        assertEquals(15, api.getPacks().size());
        assertEquals(2, api.getDailyLevels().size());
        assertEquals(3, api.getMega630Levels().size());
        assertEquals(6, api.getNewLevels().size());
        assertEquals(3, api.getPremiumLevels().size());
        // The repository lookup waits for isDataLoaded, since the lists above are readable before
        // that flag turns true.
        TestApp.waitFor(api::isDataLoaded);
        assertNotNull(LevelRepository.getInstance().getLevel("daily_2024_06_01_6"));

        // The main screen built from the same intent must start without finishing itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(!main.isFinishing());
    }
}
