/*
 * Assigns the views from the level_view layout to the package-visible fields of LevelView, and
 * clears those fields again. The constructor runs from ButterKnife.bind(this) in LevelView.init,
 * once the layout is inflated, so every field is set before setLevel or an event handler can use
 * it.
 */
package com.jalsario.jigsaw.puzzle.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class LevelView_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; null after the first unbind.
   */
  private LevelView target;

  @UiThread
  public LevelView_ViewBinding(LevelView target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.premiumLabelBg = Utils.findRequiredViewAsType(source, R.id.premium_label_bg, "field 'premiumLabelBg'", ImageView.class);
    target.gemsBg = Utils.findRequiredViewAsType(source, R.id.gems_bg, "field 'gemsBg'", ImageView.class);
    target.gemsBg2 = Utils.findRequiredViewAsType(source, R.id.gems_bg2, "field 'gemsBg2'", ImageView.class);
    target.unlockGemsCount = Utils.findRequiredViewAsType(source, R.id.unlock_gems_count, "field 'unlockGemsCount'", TextView.class);
    target.piecesBg = Utils.findRequiredViewAsType(source, R.id.pieces_bg, "field 'piecesBg'", ImageView.class);
    target.piecesCount = Utils.findRequiredViewAsType(source, R.id.pieces_count, "field 'piecesCount'", TextView.class);
    target.newLabelBg = Utils.findRequiredViewAsType(source, R.id.new_label_bg, "field 'newLabelBg'", ImageView.class);
    target.newLabelBg2 = Utils.findRequiredViewAsType(source, R.id.new_label_bg_2, "field 'newLabelBg2'", ImageView.class);
    target.videoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'videoBg'", ImageView.class);
    target.videoBg2 = Utils.findRequiredViewAsType(source, R.id.video_bg_2, "field 'videoBg2'", ImageView.class);
    target.videoUnlockCount = Utils.findRequiredViewAsType(source, R.id.video_unlock_count, "field 'videoUnlockCount'", TextView.class);
    target.imageViewBackground = Utils.findRequiredViewAsType(source, R.id.image_view_background, "field 'imageViewBackground'", ImageView.class);
    target.imageViewForeground = Utils.findRequiredViewAsType(source, R.id.image_view_foreground, "field 'imageViewForeground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelView target = this.target;
    // Guards against clearing twice: the first call nulls target, so any later call throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any LevelView method that touches a view field would fail with a
    // NullPointerException, so unbind must come only after the card is no longer drawn or sent
    // events.
    target.background = null;
    target.premiumLabelBg = null;
    target.gemsBg = null;
    target.gemsBg2 = null;
    target.unlockGemsCount = null;
    target.piecesBg = null;
    target.piecesCount = null;
    target.newLabelBg = null;
    target.newLabelBg2 = null;
    target.videoBg = null;
    target.videoBg2 = null;
    target.videoUnlockCount = null;
    target.imageViewBackground = null;
    target.imageViewForeground = null;
  }
}
