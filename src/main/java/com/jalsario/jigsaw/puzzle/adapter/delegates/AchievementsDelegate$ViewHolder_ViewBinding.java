package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.media.R;

import butterknife.Unbinder;

import binding.ButterKnifeUtils;

/**
 * Binds ViewHolder fields; every view is required, so a missing id fails when the holder is
 * created.
 */
public class AchievementsDelegate$ViewHolder_ViewBinding implements Unbinder {
  private AchievementsDelegate.ViewHolder target;

  @UiThread
  public AchievementsDelegate$ViewHolder_ViewBinding(AchievementsDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // title and icon ids come from the androidx.media R class, while the other two come from the
    // app's R; all four must resolve in item_achievement.
    target.title = ButterKnifeUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.lockedBg = ButterKnifeUtils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.locked_bg, "field 'lockedBg'", ImageView.class);
    target.iconBg = ButterKnifeUtils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.icon_bg, "field 'iconBg'", ImageView.class);
    target.icon = ButterKnifeUtils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }
}
