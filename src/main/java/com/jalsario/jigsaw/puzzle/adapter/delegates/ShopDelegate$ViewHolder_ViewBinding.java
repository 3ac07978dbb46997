/*
 * Binds the seven view fields of a ShopDelegate.ViewHolder to children of the item view and
 * releases them on unbind. Each lookup by id throws when the view is absent or has another type.
 * unbind nulls target first and throws if target is already null, so it may run only once.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class ShopDelegate$ViewHolder_ViewBinding implements Unbinder {
  private ShopDelegate.ViewHolder target;

  @UiThread
  public ShopDelegate$ViewHolder_ViewBinding(ShopDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each field is found independently by its own id, so the order of these lookups does not
    // matter.
    target.itemsCount = Utils.findRequiredViewAsType(source, R.id.shop_item_count_txt, "field 'itemsCount'", TextView.class);
    target.buyBtn = Utils.findRequiredViewAsType(source, R.id.shop_buy_txt, "field 'buyBtn'", TextView.class);
    target.gemIcon = Utils.findRequiredViewAsType(source, R.id.shop_item_gem, "field 'gemIcon'", ImageView.class);
    target.itemPopularBg = Utils.findRequiredViewAsType(source, R.id.shop_item_popular_bg, "field 'itemPopularBg'", ImageView.class);
    target.itemPopularText = Utils.findRequiredViewAsType(source, R.id.shop_item_popular_txt, "field 'itemPopularText'", TextView.class);
    target.itemBestBg = Utils.findRequiredViewAsType(source, R.id.shop_item_best_bg, "field 'itemBestBg'", ImageView.class);
    target.itemBestText = Utils.findRequiredViewAsType(source, R.id.shop_item_best_txt, "field 'itemBestText'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the holder's references to the bound views.
    target.itemsCount = null;
    target.buyBtn = null;
    target.gemIcon = null;
    target.itemPopularBg = null;
    target.itemPopularText = null;
    target.itemBestBg = null;
    target.itemBestText = null;
  }
}
