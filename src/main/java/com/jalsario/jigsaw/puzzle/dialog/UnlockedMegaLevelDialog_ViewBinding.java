/*
 * Connects UnlockedMegaLevelDialog to its inflated views. The constructor looks up the two image
 * views by id, stores them in the dialog's fields, and routes clicks on okButtonGlow to onOkClick.
 * unbind reverses this and works only once.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class UnlockedMegaLevelDialog_ViewBinding implements Unbinder {
  private UnlockedMegaLevelDialog target;

  private View okButtonView;

  @UiThread
  public UnlockedMegaLevelDialog_ViewBinding(final UnlockedMegaLevelDialog target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id or the view is not an ImageView, so a layout
    // mismatch fails here rather than later.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.imageBg, "field 'imageBg'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.okButtonGlow, "method 'onOkClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockedMegaLevelDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBg = null;
    target.image = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
