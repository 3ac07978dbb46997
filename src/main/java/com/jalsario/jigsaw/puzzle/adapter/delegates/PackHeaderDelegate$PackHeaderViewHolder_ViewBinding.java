/*
 * Binds the title view of a PackHeaderDelegate.PackHeaderViewHolder from the item view and clears
 * it on unbind; a second unbind throws because the target is already null.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class PackHeaderDelegate$PackHeaderViewHolder_ViewBinding implements Unbinder {
  private PackHeaderDelegate.PackHeaderViewHolder target;

  @UiThread
  public PackHeaderDelegate$PackHeaderViewHolder_ViewBinding(PackHeaderDelegate.PackHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the source view has no TextView with this id.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    PackHeaderDelegate.PackHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
