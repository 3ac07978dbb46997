package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.ButterKnifeUtils;
import binding.DebouncedClickListener;

import com.jalsario.jigsaw.puzzle.R;

/**
 * Fills the four price and timer fields and wires the buy and close taps. Any missing id throws at
 * bind time.
 */
public class DialogPremiumDiscount_ViewBinding implements Unbinder {
  private DialogPremiumDiscount target;

  private View buyView;

  private View closeView;

  @UiThread
  public DialogPremiumDiscount_ViewBinding(DialogPremiumDiscount target, View source) {
    this.target = target;

    View view;
    target.discountPercent = ButterKnifeUtils.findRequiredViewAsType(source, R.id.discount, "field 'discountPercent'", TextView.class);
    target.discountPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.btn_price, "field 'discountPrice'", TextView.class);
    target.regularPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.product_price, "field 'regularPrice'", TextView.class);
    target.timer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // The buy button's id is buy_btn, not btn_price. btn_price is only the text showing the
    // discounted price.
    view = ButterKnifeUtils.findRequiredView(source, R.id.buy_btn, "method 'onBuyClick'");
    buyView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
    view = ButterKnifeUtils.findRequiredView(source, 2131362048, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second unbind. Only the two click listeners are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buyView.setOnClickListener(null);
    buyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
