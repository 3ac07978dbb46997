/*
 * Binds each view field of a PackDelegate.PackViewHolder to the matching child of the item view,
 * and later releases those views. The constructor looks up every view by its id on the source view
 * and casts it to the field's type. unbind drops the holder reference and sets each field back to
 * null. Because unbind throws once the holder reference is gone, it may run only once per binding.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class PackDelegate$PackViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is null once unbind has run, which marks the binding as
   * cleared.
   */
  private PackDelegate.PackViewHolder target;

  @UiThread
  public PackDelegate$PackViewHolder_ViewBinding(PackDelegate.PackViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the source view
    // or the view has another type, so the layout must contain all thirteen ids.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.labelBg = Utils.findRequiredViewAsType(source, R.id.label_bg, "field 'labelBg'", ViewGroup.class);
    target.labelHeaderBg = Utils.findRequiredViewAsType(source, R.id.label_header_bg, "field 'labelHeaderBg'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.levelsLabel = Utils.findRequiredViewAsType(source, R.id.levels_lbl, "field 'levelsLabel'", TextView.class);
    target.btnsRoot = Utils.findRequiredViewAsType(source, R.id.buttons_root, "field 'btnsRoot'", ViewGroup.class);
    target.buyPremiumBtn = Utils.findRequiredViewAsType(source, R.id.buy_premium_btn, "field 'buyPremiumBtn'", ImageView.class);
    target.buyPrice = Utils.findRequiredViewAsType(source, R.id.buy_price_lbl, "field 'buyPrice'", TextView.class);
    target.freeLabel = Utils.findRequiredViewAsType(source, R.id.free_lbl, "field 'freeLabel'", TextView.class);
    target.gemsBuyBtn = Utils.findRequiredViewAsType(source, R.id.gem_buy_lyt, "field 'gemsBuyBtn'", ViewGroup.class);
    target.gem = Utils.findRequiredViewAsType(source, R.id.gem, "field 'gem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pack_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.pack_progress_txt, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    PackDelegate.PackViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as spent even while its views are being
    // released.
    this.target = null;

    // Nulling the fields releases the holder's references to the bound views.
    target.background = null;
    target.labelBg = null;
    target.labelHeaderBg = null;
    target.title = null;
    target.levelsLabel = null;
    target.btnsRoot = null;
    target.buyPremiumBtn = null;
    target.buyPrice = null;
    target.freeLabel = null;
    target.gemsBuyBtn = null;
    target.gem = null;
    target.progressBar = null;
    target.progressText = null;
  }
}
