/*
 * Binds the discount dialog's four text views and its buy and close buttons. Every lookup runs in
 * the constructor and throws if its id is missing or the view is not a TextView. unbind detaches
 * the two click listeners and refuses to run a second time.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class DialogPremiumDiscount_ViewBinding implements Unbinder {
  private DialogPremiumDiscount target;

  private View buyView;

  private View closeView;

  @UiThread
  public DialogPremiumDiscount_ViewBinding(DialogPremiumDiscount target, View source) {
    this.target = target;

    View view;
    // These fields must be set before DialogPremiumDiscount's constructor passes them to
    // DiscountHelper.showPrices and sets the percent text.
    target.discountPercent = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountPercent'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.btn_price, "field 'discountPrice'", TextView.class);
    target.regularPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'regularPrice'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // The local view variable is reused for each button. buyView and closeView keep the references
    // that unbind needs.
    view = Utils.findRequiredView(source, R.id.buy_btn, "method 'onBuyClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
    view = Utils.findRequiredView(source, 2131362048, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a repeated unbind throw instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buyView.setOnClickListener(null);
    buyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
