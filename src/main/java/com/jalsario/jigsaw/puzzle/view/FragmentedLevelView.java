/*
 * Shows one level as a card with its preview image, piece count, an optional lock overlay and an
 * optional countdown until the level opens. setLevel stores its arguments, loads the images and
 * passes the lock and timer flags to updateState. updateState is applied again from the stored
 * fields whenever the view is attached, and decides whether the lock, overlay and timer show. The
 * countdown deadline is kept in Settings per level, so it survives the view being recycled. A
 * Runnable on the view's Handler redraws the countdown once per second until the deadline passes,
 * and detaching the view cancels it.
 */
package com.jalsario.jigsaw.puzzle.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalsario.jigsaw.puzzle.R;

import com.jalsario.jigsaw.puzzle.model.Level;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.achievements.ImageLoader;
import app.achievements.Settings;

import app.game.SyncManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class FragmentedLevelView extends FrameLayout {

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.pieces_bg)
    ImageView piecesBg;

    @BindView(R.id.pieces_count)
    TextView piecesCount;

    @BindView(R.id.image_view_background)
    ImageView imageViewBackground;

    @BindView(R.id.image_view_foreground)
    ImageView imageViewForeground;

    @BindView(R.id.timer_root)
    ViewGroup timerRoot;

    @BindView(R.id.timer_bg)
    ImageView timerBg;

    @BindView(R.id.lock)
    ImageView lock;

    @BindView(R.id.lock_bg)
    View lockBg;

    @BindView(R.id.timer_text)
    TextView timerText;

    /**
     * Formats the remaining milliseconds as if they were a time of day, which only reads as a
     * duration once the time zone is GMT (set in init); HH means the text shows remaining times
     * below 24 hours.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private Level level;
    /**
     * Created in the constructor on the constructing thread's looper, so countdown ticks run on
     * that thread and may touch the views.
     */
    private Handler handler;
    /**
     * The countdown Runnable that is currently posted, kept so stopTimer can remove exactly that
     * one; it is null when no countdown is running.
     */
    private Runnable timerTask;
    private CornerType corner;
    private int backgroundRes;
    private boolean timerEnabled;
    private boolean locked;

    public FragmentedLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.fragmented_level_view, this);
        ButterKnife.bind(this);

        // With zero offset, new Date(5,025,000) formats as 01:23:45 (1 h + 23 min + 45 s); with a
        // local zone the hours would be shifted by that zone's offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private void startTimer(final long finishTime) {
        timerTask = new Runnable() {
            @Override
            public void run() {
                // The time is read again on each tick rather than counted down by a fixed step, so
                // a late tick still shows the correct remaining time.
                if (System.currentTimeMillis() < finishTime) {
                    timerText.setText(timeFormat.format(new Date(finishTime - System.currentTimeMillis())));
                    handler.postDelayed(this, 1000);
                } else {
                    // When time runs out, the card is redrawn as neither timed nor locked and the
                    // piece count is shown. The timerEnabled and locked fields keep their values,
                    // but a later updateState call sees a deadline in the past and also hides the
                    // timer.
                    updateState(level, false, false);
                    piecesBg.setVisibility(VISIBLE);
                    piecesCount.setVisibility(VISIBLE);
                    handler.removeCallbacks(this);
                }
            }
        };
        // Clears any earlier countdown before posting the new one, so setLevel followed by
        // onAttachedToWindow does not leave two Runnables ticking.
        handler.removeCallbacksAndMessages(null);
        handler.post(timerTask);
    }

    private void stopTimer() {
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    /**
     * Sets the lock icon, overlay and timer from the two flags; a timer takes precedence over the
     * lock flag. A null level changes nothing.
     */
    private void updateState(final Level level, boolean hasTimer, boolean isLocked) {
        if (level == null) {
            return;
        }

        lock.setVisibility(isLocked ? VISIBLE : GONE);
        lockBg.setVisibility(isLocked ? VISIBLE : GONE);

        if (hasTimer) {
            // With a timer the lock icon stays hidden, and the timer row with the dark overlay
            // stands in for it.
            lock.setVisibility(GONE);
            long time = Settings.getFragmentUnlockMillis(level);
            // A stored value of 0 means no deadline was ever saved, so the first display starts a
            // 2-hour (7,200,000 ms) wait and saves it; later calls reuse that same deadline.
            if (time == 0) {
                time = System.currentTimeMillis() + 2 * 60 * 60 * 1000L; //2 hours
                Settings.setFragmentUnlockMillis(level, time);
            }
            // Deadline passed: the overlay and timer hide and any running countdown is cancelled;
            // otherwise the countdown starts from the stored deadline.
            if (time < System.currentTimeMillis()) {
                lockBg.setVisibility(GONE);
                timerRoot.setVisibility(GONE);
                stopTimer();
            } else {
                lockBg.setVisibility(VISIBLE);
                timerRoot.setVisibility(VISIBLE);
                startTimer(time);
            }
        } else {
            stopTimer();
            timerRoot.setVisibility(GONE);
            if (isLocked) {
                lock.setVisibility(VISIBLE);
                lockBg.setVisibility(VISIBLE);
            } else {
                lock.setVisibility(GONE);
                lockBg.setVisibility(GONE);
            }
        }
    }

    public boolean isTimerFinished() {
        // Compares the saved deadline for the current level with now; a deadline that was never
        // saved (0) counts as finished.
        return Settings.getFragmentUnlockMillis(level) < System.currentTimeMillis();
    }

    public void setLevel(final Level level, @DrawableRes int backgroundRes, CornerType corner, boolean timerEnabled, boolean locked) {
        // The fields are stored before the null check so that onAttachedToWindow can reapply them
        // later, including a null level, which then does nothing.
        this.level = level;
        this.backgroundRes = backgroundRes;
        this.corner = corner;
        this.timerEnabled = timerEnabled;
        this.locked = locked;

        if (level == null) {
            return;
        } else {
            // The old bitmaps are cleared first so a reused card does not show the previous
            // level's images while the new ones load.
            imageViewBackground.setImageBitmap(null);
            imageViewForeground.setImageBitmap(null);

            // A finished level shows only its preview; an unfinished one also overlays the preview
            // file from SyncManager, if it has one.
            if (level.isFinished()) {
                ImageLoader.loadPreview(level.getId(), imageViewBackground, false, corner);
                imageViewForeground.setVisibility(INVISIBLE);
            } else {
                ImageLoader.loadPreview(level.getId(), imageViewBackground, true, corner);
                File file = SyncManager.getInstance().getPreviewImage(level);
                if (file != null) {
                    imageViewForeground.setVisibility(VISIBLE);
                    ImageLoader.loadFileWithCorner(file, imageViewForeground, false, corner);
                } else {
                    imageViewForeground.setVisibility(INVISIBLE);
                }
            }
        }

        // Reached only with a non-null level, because of the early return above.
        ImageLoader.loadResource(backgroundRes, background);
        ImageLoader.loadResource(R.drawable.img_parts_bg, piecesBg);
        piecesCount.setText(String.valueOf(level.getElements()));

        updateState(level, timerEnabled, locked);
    }

    public Level getLevel() {
        return level;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored state on every attach, which restarts the countdown that
        // onDetachedFromWindow stopped.
        updateState(level, timerEnabled, locked);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown before detaching so the Handler no longer reposts a Runnable that
        // refers to this view.
        stopTimer();
        super.onDetachedFromWindow();
    }

    public void setPiecesVisible(boolean visible) {
        piecesBg.setVisibility(visible ? VISIBLE : GONE);
        piecesCount.setVisibility(visible ? VISIBLE : GONE);
    }
}
