/*
 * Walks the app end to end under Robolectric with native drawing, against the StubServer that the
 * StandInServer rule runs. It covers the loading and main screens, the privacy dialog, every tab
 * and a Facebook login. It then goes through the casino, exit and rating dialogs, a category, a
 * pack, the shop offer, a saved-works group and a game up to the win. Each activity started goes
 * through show, so the end can pause and then stop all of them. Screenshots and waits both rely on
 * TestApp.waitFor, which runs the main looper while background threads work.
 */
package com.jalsario.jigsaw.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;
import app.achievements.Settings;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.jalsario.jigsaw.puzzle.activity.GameActivity;
import com.jalsario.jigsaw.puzzle.activity.LoadingActivity;
import com.jalsario.jigsaw.puzzle.activity.MainActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import repository.LevelRepository;

/**
 * Starts the app as a device would: the stand-in server runs on this machine, the launcher opens,
 * and each screen reached is saved as a picture under target/screens/.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The rule starts the server on port 8765 before the test and stops it after.
     */
    @Rule public final StandInServer standIn = new StandInServer();
    /**
     * Controllers of every activity shown, in start order, kept for the pause and stop at the end.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        LoadingActivity loading = show(Robolectric.buildActivity(LoadingActivity.class));
        screenshot(loading.getWindow(), "1-loading");
        // The loading screen starts the next screen by itself, and waitFor runs the looper until
        // that intent appears.
        Intent next = TestApp.waitFor(() -> shadowOf(loading).getNextStartedActivity());

        MainActivity main = show(Robolectric.buildActivity(MainActivity.class, next));
        // The privacy dialog is the newest dialog right after the main screen starts.
        Dialog policy = ShadowDialog.getLatestDialog();
        screenshot(policy.getWindow(), "dialog-privacy");
        policy.findViewById(R.id.privacy_ok).performClick();
        // The names only label the pictures, and index i is what selectTab gets. So this order
        // must match the tab order, which is why index 9 is achievements.
        String[] tabs = {"all", "new", "popular", "premium", "packs", "shop", "premium-shop", "daily", "my-works", "achievements", "promo", "mega"};
        for (int i = 0; i < tabs.length; i++) {
            main.selectTab(i);
            screenshot(main.getWindow(), "tab-" + i + "-" + tabs[i]);
        }
        // A Facebook sign-in on the achievements tab logs in to the sync stand-in server.
        main.selectTab(9);
        // Queues the token that the next login attempt receives, with id 42 and a profile JSON
        // holding a name and an email.
        LoginManager.getInstance().answerNextLogin(
                new AccessToken("42", new JSONObject().put("name", "Ann").put("email", "ann@example.com")));
        TestApp.<View>waitFor(() -> main.findViewById(R.id.loginBtn)).performClick();
        // getSocialUserId stays null until the login is stored, so waitFor returns once it is set.
        TestApp.waitFor(Settings::getSocialUserId);

        Settings.setCasinoProgress(500);
        main.findViewById(R.id.casino).performClick();
        Dialog casino = ShadowDialog.getLatestDialog();
        screenshot(casino.getWindow(), "dialog-casino");
        casino.findViewById(R.id.casino_play_btn).performClick();
        // Moves the main looper's clock seven seconds, so delayed work posted by the play button
        // runs before the gift picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        screenshot(casino.getWindow(), "dialog-casino-gift");
        casino.findViewById(R.id.casino_get_reward_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A newer dialog exists only if taking the reward opened one, and only then is it
        // captured.
        if (ShadowDialog.getLatestDialog() != casino) {
            screenshot(ShadowDialog.getLatestDialog().getWindow(), "dialog-casino-unlocked");
        }

        // Back on the main screen opens an exit dialog, which is answered with its no button.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        screenshot(exit.getWindow(), "dialog-exit");
        exit.findViewById(R.id.no_button).performClick();

        // The rating is asked for at every fifth start of the main screen.
        Settings.setGoogleRateUsCounter(4);
        // A second MainActivity from the same intent is another start, and with the counter at 4
        // it is the fifth.
        show(Robolectric.buildActivity(MainActivity.class, next));
        screenshot(ShadowDialog.getLatestDialog().getWindow(), "dialog-rate-us");

        // Returns to the first tab of the first main screen. waitFor(() -> true) runs exactly one
        // 16 ms frame before the category opens.
        main.selectTab(0);
        TestApp.waitFor(() -> true);
        main.onCategoryOpened(JigsawApi.getInstance().getCategories().get(0));
        screenshot(main, "category");

        // Index 1 is the second pack in the catalogue.
        main.onPackSelected(JigsawApi.getInstance().getPacks().get(1));
        screenshot(main, "pack-levels");
        main.onShopRequested();
        screenshot(ShadowDialog.getLatestDialog(), "premium-offer");
        // The offer is dismissed before the later screens are used.
        ShadowDialog.getLatestDialog().dismiss();

        // Tab 8 is my-works. After one frame, the first group's more button opens that group.
        main.selectTab(8);
        TestApp.waitFor(() -> true);
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        screenshot(main, "my-works-group");

        // Picking a level starts GameActivity, and the intent is read from the main screen's
        // shadow to build it.
        main.onImageSelected(LevelRepository.getInstance().getLevel("animals_fox_01"));
        GameActivity game = show(Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()));
        // The game counts as ready once its progress view is GONE; pictures load on other threads
        // in the meantime.
        TestApp.waitFor(() -> game.findViewById(R.id.progress).getVisibility() == View.GONE);
        screenshot(game, "game");
        // onComplete is called directly instead of solving the puzzle, and the win shows as a
        // dialog.
        game.onComplete();
        screenshot(ShadowDialog.getLatestDialog(), "win");

        // Home: every screen goes to the background, which schedules the two reminders; the win
        // is synced to the stand-in server.
        for (ActivityController<?> screen : screens) {
            // All screens are paused before any is stopped, as when the system sends them to the
            // background.
            screen.pause();
        }
        for (ActivityController<?> screen : screens) {
            screen.stop();
        }
        // The stops must have scheduled exactly two alarms.
        assertEquals(2, shadowOf(App.getInstance().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // The finished level reaches account 42 on the server in the background, and waitFor
        // retries for up to ten seconds.
        TestApp.waitFor(() -> standIn.server.account("42").finishedLevels.containsKey("animals_fox_01"));
    }

    /**
     * Starts the screen as a device shows it, and keeps it to send to the background at the end.
     */
    private <T extends Activity> T show(ActivityController<T> screen) {
        screens.add(screen);
        // setup takes the activity through create, start, resume and becoming visible before it is
        // returned.
        return screen.setup().get();
    }

    /**
     * Activities and dialogs are both captured by drawing their window.
     */
    static void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity.getWindow(), name);
    }

    static void screenshot(Dialog dialog, String name) throws IOException {
        screenshot(dialog.getWindow(), name);
    }

    static void screenshot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        // A zero-width window has not been laid out yet, and createBitmap refuses a zero size.
        TestApp.waitFor(() -> root.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Pictures load on Glide's threads: give them a moment, drawing as a screen would, so the
        // cross-fades of the pictures that came start and run on the main looper's clock.
        for (int i = 0; i < 60; i++) {
            // Runs 60 rounds of 25 ms of looper time plus 25 ms of real sleep, about 1.5 s of
            // each. Every round redraws into the same bitmap, so the last draw is the one saved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            root.draw(new Canvas(bitmap));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
