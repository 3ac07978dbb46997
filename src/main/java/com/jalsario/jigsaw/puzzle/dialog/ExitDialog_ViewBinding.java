/*
 * Connects the exit dialog's exit and no buttons to onExitClick and onNoClick through debounced
 * listeners. Neither button is stored on the dialog. The binding keeps both so unbind can detach
 * them, and a second unbind throws.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class ExitDialog_ViewBinding implements Unbinder {
  private ExitDialog target;

  private View exitView;

  private View noView;

  @UiThread
  public ExitDialog_ViewBinding(ExitDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.exit_button, "method 'onExitClick'");
    exitView = view;
    // The debouncing listener drops a repeat tap that arrives before the main thread re-enables
    // clicks, so a quick double tap on exit reports confirmation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_button, "method 'onNoClick'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    exitView.setOnClickListener(null);
    exitView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
