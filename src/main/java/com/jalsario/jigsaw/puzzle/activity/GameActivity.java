/*
 * Runs one puzzle. onCreate looks up the level and asks JigsawApi to fetch its picture, and the
 * download's progress, failure and readiness come back as bus events handled on the main thread.
 * When the image is ready it is decoded and cut into pieces on a background thread, and the result
 * is handed to the GameView on the UI thread. The GameView reports completion through onComplete,
 * which records the win and chains the result dialogs through their dismiss listeners until
 * finish() returns to the list.
 */
package com.jalsario.jigsaw.puzzle.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.achievements.AchievementManager;
import app.achievements.Analytics;
import app.achievements.Settings;
import app.game.PieceGenerator;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.dialog.DialogNewAchievement;
import com.jalsario.jigsaw.puzzle.dialog.HintDialog;
import com.jalsario.jigsaw.puzzle.dialog.WinDialog;
import com.jalsario.jigsaw.puzzle.dialog.WinPartsDialog;
import com.jalsario.jigsaw.puzzle.game.GameView;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.Level;

import events.DownloadFailedEvent;
import events.DownloadProgressEvent;
import events.ImageReadyEvent;
import events.ScrollTrayEvent;
import events.ShowHintEvent;
import events.TouchEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import repository.LevelRepository;

/**
 * The game screen: gets the level's picture, cuts it into pieces off the main thread and hands
 * them to the GameView; a solved puzzle is finished and rewarded, and the list comes back after.
 */
public class GameActivity extends BaseActivity implements GameView.CompletionListener {
    private static final String LEVEL_ID_KEY = "level_id";

    private Level level;
    private GameView gameView;
    private ProgressBar progressBar;
    private File imageFile;
    private ObjectAnimator trayScroll;
    /**
     * Set by the first onComplete, so a solved puzzle is recorded and rewarded once.
     */
    private boolean completed;

    /**
     * Keeps the joined pieces' flash fading, about once a frame while the screen is shown.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            gameView.refreshIfChanged();
            // Reposts itself every 16 ms; onResume starts the loop and onPause removes it, so it
            // runs only while the screen is in front.
            gameView.postDelayed(this, 16);
        }
    };

    public static Intent newIntent(Context context, Level level) {
        return new Intent(context, GameActivity.class).putExtra(LEVEL_ID_KEY, level.getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected boolean shouldInflateAsync() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a loaded catalogue no level can be looked up, so nothing else is set up.
        if (!initialized) {
            return;
        }
        level = LevelRepository.getInstance().getLevel(getIntent().getStringExtra(LEVEL_ID_KEY));
        gameView = findViewById(R.id.game_view);
        progressBar = findViewById(R.id.progress);
        Analytics.logWithItem(Analytics.AnalyticsEvent.LevelStarted, level.getId());
        // The result comes back as DownloadProgressEvent, DownloadFailedEvent or ImageReadyEvent.
        JigsawApi.getInstance().loadLevelImage(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.postDelayed(refresher, 16);
    }

    @Override
    protected void onPause() {
        gameView.removeCallbacks(refresher);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(DownloadProgressEvent event) {
        // The progress is scaled to the bar's maximum: 0.25 on a bar of 100 shows 25.
        progressBar.setProgress((int) (event.getProgress() * progressBar.getMax()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The cut is the same each time for a level: PieceGenerator keeps its seed in the settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageReady(ImageReadyEvent event) {
        imageFile = event.getFile();
        // Decoding and cutting run on their own thread so that they stay off the main thread.
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            PieceGenerator generator = new PieceGenerator(level, bitmap);
            runOnUiThread(() -> {
                // The screen may have closed while the pieces were cut; in that case the views are
                // left alone.
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    gameView.setData(generator, this);
                }
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHint(ShowHintEvent event) {
        // Uses the file kept by onImageReady.
        showDialog(new HintDialog(this, imageFile, event.getSize()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTray(ScrollTrayEvent event) {
        // Slides the game view by the event's distance from where it is now, over 300 ms. The
        // animator is kept so that a touch can cancel it.
        trayScroll = ObjectAnimator.ofFloat(gameView, "y", gameView.getY(), gameView.getY() + event.getDistance());
        trayScroll.setDuration(300);
        trayScroll.start();
    }

    /**
     * A touch takes over the tray from a scroll still running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouch(TouchEvent event) {
        if (trayScroll != null) {
            trayScroll.cancel();
        }
    }

    /**
     * Called again by later drops on a solved puzzle; only the first counts. The win shows, then
     * the casino points it brings, then any achievement it unlocked, and the list comes back.
     */
    @Override
    public void onComplete() {
        if (completed) {
            return;
        }
        completed = true;
        LevelRepository.getInstance().completeLevel(level);
        AchievementManager.onPuzzleFinished(level);
        Analytics.logWithItem(Analytics.AnalyticsEvent.LevelFinished, level.getId());
        // The casino gains one point per element of the level, and WinPartsDialog shows the same
        // count.
        int points = level.getElements();
        Settings.addCasinoProgress(points);

        WinDialog winDialog = new WinDialog(this, level);
        // Each dialog's dismissal opens the next: the win, then the casino points, then
        // achievements.
        winDialog.setOnDismissListener(d -> {
            WinPartsDialog partsDialog = new WinPartsDialog(this, points);
            partsDialog.setOnDismissListener(p -> showNextAchievement());
            showDialog(partsDialog);
        });
        showDialog(winDialog);
    }

    private void showNextAchievement() {
        // Pulls one pending unlock per call. Each achievement dialog's dismissal calls this again,
        // and an empty queue closes the screen.
        Achievement achievement = AchievementManager.pollPendingUnlock();
        if (achievement == null) {
            finish();
            return;
        }
        DialogNewAchievement dialog = new DialogNewAchievement(this, achievement);
        dialog.setOnDismissListener(d -> showNextAchievement());
        showDialog(dialog);
    }
}
