/*
 * Fills the achievement dialog's five view fields and hooks its OK button to onOkClick. Every
 * lookup happens in the constructor and throws if its id is absent or the widget has the wrong
 * type, so the dialog's constructor can use the fields right after binding. unbind removes only
 * the OK listener; the fields set on the dialog keep their views.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.media.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DialogNewAchievement_ViewBinding implements Unbinder {
  private DialogNewAchievement target;

  private View okView;

  @UiThread
  public DialogNewAchievement_ViewBinding(DialogNewAchievement target, View source) {
    this.target = target;

    View view;
    // The title id comes from the androidx.media R class imported at the top, the same id the
    // dialog's @BindView names. The other ids are spelled with the app's own R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.description, "field 'description'", TextView.class);
    target.imageBg = Utils.findRequiredViewAsType(source, 2131362268, "field 'imageBg'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.image, "field 'image'", ImageView.class);
    target.progressText = Utils.findRequiredViewAsType(source, com.jalsario.jigsaw.puzzle.R.id.progress, "field 'progressText'", TextView.class);
    // The OK button is not stored on the dialog. The binding keeps it in okView only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, 2131362616, "method 'onOkClick'");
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
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
