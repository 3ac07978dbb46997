/*
 * Shows one level as a card with its preview, piece count and badges for premium, video-unlock,
 * diamond-unlock and new-today states. setLevel works out which badges show from the level's
 * unlock type, the user's premium status and the level's own flags, and may mark the level
 * unlocked as it does so. While the view is attached it is registered on the default EventBus, and
 * each handler acts only on events whose level id matches the card's level. Those handlers either
 * redraw the whole card through setLevel or change only the images or the badges affected.
 */
package com.jalsario.jigsaw.puzzle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalsario.jigsaw.puzzle.R;

import com.jalsario.jigsaw.puzzle.model.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;

import events.LevelDeletedEvent;
import events.LevelUnlockedEvent;
import events.LevelUpdatedEvent;
import events.VideoAdWatchedEvent;

import app.achievements.Settings;
import app.achievements.ImageLoader;

import app.game.SyncManager;

import repository.LevelRepository;

import java.io.File;

public class LevelView extends FrameLayout {

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.premium_label_bg)
    ImageView premiumLabelBg;

    @BindView(R.id.gems_bg)
    ImageView gemsBg;

    @BindView(R.id.gems_bg2)
    ImageView gemsBg2;

    @BindView(R.id.unlock_gems_count)
    TextView unlockGemsCount;

    @BindView(R.id.pieces_bg)
    ImageView piecesBg;

    @BindView(R.id.pieces_count)
    TextView piecesCount;

    @BindView(R.id.new_label_bg)
    ImageView newLabelBg;

    @BindView(R.id.new_label_bg_2)
    ImageView newLabelBg2;

    @BindView(R.id.video_bg)
    ImageView videoBg;

    @BindView(R.id.video_bg_2)
    ImageView videoBg2;

    @BindView(R.id.video_unlock_count)
    TextView videoUnlockCount;

    @BindView(R.id.image_view_background)
    ImageView imageViewBackground;

    @BindView(R.id.image_view_foreground)
    ImageView imageViewForeground;

    /**
     * Read in pixels in init, and applied to the piece badge only for premium levels when
     * largeMargins is set.
     */
    private int piecesMarginLeft;
    private int piecesMarginBottom;

    private Level level;
    /**
     * backgroundRes and largeMargins are kept so that onLevelUpdatedEvent can call setLevel again
     * with the same arguments.
     */
    private int backgroundRes;
    private boolean largeMargins;

    public LevelView(Context context) {
        super(context);
        init();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * bind must follow inflate, because the views it looks up exist only after the layout has been
     * added to this view.
     */
    private void init() {
        inflate(getContext(), R.layout.level_view, this);
        ButterKnife.bind(this);

        piecesMarginLeft = getResources().getDimensionPixelSize(R.dimen.level_view_parts_margin_left);
        piecesMarginBottom = getResources().getDimensionPixelSize(R.dimen.level_view_parts_margin_bottom);
    }

    /**
     * Clears both images, then loads only the preview for a finished level. For an unfinished
     * level it also overlays the SyncManager preview file, or hides the overlay when there is
     * none.
     */
    private void updateImages(Level level) {
        imageViewBackground.setImageBitmap(null);
        imageViewForeground.setImageBitmap(null);

        if (level.isFinished()) {
            ImageLoader.loadPreviewWithErrorLog(level.getId(), imageViewBackground, false);
            imageViewForeground.setVisibility(INVISIBLE);
        } else {
            ImageLoader.loadPreviewWithErrorLog(level.getId(), imageViewBackground, true);
            File file = SyncManager.getInstance().getPreviewImage(level);
            if (file != null) {
                imageViewForeground.setVisibility(VISIBLE);
                ImageLoader.loadFileRounded(file, imageViewForeground, false);
            } else {
                imageViewForeground.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Saves the seen state through LevelRepository and hides both new-label images at once,
     * without waiting for a redraw.
     */
    public void markAsSeen() {
        if (level != null) {
            LevelRepository.getInstance().markSeen(level);
            newLabelBg.setVisibility(GONE);
            newLabelBg2.setVisibility(GONE);
        }
    }

    public void setLevel(Level level, @DrawableRes int backgroundRes, boolean largeMargins) {
        this.level = level;
        this.backgroundRes = backgroundRes;
        this.largeMargins = largeMargins;

        // With no level, only the new labels are hidden; every other badge keeps whatever it
        // showed before.
        if (level == null) {
            newLabelBg.setVisibility(GONE);
            newLabelBg2.setVisibility(GONE);
        } else {
            updateImages(level);
            ImageLoader.loadResource(backgroundRes, background);
            ImageLoader.loadResource(R.drawable.img_parts_bg, piecesBg);

            // This changes the shared Level object itself: a "free" level, or any level when the
            // user has premium, counts as unlocked from here on. So a "free" level always takes
            // the isUnlocked branch below, and with premium the premium label stays hidden.
            if (level.getUnlockType().equals("free") || Settings.hasPremium() || level.isUnlocked()) {
                this.level.setUnlocked(true);
            }

            piecesCount.setText(String.valueOf(level.getElements()));

            if (level.getUnlockType().equals("premium")) {
                // Only widens the margins; passing false does not restore the margins set by an
                // earlier call.
                if (largeMargins) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piecesBg.getLayoutParams();
                    params.leftMargin = piecesMarginLeft;
                    params.bottomMargin = piecesMarginBottom;
                    piecesBg.setLayoutParams(params);
                }

                ImageLoader.loadResource(R.drawable.ic_label_premium, premiumLabelBg);

                ImageLoader.loadResource(R.drawable.ic_label_new, newLabelBg);
                ImageLoader.loadResource(R.drawable.ic_label_new_lhs, newLabelBg2);

                // A premium level shows its label only while it is still locked.
                premiumLabelBg.setVisibility(level.isUnlocked() ? GONE : VISIBLE);

                //premium levels do not have this
                videoBg.setVisibility(GONE);
                videoBg2.setVisibility(GONE);
                videoUnlockCount.setVisibility(GONE);
                gemsBg.setVisibility(GONE);
                gemsBg2.setVisibility(GONE);
                unlockGemsCount.setVisibility(GONE);
            } else {
                //all other do not have this label
                premiumLabelBg.setVisibility(GONE);
                // Any unlocked non-premium level hides every unlock badge. Locked levels show the
                // video count or the diamond price depending on their unlock type. A locked level
                // of any other type leaves these badges as they were.
                if (level.isUnlocked()) {
                    videoBg.setVisibility(GONE);
                    videoBg2.setVisibility(GONE);
                    videoUnlockCount.setVisibility(GONE);
                    gemsBg.setVisibility(GONE);
                    gemsBg2.setVisibility(GONE);
                    unlockGemsCount.setVisibility(GONE);
                } else if (level.getUnlockType().equals("video")) {
                    ImageLoader.loadResource(R.drawable.free_levels_video_bg, videoBg);
                    ImageLoader.loadResource(R.drawable.free_levels_video_bg_lhs, videoBg2);

                    videoBg.setVisibility(VISIBLE);
                    videoBg2.setVisibility(VISIBLE);
                    videoUnlockCount.setVisibility(VISIBLE);
                    // The count shown is the number of ads still to watch from Settings for this
                    // level, not a value taken from the level itself.
                    videoUnlockCount.setText(String.valueOf(Settings.getWatchAdsLeft(level)));

                    gemsBg.setVisibility(GONE);
                    gemsBg2.setVisibility(GONE);
                    unlockGemsCount.setVisibility(GONE);
                } else if (level.getUnlockType().equals("diamonds")) {
                    ImageLoader.loadResource(R.drawable.free_levels_gems_bg_lhs, gemsBg2);
                    ImageLoader.loadResource(R.drawable.free_levels_gems_bg, gemsBg);

                    gemsBg.setVisibility(VISIBLE);
                    gemsBg2.setVisibility(VISIBLE);
                    unlockGemsCount.setVisibility(VISIBLE);
                    unlockGemsCount.setText(String.valueOf(level.getUnlockPrice()));

                    videoBg.setVisibility(GONE);
                    videoBg2.setVisibility(GONE);
                    videoUnlockCount.setVisibility(GONE);
                }
            }

            // The new labels show only for a level that is new today and has not been clicked;
            // this is checked for every unlock type.
            if (!level.isNewToday() || level.isClicked()) {
                newLabelBg.setVisibility(GONE);
                newLabelBg2.setVisibility(GONE);
            } else {
                newLabelBg.setVisibility(VISIBLE);
                newLabelBg2.setVisibility(VISIBLE);
            }
        }
    }

    public Level getLevel() {
        return level;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means only attached cards get events, and
        // the bus holds no reference to a detached card.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelDeletedEvent(LevelDeletedEvent event) {
        // Only reloads the images, since updateImages reads the level's finished state and its
        // preview file; the badges are left unchanged.
        if (event.getLevel() != null && level != null && event.getLevel().getId().equals(level.getId())) {
            updateImages(event.getLevel());
        }
    }

    /**
     * As a sticky subscriber, the card receives the most recent LevelUpdatedEvent as soon as it
     * registers, so an update posted while it was detached is still applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLevelUpdatedEvent(LevelUpdatedEvent event) {
        if (level != null && level.getId().equals(event.getLevel().getId())) {
            // The sticky event is removed only by the card that owns that level, so cards for
            // other levels still get it when they attach. The redraw uses the card's own Level
            // object and its stored arguments.
            EventBus.getDefault().removeStickyEvent(event);
            setLevel(level, backgroundRes, largeMargins);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAdWatchedEvent(VideoAdWatchedEvent event) {
        if (level != null && event.getLevel() != null && event.getLevel().getId().equals(level.getId())) {
            // The count comes from Settings rather than from the event; for example, 2 ads left
            // becomes 1 after a watch and the card shows "1".
            int videosLeft = Settings.getWatchAdsLeft(level);

            // When the count reaches zero or less, the video badges and the count text are hidden.
            if (videosLeft <= 0) {
                videoBg.setVisibility(GONE);
                videoBg2.setVisibility(GONE);
                videoUnlockCount.setVisibility(GONE);
            } else {
                videoBg.setVisibility(VISIBLE);
                videoBg2.setVisibility(VISIBLE);
                videoUnlockCount.setVisibility(VISIBLE);
                videoUnlockCount.setText(String.valueOf(videosLeft));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelUnlockedEvent(LevelUnlockedEvent event) {
        if (event.getLevel() != null && level != null && event.getLevel().getId().equals(level.getId())) {
            // Hides both video and diamond badges, but only when the event's level reports itself
            // unlocked; the premium label and new labels are not touched.
            if (event.getLevel().isUnlocked()) {
                videoBg.setVisibility(GONE);
                videoBg2.setVisibility(GONE);
                videoUnlockCount.setVisibility(GONE);

                gemsBg.setVisibility(GONE);
                gemsBg2.setVisibility(GONE);
                unlockGemsCount.setVisibility(GONE);
            }
        }
    }
}
