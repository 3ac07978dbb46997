/*
 * Shows the parts reward after a win. The gem counter animates from the stored total up by the
 * reward, twenty gem images fly from the chest to the counter, and a progress bar fills by the
 * same amount. The constructor credits the gems in Settings at once and then drives timed steps
 * through posts on userGems: the flight starts 700 ms later, each gem launch is posted 100 ms
 * after the previous one, and the dialog dismisses itself about a second after the last launch.
 * Back press cannot cancel it; closeBtn dismisses it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;

import animation.ViewAnimation;
import app.achievements.Settings;

import java.util.List;
import java.util.Random;

public class WinPartsDialog extends BaseDialog {
  @BindView(R.id.partsCount)
  TextView partsCount;
  @BindView(R.id.userGems)
  TextView userGems;
  @BindView(R.id.chest)
  View chest;
  @BindView(R.id.closeBtn)
  View closeBtn;
  @BindViews({R.id.gem_1, R.id.gem_2, R.id.gem_3, R.id.gem_4})
  List<ImageView> animatedImages;
  @BindView(R.id.gemsGroup)
  Group gemsGroup;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;

  /**
   * Gem total read before addUserGems runs, used as the counter's start value.
   */
  private final int userGemsCount;
  private final Random random;

  public WinPartsDialog(Context context, int points) {
    super(context);

    setCancelable(false);

    userGemsCount = Settings.getUserGemsCount();
    random = new Random(System.currentTimeMillis());

    userGems.setText(String.valueOf(userGemsCount));
    partsCount.setText(String.valueOf(points));

    userGems.postDelayed(() -> startRewardAnimation(points), 700);
    // Stored immediately, so the reward is kept even if the dialog closes before the animation
    // ends.
    Settings.addUserGems(points);

    progressBar.setMax(500);
    // The bar starts at the stored progress minus this reward and animates up by the reward after
    // 1 s. For example, progress 320 and points 30 show 290 rising to 320 over 500 ms. The start
    // value is read back from the bar, which clamps it into 0..500.
    progressBar.setProgress(Settings.getCasinoProgress() - points);
    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progressBar.getProgress() + points);
    animation.setStartDelay(1000);
    animation.setDuration(500);
    animation.setInterpolator(new AccelerateInterpolator());
    animation.start();
  }

  /**
   * Each launch is posted 100 ms after the previous one, so twenty gems take about 2 s to launch.
   */
  private void scheduleParticle(int x, int y, int targetX, int targetY, int index, int current, int max) {
    userGems.postDelayed(() -> animateParticle(
        x, y, index, targetX, targetY, current, max), 100);
  }

  private void hideImage(int i) {
    animatedImages.get(i).setAlpha(0);
  }

  private void hideGemsAndDismiss() {
    gemsGroup.setVisibility(View.GONE);
    userGems.postDelayed(() -> dismiss(), 500);
  }

  private void animateParticle(int x, int y, int i, int targetX, int targetY, int current, int max) {
    int startX;
    int startY;
    // Before layout the chest has zero size, and Random.nextInt(0) would throw, so a quarter of
    // the screen size is used as the spread instead; the chest-size offsets are then zero.
    if (chest.getWidth() == 0 || chest.getHeight() == 0) {
      DisplayMetrics displayMetrics = App.getInstance().getResources().getDisplayMetrics();
      startX = random.nextInt(displayMetrics.widthPixels / 4) + x - chest.getWidth() / 2;
      startY = random.nextInt(displayMetrics.heightPixels / 4) + y - chest.getHeight() / 2;
    } else {
      // The start point is random within the chest's size around the centre x, y. For example, a
      // 200 px wide chest gives startX from x-100 to x+99.
      startX = random.nextInt(chest.getWidth()) + x - chest.getWidth() / 2;
      startY = random.nextInt(chest.getHeight()) + y - chest.getHeight() / 2;
    }
    animatedImages.get(i).setX(startX);
    animatedImages.get(i).setY(startY);
    animatedImages.get(i).setAlpha(1);

    ViewAnimation.animate(animatedImages.get(i))
        .toX(targetX)
        .toY(targetY)
        .scale(1, 1)
        .interpolator(new LinearInterpolator())
        .onStop(() -> hideImage(i))
        .duration(animatedImages.size() * 100)
        .start();

    // current counts launches from 1 to max while the image index wraps 0,1,2,3,0, so the four
    // views are reused for all twenty gems.
    if (current < max) {
      int nextI = i + 1;
      scheduleParticle(x, y, targetX, targetY, nextI >= animatedImages.size() ? 0 : nextI, current + 1, max);
    } else {
      // After the last launch, 500 ms are left for gems still in flight. The group is then hidden
      // and, 500 ms later, the dialog closes.
      userGems.postDelayed(() -> {
        hideGemsAndDismiss();
      }, 500);
    }
  }

  private void updateGemCount(ValueAnimator valueAnimator) {
    userGems.setText(String.valueOf(valueAnimator.getAnimatedValue()));
  }

  private void startRewardAnimation(int coins) {
    // The target is the first gem image's screen position, shifted right by a quarter of its
    // width.
    int[] imgCoords = new int[2];
    animatedImages.get(0).getLocationOnScreen(imgCoords);
    int targetX = imgCoords[0] + (animatedImages.get(0).getWidth() / 4);
    int targetY = imgCoords[1];

    int[] coords = new int[2];
    chest.getLocationOnScreen(coords);
    // This start point centres a gem image on the chest.
    int x = coords[0] + chest.getWidth() / 2 - (animatedImages.get(0).getWidth() / 2);
    int y = coords[1] + chest.getHeight() / 2 - (animatedImages.get(0).getHeight() / 2);

    gemsGroup.setVisibility(View.VISIBLE);
    int animatedCount = 20;
    scheduleParticle(x, y, targetX, targetY, 0, 1, animatedCount);

    // The counter starts 100 ms after the flight and runs for 2 s, so it ends at about the time
    // the last gem is launched.
    ValueAnimator animator = ValueAnimator.ofInt(userGemsCount, userGemsCount + coins);
    animator.setDuration(2000);
    animator.setStartDelay(100);
    animator.addUpdateListener(this::updateGemCount);
    animator.start();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_win_parts;
  }

  /**
   * Bound to closeBtn by the view binding.
   */
  @OnClick
  void onRootClick() {
    dismiss();
  }
}
