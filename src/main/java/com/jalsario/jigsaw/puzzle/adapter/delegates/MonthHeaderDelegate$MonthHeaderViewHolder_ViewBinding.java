/*
 * ButterKnife view binding for MonthHeaderDelegate.MonthHeaderViewHolder. It finds the required
 * image and title views and stores them in the holder. unbind sets both to null and throws if the
 * bindings were already cleared.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class MonthHeaderDelegate$MonthHeaderViewHolder_ViewBinding implements Unbinder {
  private MonthHeaderDelegate.MonthHeaderViewHolder target;

  @UiThread
  public MonthHeaderDelegate$MonthHeaderViewHolder_ViewBinding(
      MonthHeaderDelegate.MonthHeaderViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // Throws at binding time if the layout lacks a TextView with this id.
    target.title = Utils.findRequiredViewAsType(source, 2131362029, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthHeaderDelegate.MonthHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
