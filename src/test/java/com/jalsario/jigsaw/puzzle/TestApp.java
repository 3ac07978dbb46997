package com.jalsario.jigsaw.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.achievements.ActivityTracker;
import app.achievements.CasinoRewards;
import app.achievements.Config;

import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.database.AppDatabase;
import com.jalsario.jigsaw.puzzle.synchronization.SyncDataAsyncTask;
import com.squareup.picasso.PicassoProvider;

import androidx.core.content.FileProvider;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import lanvitec.LanviTecManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import repository.LevelRepository;

/**
 * The app as the tests start it: Robolectric keeps static fields from one test to the next, so
 * the app's singletons are dropped before each test's App starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Cleared so a test can see loading set it again.
        App.initialized = false;
        // Dropped before super.onCreate(), so the new App starts with fresh instances rather than
        // the last test's.
        reset(ActivityTracker.class, "instance");
        reset(EventBus.class, "defaultInstance");
        // Android creates the manifest's content providers before the app, Robolectric does not;
        // Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        super.onCreate();
        // Set after super.onCreate(), overwriting whatever it left: the test starts with no sync
        // running or requested.
        ReflectionHelpers.setStaticField(SyncDataAsyncTask.class, "isSynchronizing", false);
        ReflectionHelpers.setStaticField(SyncDataAsyncTask.class, "requestNewSynchronization", false);
        // A click's re-enabling post dies with the last test's main queue: the debounce starts open.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the last test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Runs after super.onCreate(), so anything App built of these is dropped too.
        resetSingletons();
    }

    /**
     * Forgets the loaded catalogue, the database and the promotion config, as a new process would.
     */
    public static void resetSingletons() {
        // Each name is the class's private static field. ReflectionHelpers fails here if one is
        // renamed.
        reset(JigsawApi.class, "instance");
        reset(LevelRepository.class, "instance");
        reset(AppDatabase.class, "INSTANCE");
        reset(Config.class, "instance");
        reset(CasinoRewards.class, "instance");
        reset(LanviTecManager.class, "instance");
    }

    /**
     * Runs the main looper, a frame at a time, until the value is there, while background threads
     * work; fails after ten seconds.
     */
    public static <T> T waitFor(Supplier<T> value) {
        // Ten seconds of wall time. Each round gives 16 ms of looper time and 10 ms of real sleep,
        // so background threads move on too.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            T result = value.get();
            // Null and Boolean.FALSE mean not ready. Any other value, Boolean.TRUE included, ends
            // the wait and is returned.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static void reset(Class<?> owner, String name) {
        ReflectionHelpers.setStaticField(owner, name, null);
    }
}
