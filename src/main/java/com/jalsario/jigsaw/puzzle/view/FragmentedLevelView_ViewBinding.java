/*
 * Assigns the views from the fragmented_level_view layout to the package-visible fields of
 * FragmentedLevelView, and clears those fields again. The constructor runs when
 * ButterKnife.bind(this) is called in FragmentedLevelView.init, after the layout has been inflated
 * into the view.
 */
package com.jalsario.jigsaw.puzzle.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentedLevelView_ViewBinding implements Unbinder {
  /**
   * Held only to be cleared by unbind; null once unbind has run.
   */
  private FragmentedLevelView target;

  @UiThread
  public FragmentedLevelView_ViewBinding(FragmentedLevelView target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.piecesBg = Utils.findRequiredViewAsType(source, R.id.pieces_bg, "field 'piecesBg'", ImageView.class);
    target.piecesCount = Utils.findRequiredViewAsType(source, R.id.pieces_count, "field 'piecesCount'", TextView.class);
    target.imageViewBackground = Utils.findRequiredViewAsType(source, R.id.image_view_background, "field 'imageViewBackground'", ImageView.class);
    target.imageViewForeground = Utils.findRequiredViewAsType(source, R.id.image_view_foreground, "field 'imageViewForeground'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
    // lockBg is declared as a plain View, so no cast is needed.
    target.lockBg = Utils.findRequiredView(source, R.id.lock_bg, "field 'lockBg'");
    target.timerRoot = Utils.findRequiredViewAsType(source, R.id.timer_root, "field 'timerRoot'", ViewGroup.class);
    target.timerBg = Utils.findRequiredViewAsType(source, R.id.timer_bg, "field 'timerBg'", ImageView.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timerText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentedLevelView target = this.target;
    // A second unbind call throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the FragmentedLevelView object is
    // still referenced.
    target.background = null;
    target.piecesBg = null;
    target.piecesCount = null;
    target.imageViewBackground = null;
    target.imageViewForeground = null;
    target.lock = null;
    target.lockBg = null;
    target.timerRoot = null;
    target.timerBg = null;
    target.timerText = null;
  }
}
