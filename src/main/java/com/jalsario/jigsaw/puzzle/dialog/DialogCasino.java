/*
 * Reward-wheel dialog. Once the stored casino progress reaches 500, the play button spins the
 * board image and then slows it to a random stop. The final angle picks one gift from
 * CasinoRewards, and after a fade a claim button appears that applies that gift. The int state
 * field orders the flow as 0 idle, 1 spinning, 2 slowing, 3 revealing and 4 claimed. Each stage
 * starts the next from an animation start or stop callback or from a posted delay, and the running
 * animation is kept in animator so detaching can cancel it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

import base.BaseDialog;

import app.achievements.Analytics;
import app.achievements.SoundManager;
import app.achievements.CasinoRewards;
import app.achievements.ImageLoader;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.model.CasinoGift;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.UpdateEvent;

import com.jalsario.jigsaw.puzzle.model.Level;

import animation.ViewAnimation;

import repository.LevelRepository;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DialogCasino extends BaseDialog {

    @BindView(2131362003)
    View casinoBg;
    @BindView(2131362006)
    ImageView casinoBoard;
    @BindView(2131362002)
    View casinoArrow;
    @BindView(2131362007)
    View casinoCenter;
    @BindView(2131362008)
    View casinoCloseBtn;
    @BindView(2131362016)
    TextView casinoPlayBtn;
    @BindView(2131362012)
    TextView casinoGetRewardBtn;
    @BindView(2131362010)
    View casinoFrame;
    @BindView(2131362011)
    View casinoFrameReward;
    @BindView(2131362004)
    ProgressBar casinoBigProgressBar;
    @BindView(2131362005)
    View casinoBigProgressBarMask;
    @BindView(2131362018)
    View casinoProgressBarBg;
    @BindView(2131362013)
    ImageView casinoGiftIcon;
    @BindView(2131362019)
    TextView casinoRewardTitle;
    @BindView(2131362014)
    View casinoNoRewardTitle;
    @BindView(2131362015)
    TextView casinoPiecesNeed;

    private int state = 0;
    /**
     * Holds the stage animation started most recently; it is nulled on detach, so a still-pending
     * decelerateSpin starts nothing.
     */
    private ViewAnimation animator;

    public DialogCasino(Context context) {
        super(context);

        // The bound views are used right after super(context), so they must already be bound when
        // the base constructor returns.
        casinoBg.setOnClickListener(DialogCasino::onBackgroundClick);
        casinoCloseBtn.setOnClickListener(this::onCloseClick);
        // The enabled check, the progress bar maximum and the pieces-needed label all use the same
        // 500 threshold; stored progress of 499 leaves play disabled.
        casinoPlayBtn.setEnabled(Settings.getCasinoProgress() >= 500);
        casinoPlayBtn.setOnClickListener(this::onPlayClick);
        casinoBigProgressBar.setMax(500);
        casinoBigProgressBar.setProgress(Settings.getCasinoProgress());
        casinoPiecesNeed.setText(String.valueOf(500));

        loadBoardImage();
    }

    private static void onBackgroundClick(View v) {
        //don't close by background click
    }

    private void onCloseClick(View v) {
        SoundManager.playSound(SoundManager.Sound.TAP);
        // Closing is ignored in states 1 to 3, while the wheel spins or the reward is being
        // revealed, so this button cannot cut the staged callbacks short.
        if (state == 0 || state == 4) {
            dismiss();
        }
    }

    private void onPlayClick(View v) {
        SoundManager.playSound(SoundManager.Sound.TAP);
        startSpin();
    }

    private void startSpin() {
        // The state check makes repeated taps harmless. The stored progress is spent by setting it
        // to 0 as the spin begins, and the button is disabled so the spin cannot be restarted.
        if (state == 0) {
            state = 1;
            Settings.setCasinoProgress(0);
            casinoPlayBtn.setEnabled(false);
            // Runs endless linear 0 to 360 turns every 500 ms; onStart schedules the slowdown, so
            // the fast phase lasts about 2000 ms.
            animator = ViewAnimation.animate(casinoBoard)
                    .duration(500)
                    .interpolator(new LinearInterpolator())
                    .repeatMode(ValueAnimator.RESTART)
                    .repeatCount(ValueAnimator.INFINITE)
                    .rotation(0, 360)
                    .onStart(this::scheduleDecelerate)
                    .start();
            SoundManager.playSound(SoundManager.Sound.CASINO);
            Analytics.log(Analytics.AnalyticsEvent.CasinoSpin);
        }
    }

    private void scheduleDecelerate() {
        casinoBoard.postDelayed(this::decelerateSpin, 2000);
    }

    private void decelerateSpin() {
        state = 2;
        // animator is null only after the dialog detached, and then no slowdown animation is
        // started.
        if (animator != null) {
            animator.cancel();
            // Continues from the current angle by a random extra 360 to 1079 degrees, decelerating
            // over 2000 ms. For example, from 200 with nextInt returning 100 it ends at 660, and
            // its stop callback begins the reveal.
            animator = ViewAnimation.animate(casinoBoard)
                    .duration(2000)
                    .interpolator(new DecelerateInterpolator())
                    .rotation(casinoBoard.getRotation(), casinoBoard.getRotation() + new Random(System.currentTimeMillis()).nextInt(720) + 360f)
                    .onStop(this::scheduleRewardReveal)
                    .start();
        }
    }

    private void scheduleRewardReveal() {
        // State 3 is set when the spin stops, and the gift is read 500 ms later.
        state = 3;
        casinoBoard.postDelayed(this::revealGift, 500);
    }

    private void revealGift() {
        // each gift sector spans 60 degrees of the board
        int angle = (int) ((casinoBoard.getRotation() + 30) % 360);
        // Sectors after the first are counted back from the end of the list. With six gifts, a
        // rotation of 100 gives angle 130, and 130 / 60 = 2 selects item 6 - 2 = 4. Since angle /
        // 60 reaches 5, the index is valid only while the list holds at least five gifts.
        int item = angle < 60
                ? 0
                : (CasinoRewards.getInstance().getGifts().size() - angle / 60);
        CasinoGift reward = CasinoRewards.getInstance().getGifts().get(item);
        casinoRewardTitle.setText(reward.getRewardText());
        casinoGiftIcon.setImageResource(reward.getIcon());

        // The pivots depend on measured sizes and positions, so they are set here after layout
        // rather than in the constructor.
        casinoArrow.setPivotY(
                casinoFrame.getPivotY() + casinoFrame.getHeight() / 4f
        );
        casinoRewardTitle.setPivotX(
                casinoFrame.getX() + casinoFrame.getWidth() / 4f
        );
        casinoRewardTitle.setPivotY(-casinoRewardTitle.getHeight());
        casinoProgressBarBg.setPivotY(casinoProgressBarBg.getHeight());
        casinoPiecesNeed.setPivotY(casinoProgressBarBg.getHeight());

        // Fades out the wheel, the progress area and the play button together; the chosen reward
        // is captured for the next stage.
        animator =
                ViewAnimation.animate(
                        casinoFrame, casinoBoard, casinoArrow, casinoCenter, casinoPiecesNeed,
                        casinoBigProgressBar, casinoProgressBarBg, casinoBigProgressBarMask, casinoPlayBtn
                ).duration(500).alpha(1, 0)
                        .onStop(() -> animateRewardShown(reward))
                        .start();
    }

    private void animateRewardShown(CasinoGift giftMessage) {
        // The layout chosen depends on whether CasinoRewards currently has a premium level, not on
        // the gift's type; both branches end by binding a listener that leads to handleGift.
        Level premiumProduct = CasinoRewards.getInstance().getPremiumProduct();
        if (premiumProduct != null) {
            // The claim button becomes visible as the fade-in starts, but its listener is bound
            // only when the fade ends, so earlier taps do nothing.
            animator = ViewAnimation.animate(casinoFrameReward, casinoGetRewardBtn, casinoGiftIcon, casinoRewardTitle)
                    .duration(500).alpha(0, 1)
                    .onStart(this::showRewardButton)
                    .onStop(() -> bindClaimClick(giftMessage))
                    .start();
        } else {
            animator = ViewAnimation.animate(casinoNoRewardTitle, casinoGetRewardBtn)
                    .duration(500).alpha(0, 1)
                    .onStart(this::showNoRewardState)
                    .onStop(() -> bindGetRewardClick(giftMessage))
                    .start();
        }
    }

    private void showNoRewardState() {
        casinoGetRewardBtn.setText(2131886425);
        casinoGetRewardBtn.setVisibility(View.VISIBLE);
        casinoRewardTitle.setVisibility(View.VISIBLE);
        casinoNoRewardTitle.setVisibility(View.VISIBLE);
    }

    private void showRewardButton() {
        casinoGetRewardBtn.setText(2131886425);
        casinoGetRewardBtn.setVisibility(View.VISIBLE);
        casinoRewardTitle.setVisibility(View.VISIBLE);
    }

    private void bindGetRewardClick(CasinoGift giftMessage) {
        casinoGetRewardBtn.setOnClickListener((v) -> onClaimClick(giftMessage, v));
    }

    private void onClaimClick(CasinoGift giftMessage, View v) {
        SoundManager.playSound(SoundManager.Sound.TAP);
        handleGift(giftMessage);
    }

    private void bindClaimClick(CasinoGift giftMessage) {
        casinoGetRewardBtn.setOnClickListener((v) -> claimReward(giftMessage, v));
    }

    private void claimReward(CasinoGift giftMessage, View v) {
        SoundManager.playSound(SoundManager.Sound.TAP);
        handleGift(giftMessage);
    }

    private void handleGift(CasinoGift giftMessage) {
        // Removing the listener first stops a second tap from claiming the gift twice, and state 4
        // lets the close button dismiss again.
        casinoGetRewardBtn.setOnClickListener(null);
        state = 4;
        switch (giftMessage.getType()) {
            case GEMS: {
                Settings.addUserGems(giftMessage.getItemsCount());
                hideRewardDialog();
                break;
            }
            case PACK: {
                Settings.unlockPackAndNotify(CasinoRewards.getInstance().getPack());
                // The pack's own flag is read from Settings only when the catalogue is built.
                CasinoRewards.getInstance().getPack().setUnlocked(true);
                // UpdateEvent is posted after both the stored and the in-memory unlock, so
                // listeners that refresh from either source see the pack as unlocked.
                EventBus.getDefault().post(new UpdateEvent());
                showUnlockedPack(CasinoRewards.getInstance().getPack());
                break;
            }
            case LOCKED_LEVEL: {
                // The level is copied into a local before reset() runs at the end of this method,
                // so the later onLockedLevelClaimed still receives it.
                final Level level = CasinoRewards.getInstance().getPremiumProduct();

                if (level != null) {
                    LevelRepository.getInstance().unlockLevel(level);
                    EventBus.getDefault().post(new UpdateEvent());

                    ViewAnimation.animate(casinoFrameReward, casinoGetRewardBtn, casinoGiftIcon, casinoRewardTitle)
                            .duration(500).alpha(1, 0)
                            .onStop(() -> onLockedLevelClaimed(level)).start();
                } else {
                    // Without a premium level the gift falls back to gems, and the dialog stays
                    // open in state 4 until the close button is used.
                    Settings.addUserGems(giftMessage.getItemsCount());
                }
                break;
            }

            case NO_ADS: {
                // Ads are turned off until 60 minutes after the moment of the claim.
                Settings.setNoAdsMillis(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60));
                hideRewardDialog();
                break;
            }
        }

        // Runs after every branch; the PACK and LOCKED_LEVEL follow-ups have already received the
        // pack or level they need.
        CasinoRewards.getInstance().reset();
        Analytics.logWithItem(Analytics.AnalyticsEvent.CasinoGetReward, giftMessage.getRewardText());
    }

    private void hideRewardDialog() {
        // Only the button and the no-reward title fade here, and the dialog is dismissed when that
        // fade ends.
        ViewAnimation
                .animate(casinoGetRewardBtn, casinoNoRewardTitle)
                .duration(500)
                .alpha(1, 0)
                .onStop(this::dismiss)
                .start();
    }

    private void onLockedLevelClaimed(Level level) {
        showUnlockedPremiumLevelDialog(level);
    }

    private void showUnlockedPremiumLevelDialog(@NonNull Level level) {
        Context context = getContext();
        // No follow-up dialog is shown while the host activity is finishing. This dialog then
        // stays open for the close button, which works in state 4.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        Dialog dialog = new UnlockedPremiumLevelDialog(context, level);
        // Closing the follow-up dialog also dismisses this one.
        dialog.setOnDismissListener(this::onUnlockedLevelDismissed);
        dialog.show();
    }

    private void showUnlockedPack(Pack pack) {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        Dialog dialog = new UnlockedPackDialog(context, pack);
        dialog.setOnDismissListener(this::onUnlockedPackDismissed);
        dialog.show();
    }

    private void onUnlockedLevelDismissed(DialogInterface dialog) {
        dismiss();
    }

    private void onUnlockedPackDismissed(DialogInterface dialog) {
        dismiss();
    }

    private void loadBoardImage() {
        ImageLoader.loadResource(CasinoRewards.getInstance().getIconRes(), casinoBoard);
    }

    @Override
    protected int getLayoutId() {
        return 2131558479;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the stored stage animation, and nulling the field stops a still-pending
        // decelerateSpin from starting another.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;

        super.onDetachedFromWindow();
    }
}
