/*
 * Connects the loading overlay view to the dialog's empty tap handler. The constructor finds the
 * view under the given root and installs a debounced click listener. unbind later removes that
 * listener, and the binding keeps the view only so unbind can reach it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class DialogLoading_ViewBinding implements Unbinder {
  private DialogLoading target;

  private View loadingView;

  @UiThread
  public DialogLoading_ViewBinding(DialogLoading target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so a layout without it fails
    // when the dialog is bound rather than at the first tap.
    view = Utils.findRequiredView(source, R.id.loading_view, "method 'onLoadingClick'");
    loadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes any second unbind call fail here, before it touches views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loadingView.setOnClickListener(null);
    loadingView = null;
  }
}
