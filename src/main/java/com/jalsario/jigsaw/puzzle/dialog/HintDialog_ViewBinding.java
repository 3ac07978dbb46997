/*
 * Binds the hint dialog's preview image and attaches onRootClick to two views, root_center and
 * root, so a tap on either dismisses the dialog. The binding holds both views only for unbind,
 * which removes both listeners and cannot be repeated.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class HintDialog_ViewBinding implements Unbinder {
  private HintDialog target;

  private View rootCenterView;

  private View rootView;

  @UiThread
  public HintDialog_ViewBinding(HintDialog target, View source) {
    this.target = target;

    View view;
    // The image must be bound here because the dialog's constructor reads its layout params right
    // away and casts them to ConstraintLayout.LayoutParams.
    target.image = Utils.findRequiredViewAsType(source, 2131362254, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root_center, "method 'onRootClick'");
    rootCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClick();
      }
    });
    // Reusing the local view variable loses nothing, since rootCenterView already holds the first
    // view.
    view = Utils.findRequiredView(source, R.id.root, "method 'onRootClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootCenterView.setOnClickListener(null);
    rootCenterView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
