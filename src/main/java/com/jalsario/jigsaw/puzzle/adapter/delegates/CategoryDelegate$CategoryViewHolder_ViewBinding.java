/*
 * ButterKnife view binding for CategoryDelegate.CategoryViewHolder. It finds the header image,
 * title and more views, and collects the preview LevelViews into the previews list in the order
 * level1, level2, level3. unbind clears all four fields and throws if the bindings were already
 * cleared.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.view.LevelView;

import butterknife.internal.Utils;

public class CategoryDelegate$CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryDelegate.CategoryViewHolder target;

  @UiThread
  public CategoryDelegate$CategoryViewHolder_ViewBinding(CategoryDelegate.CategoryViewHolder target,
      View source) {
    this.target = target;

    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, 2131362029, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    // listFilteringNull drops null entries, but each lookup here is required and throws on a
    // missing view, so previews always ends up with three elements in id order.
    target.previews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.level1, "field 'previews'", LevelView.class), Utils.findRequiredViewAsType(source, R.id.level2, "field 'previews'", LevelView.class), Utils.findRequiredViewAsType(source, R.id.level3, "field 'previews'", LevelView.class));
  }

  @Override
  public void unbind() {
    CategoryDelegate.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImage = null;
    target.title = null;
    target.more = null;
    target.previews = null;
  }
}
