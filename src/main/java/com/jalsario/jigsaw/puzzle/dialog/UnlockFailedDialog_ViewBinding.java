/*
 * Binds the unlock-failed dialog's background and preview images and connects its OK button to
 * onOkClick. It throws at construction if any of the three ids is absent or an image is not an
 * ImageView. unbind detaches the OK listener and may run once.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class UnlockFailedDialog_ViewBinding implements Unbinder {
  private UnlockFailedDialog target;

  private View okView;

  @UiThread
  public UnlockFailedDialog_ViewBinding(UnlockFailedDialog target, View source) {
    this.target = target;

    View view;
    // Both images must be bound here because the dialog's constructor loads into them straight
    // after binding.
    target.imageBg = Utils.findRequiredViewAsType(source, 2131362939, "field 'imageBg'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, 2131362938, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, 2131362940, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
