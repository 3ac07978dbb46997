/*
 * Shows one daily level picked from the mega level list, locked until the daily points reach 63,
 * and lets the player open it once it is unlocked. refreshState drives the screen. It runs on view
 * creation, on resume, after a daily points change, after an update event for the daily level and
 * when the countdown ends. It picks the level through DiscountHelper.getDailyItem, unlocks it
 * through LevelRepository when the points allow, then switches the views to the unlocked or locked
 * layout. The locked layout starts a Handler countdown that ticks every 500 ms until the next
 * day's 08:00 and then calls refreshState again; the unlocked flag set by the two layout methods
 * decides whether a tap on the background starts the level.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.activity.GameActivity;
import com.jalsario.jigsaw.puzzle.activity.MainActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.dialog.WinDialog;

import app.achievements.DiscountHelper;
import app.achievements.ImageLoader;
import app.achievements.Settings;
import app.game.SyncManager;

import events.DailyPointsChangedEvent;
import events.LevelUpdatedEvent;

import com.jalsario.jigsaw.puzzle.model.Level;

import repository.LevelRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MegaImageFragment extends BaseFragment {

    @BindView(R.id.currentPoints)
    TextView currentPoints;

    @BindView(R.id.background)
    ImageView imageViewBackground;

    @BindView(R.id.middle)
    ImageView imageViewForeground;

    @BindView(R.id.megaLock)
    View megaLock;

    @BindView(R.id.iconBg)
    View iconBg;

    @BindView(R.id.unlockCount)
    TextView unlockCount;

    @BindView(R.id.lockedTimer)
    TextView lockedTimer;

    @BindView(R.id.lockedDescription)
    TextView lockedDescription;

    private TabCallback callback;
    /**
     * Bound to the looper of the thread that creates the fragment; timerTask runs there and writes
     * to lockedTimer.
     */
    private Handler handler = new Handler();
    /**
     * The countdown runnable currently posted, or null when none is scheduled; cancelUnlockTimer
     * needs it to remove pending callbacks.
     */
    private Runnable timerTask;

    /**
     * True only after showUnlockedState ran last; onStartLevelClick ignores taps while it is
     * false.
     */
    private boolean unlocked;

    public static MegaImageFragment newInstance() {
        return new MegaImageFragment();
    }

  @Override
  public void refresh() {

  }

  @Override
    protected int getLayoutId() {
        return R.layout.fragment_creative_mode_image;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement TabCallback; a failed cast is rethrown with the
            // context's name so the error states that requirement.
            callback = (TabCallback) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        // Cancelling here stops the self-reposting countdown from writing to the views after the
        // fragment has left its activity.
        cancelUnlockTimer();
        super.onDetach();
    }

    @Subscribe
    public void onDailyPointsChanged(DailyPointsChangedEvent event) {
        // Unlocks the daily level as soon as the points reach 63 instead of waiting for the next
        // resume; a missing or empty list means there is nothing to show. unlockLevel is called
        // here even if the level is already unlocked.
        List<Level> megaLevels = JigsawApi.getInstance().getMega630Levels();
        if (megaLevels == null || megaLevels.isEmpty()) {
            return;
        }
        if (Settings.getDailyPoints() >= 63) {
          LevelRepository.getInstance().unlockLevel(DiscountHelper.getDailyItem(megaLevels));
            refreshState();
        }
    }


    /**
     * Sticky, so an update posted before this subscriber registered is still delivered. The event
     * is removed only when its level id equals the daily level's id, which leaves sticky events
     * for other levels on the bus.
     */
    @Subscribe(sticky = true)
    public void onLevelUpdatedEvent(LevelUpdatedEvent event) {
        List<Level> megaLevels = JigsawApi.getInstance().getMega630Levels();
        if (megaLevels == null || megaLevels.isEmpty()) {
            return;
        }
        Level dailyMega = DiscountHelper.getDailyItem(megaLevels);
        if (event.getLevel().getId().equals(dailyMega.getId())) {
            EventBus.getDefault().removeStickyEvent(event);
            refreshState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    private void refreshState() {
        List<Level> megaLevels = JigsawApi.getInstance().getMega630Levels();
        if (megaLevels == null || megaLevels.isEmpty()) {
            return;
        }
        // With 40 daily points and a locked level, the unlock below is skipped and the locked
        // layout with its countdown is shown.
        final Level level = DiscountHelper.getDailyItem(megaLevels);

        if (Settings.getDailyPoints() >= 63 && !level.isUnlocked()) {
          LevelRepository.getInstance().unlockLevel(level);
        }
        if (level.isUnlocked()) {
            showUnlockedState(level);
        } else {
            showLockedState();
        }
    }

    /**
     * Hides every view of the lock overlay. Both image views are cleared before the loads so a
     * previous bitmap is not left on screen.
     */
    private void showUnlockedState(@NonNull Level level) {
        megaLock.setVisibility(View.GONE);
        currentPoints.setVisibility(View.GONE);
        lockedTimer.setVisibility(View.GONE);
        lockedDescription.setVisibility(View.GONE);
        iconBg.setVisibility(View.GONE);
        unlockCount.setVisibility(View.GONE);

        imageViewBackground.setImageBitmap(null);
        imageViewForeground.setImageBitmap(null);

        // A finished level shows only its preview in the background. An unfinished one also shows,
        // in the foreground, the file SyncManager returns for the level when that file exists, and
        // hides the foreground otherwise.
        if (level.isFinished()) {
          ImageLoader.loadPreviewWithErrorLog(level.getId(), imageViewBackground, false);
            imageViewForeground.setVisibility(View.INVISIBLE);
        } else {
          ImageLoader.loadPreviewWithErrorLog(level.getId(), imageViewBackground, true);

            File previewImage = SyncManager.getInstance().getPreviewImage(level);
            if (previewImage != null) {
                imageViewForeground.setVisibility(View.VISIBLE);
                ImageLoader.loadFileRounded(previewImage, imageViewForeground, false);
            } else {
                imageViewForeground.setVisibility(View.INVISIBLE);
            }
        }
        unlocked = true;
    }

    private void showLockedState() {
        // The points text reads current points over 63; for example, 40 points gives "40/63".
        updatePointsText();
        megaLock.setVisibility(View.VISIBLE);
        currentPoints.setVisibility(View.VISIBLE);
        lockedTimer.setVisibility(View.VISIBLE);
        lockedDescription.setVisibility(View.VISIBLE);
        iconBg.setVisibility(View.VISIBLE);
        unlockCount.setVisibility(View.VISIBLE);

        imageViewForeground.setVisibility(View.GONE);
        unlockCount.setText(String.valueOf(63));
        ImageLoader.loadResourceRounded(R.drawable.bg_image_locked, imageViewBackground);

        // scheduleUnlockTimer cancels any earlier runnable first, so calling this repeatedly still
        // leaves a single timer running.
        scheduleUnlockTimer();
        unlocked = false;
    }

    // Counts down to 08:00 of the next day, then refreshes the state
    private void scheduleUnlockTimer() {
        cancelUnlockTimer();
        // Formats the remaining milliseconds as hours, minutes and seconds.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The remaining time is a duration, so it must not be shifted by the local time zone
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Setting 08:00 on today's date and then adding one day always targets the next day's
        // 08:00; for example, at 20:00 the first tick shows 12:00:00.
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.set(Calendar.HOUR_OF_DAY, 8);
        tomorrowCal.set(Calendar.MINUTE, 0);
        tomorrowCal.set(Calendar.SECOND, 0);
        tomorrowCal.set(Calendar.MILLISECOND, 0);
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);

        final long unlockTime = tomorrowCal.getTimeInMillis();

        // Each run redraws the remaining time and reposts itself after 500 ms. Once the target has
        // passed it stops and lets refreshState choose the layout, which starts the countdown
        // again if the level is still locked.
        timerTask = new Runnable() {
            @Override
            public void run() {
                long diff = unlockTime - System.currentTimeMillis();
                if (diff > 0) {
                    lockedTimer.setText(dateFormat.format(new Date(diff)));
                    handler.postDelayed(this, 500);
                } else {
                    cancelUnlockTimer();
                    refreshState();
                }
            }
        };
        handler.post(timerTask);
    }

    private void cancelUnlockTimer() {
        // Leaves the handler untouched when nothing is scheduled; clearing the field marks the
        // timer as stopped.
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
        }
        timerTask = null;

    }

    /**
     * Taps are ignored until the unlocked layout is shown. A finished level opens WinDialog.
     * Otherwise GameActivity starts through the host activity with MainActivity.GAME_REQUEST, so
     * the result goes to the activity rather than to this fragment. A null activity means the
     * fragment is detached, and the tap is dropped.
     */
    @OnClick(R.id.background)
    void onStartLevelClick() {
        List<Level> megaLevels = JigsawApi.getInstance().getMega630Levels();
        if (megaLevels == null || megaLevels.isEmpty() || !unlocked) {
            return;
        }
        final Level level = DiscountHelper.getDailyItem(megaLevels);
        if (level.isFinished()) {
            new WinDialog(getContext(), level).show();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivityForResult(GameActivity.newIntent(getContext(), level), MainActivity.GAME_REQUEST);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the state as soon as the views are bound, before onResume draws it again.
        refreshState();
    }

    private void updatePointsText() {
        currentPoints.setText(String.format(Locale.getDefault(), "%d/%d", Settings.getDailyPoints(), 63));
    }
}
