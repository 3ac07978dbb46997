/*
 * Binds WinPartsDialog's fields to the views of its layout and wires closeBtn to onRootClick
 * through a debounced listener; unbind() clears the fields and the listener and throws if called
 * twice. Each lookup is required, so a missing id or a wrong view type fails at bind time with the
 * quoted description.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class WinPartsDialog_ViewBinding implements Unbinder {
  private WinPartsDialog target;

  private View view2131362967;

  @UiThread
  public WinPartsDialog_ViewBinding(WinPartsDialog target, View source) {
    this.target = target;

    View view;
    target.partsCount = Utils.findRequiredViewAsType(source, R.id.partsCount, "field 'partsCount'", TextView.class);
    target.userGems = Utils.findRequiredViewAsType(source, R.id.userGems, "field 'userGems'", TextView.class);
    // The dialog only needs chest's size and screen position, so it stays an untyped View.
    target.chest = Utils.findRequiredView(source, R.id.chest, "field 'chest'");
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onRootClick'");
    target.closeBtn = view;
    view2131362967 = view;
    // The debounced listener drops a repeat tap that arrives before the first is handled, so quick
    // repeat taps call onRootClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClick();
      }
    });
    target.gemsGroup = Utils.findRequiredViewAsType(source, R.id.gemsGroup, "field 'gemsGroup'", Group.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The order gem_1 to gem_4 sets the indexes 0 to 3 that the dialog's particle loop cycles
    // through. The list size of 4 also sets the flight duration.
    target.animatedImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.gem_1, "field 'animatedImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.gem_2, "field 'animatedImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.gem_3, "field 'animatedImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.gem_4, "field 'animatedImages'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    WinPartsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.partsCount = null;
    target.userGems = null;
    target.chest = null;
    target.closeBtn = null;
    target.gemsGroup = null;
    target.progressBar = null;
    target.animatedImages = null;

    // The listener holds the dialog through target, so it is removed with the fields.
    view2131362967.setOnClickListener(null);
    view2131362967 = null;
  }
}
