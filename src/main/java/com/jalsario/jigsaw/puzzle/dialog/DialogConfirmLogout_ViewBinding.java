/*
 * Finds DialogConfirmLogout's confirm and no buttons by id and routes their debounced clicks to
 * onConfirmClick and onNoClick; unbind removes both listeners.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DialogConfirmLogout_ViewBinding implements Unbinder {
  private DialogConfirmLogout target;

  /**
   * These views are kept only so unbind can detach their listeners later.
   */
  private View view2131362143;

  private View view2131362604;

  @UiThread
  public DialogConfirmLogout_ViewBinding(final DialogConfirmLogout target, View source) {
    this.target = target;

    View view;
    // If either button is missing from the layout, binding fails with the quoted method
    // description.
    view = Utils.findRequiredView(source, 2131362143, "method 'onConfirmClick'");
    view2131362143 = view;
    // Clicks go through DebouncingOnClickListener. Each listener holds the dialog through the
    // captured target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, 2131362604, "method 'onNoClick'");
    view2131362604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogConfirmLogout target = this.target;
    // unbind may run only once; it touches no dialog fields, because only click listeners were
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362604.setOnClickListener(null);
    view2131362604 = null;
  }
}
