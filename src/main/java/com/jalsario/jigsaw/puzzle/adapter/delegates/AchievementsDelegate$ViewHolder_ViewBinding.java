/*
 * ButterKnife view binding for AchievementsDelegate.ViewHolder. The constructor looks up four
 * required views in the item layout and stores them in the holder's fields, and unbind sets those
 * fields back to null.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.media.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class AchievementsDelegate$ViewHolder_ViewBinding implements Unbinder {
  private AchievementsDelegate.ViewHolder target;

  @UiThread
  public AchievementsDelegate$ViewHolder_ViewBinding(AchievementsDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when source has no view with the id or the view has a
    // different type, so the layout must contain all four views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.lockedBg = Utils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.locked_bg, "field 'lockedBg'", ImageView.class);
    target.iconBg = Utils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.icon_bg, "field 'iconBg'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AchievementsDelegate.ViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.lockedBg = null;
    target.iconBg = null;
    target.icon = null;
  }
}
