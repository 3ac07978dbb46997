/*
 * Binds the policy dialog's message view and connects its OK button to onOkClick, throwing at
 * construction if either id is absent. The button reference is kept only so unbind can remove its
 * listener, and unbind may be called once.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class DialogPrivacyPolicy_ViewBinding implements Unbinder {
  private DialogPrivacyPolicy target;

  private View okView;

  @UiThread
  public DialogPrivacyPolicy_ViewBinding(DialogPrivacyPolicy target, View source) {
    this.target = target;

    View view;
    // This field must be bound here because the dialog's constructor sets its movement method
    // straight after binding.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, 2131362103, "method 'onOkClick'");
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
