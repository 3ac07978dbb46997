/*
 * Looks up by resource id each of the sixteen views that DialogCasino uses, stores them in its
 * fields, and clears them again on unbind. Every view is required, and a missing one makes binding
 * fail with the quoted field description.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DialogCasino_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  private DialogCasino target;

  @UiThread
  public DialogCasino_ViewBinding(DialogCasino target, View source) {
    this.target = target;

    // Fields declared as plain View use findRequiredView. Fields typed as TextView, ImageView or
    // ProgressBar use findRequiredViewAsType, which also casts and reports a wrong type with the
    // same description.
    target.casinoBg = Utils.findRequiredView(source, 2131362003, "field 'casinoBg'");
    target.casinoCloseBtn = Utils.findRequiredView(source, 2131362008, "field 'casinoCloseBtn'");
    target.casinoPlayBtn = Utils.findRequiredViewAsType(source, 2131362016, "field 'casinoPlayBtn'", TextView.class);
    target.casinoGetRewardBtn = Utils.findRequiredViewAsType(source, 2131362012, "field 'casinoGetRewardBtn'", TextView.class);
    target.casinoFrame = Utils.findRequiredView(source, 2131362010, "field 'casinoFrame'");
    target.casinoFrameReward = Utils.findRequiredView(source, 2131362011, "field 'casinoFrameReward'");
    target.casinoBigProgressBar = Utils.findRequiredViewAsType(source, 2131362004, "field 'casinoBigProgressBar'", ProgressBar.class);
    target.casinoBigProgressBarMask = Utils.findRequiredView(source, 2131362005, "field 'casinoBigProgressBarMask'");
    target.casinoProgressBarBg = Utils.findRequiredView(source, 2131362018, "field 'casinoProgressBarBg'");
    target.casinoArrow = Utils.findRequiredView(source, 2131362002, "field 'casinoArrow'");
    target.casinoCenter = Utils.findRequiredView(source, 2131362007, "field 'casinoCenter'");
    target.casinoBoard = Utils.findRequiredViewAsType(source, 2131362006, "field 'casinoBoard'", ImageView.class);
    target.casinoGiftIcon = Utils.findRequiredViewAsType(source, 2131362013, "field 'casinoGiftIcon'", ImageView.class);
    target.casinoRewardTitle = Utils.findRequiredViewAsType(source, 2131362019, "field 'casinoRewardTitle'", TextView.class);
    target.casinoNoRewardTitle = Utils.findRequiredView(source, 2131362014, "field 'casinoNoRewardTitle'");
    target.casinoPiecesNeed = Utils.findRequiredViewAsType(source, 2131362015, "field 'casinoPiecesNeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCasino target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views, so any DialogCasino code that
    // runs afterwards would meet null fields.
    target.casinoBg = null;
    target.casinoCloseBtn = null;
    target.casinoPlayBtn = null;
    target.casinoGetRewardBtn = null;
    target.casinoFrame = null;
    target.casinoFrameReward = null;
    target.casinoBigProgressBar = null;
    target.casinoBigProgressBarMask = null;
    target.casinoProgressBarBg = null;
    target.casinoArrow = null;
    target.casinoCenter = null;
    target.casinoBoard = null;
    target.casinoGiftIcon = null;
    target.casinoRewardTitle = null;
    target.casinoNoRewardTitle = null;
    target.casinoPiecesNeed = null;
  }
}
