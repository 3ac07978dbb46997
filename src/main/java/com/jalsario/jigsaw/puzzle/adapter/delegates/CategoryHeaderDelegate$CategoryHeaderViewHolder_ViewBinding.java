package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import binding.ButterKnifeUtils;

/**
 * Binds the header holder; both views are required in item_category_header.
 */
public class CategoryHeaderDelegate$CategoryHeaderViewHolder_ViewBinding implements Unbinder {
  private CategoryHeaderDelegate.CategoryHeaderViewHolder target;

  @UiThread
  public CategoryHeaderDelegate$CategoryHeaderViewHolder_ViewBinding(
      CategoryHeaderDelegate.CategoryHeaderViewHolder target, View source) {
    this.target = target;

    target.image = ButterKnifeUtils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // Same raw numeric title id as in the layout; renumbered resources break this binding.
    target.title = ButterKnifeUtils.findRequiredViewAsType(source, 2131362029, "field 'title'", TextView.class);
  }
}
