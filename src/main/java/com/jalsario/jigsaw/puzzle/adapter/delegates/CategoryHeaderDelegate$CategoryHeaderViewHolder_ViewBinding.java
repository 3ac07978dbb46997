/*
 * ButterKnife view binding for CategoryHeaderDelegate.CategoryHeaderViewHolder. It looks up the
 * required image and title views in the header layout. unbind sets both fields to null and throws
 * if called a second time.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class CategoryHeaderDelegate$CategoryHeaderViewHolder_ViewBinding implements Unbinder {
  private CategoryHeaderDelegate.CategoryHeaderViewHolder target;

  @UiThread
  public CategoryHeaderDelegate$CategoryHeaderViewHolder_ViewBinding(
      CategoryHeaderDelegate.CategoryHeaderViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // Uses the same numeric id as the holder's @BindView on title, and throws if the layout does
    // not contain it.
    target.title = Utils.findRequiredViewAsType(source, 2131362029, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryHeaderDelegate.CategoryHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
