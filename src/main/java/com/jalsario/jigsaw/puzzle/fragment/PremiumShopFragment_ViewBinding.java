/*
 * Connects PremiumShopFragment to its layout. The constructor looks up every required view, stores
 * each in the fragment's fields, and attaches click listeners that call the fragment's buy,
 * subscribe and discount handlers. The three clickable views are also kept in fields of this
 * object. unbind nulls the fragment's view fields and throws if the bindings were already cleared.
 * Together these give the fragment its views for onViewCreated and its click handlers, and take
 * the views away again on unbind.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class PremiumShopFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the bindings as released.
   */
  private PremiumShopFragment target;

  /**
   * Views whose listeners this binding set, kept for the lifetime of the binding.
   */
  private View buyPremiumButton;

  private View subscribePremiumButton;

  private View discountButton;

  @UiThread
  public PremiumShopFragment_ViewBinding(final PremiumShopFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type, and the description
    // string names the field in that error.
    target.background = Utils.findRequiredViewAsType(source, R.id.premium_shop_background, "field 'background'", ImageView.class);
    target.plate = Utils.findRequiredViewAsType(source, R.id.plate, "field 'plate'", ImageView.class);
    target.buyPremiumPrice = Utils.findRequiredViewAsType(source, R.id.buy_premium_price, "field 'buyPremiumPrice'", TextView.class);
    target.subscribePremiumBtnTitle = Utils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_title, "field 'subscribePremiumBtnTitle'", TextView.class);
    target.subscribePremiumBtnPrice = Utils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_price, "field 'subscribePremiumBtnPrice'", TextView.class);
    target.regularGroup = Utils.findRequiredViewAsType(source, R.id.regular_group, "field 'regularGroup'", Group.class);
    target.discountGroup = Utils.findRequiredViewAsType(source, R.id.discount_group, "field 'discountGroup'", Group.class);
    target.discountPercent = Utils.findRequiredViewAsType(source, R.id.discount_percent, "field 'discountPercent'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.discount_price, "field 'discountPrice'", TextView.class);
    target.regularPrice = Utils.findRequiredViewAsType(source, R.id.regular_price, "field 'regularPrice'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // Looked up as a plain View, since only its click listener is needed; the description names
    // the handler method if the id is absent.
    view = Utils.findRequiredView(source, R.id.buy_premium_btn, "method 'onBuyPremiumClick'");
    buyPremiumButton = view;
    // DebouncingOnClickListener stands between the tap and the handler, so doClick rather than
    // onClick calls into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    // Same pattern for the subscription button, routed to the handler that posts a "subs" request.
    view = Utils.findRequiredView(source, R.id.subscribe_premium_btn, "method 'onSubscribePremiumClick'");
    subscribePremiumButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribePremiumClick();
      }
    });
    // The discount button calls onDiscountClick, which requests the fixed discount SKU.
    view = Utils.findRequiredView(source, R.id.discount_btn, "method 'onDiscountClick'");
    discountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscountClick();
      }
    });
    // Collects the six text views in order from text1 to text6. listFilteringNull builds the list
    // from the array and leaves out null entries. onViewCreated recolours every entry for the
    // chosen variant.
    target.lines = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.text1, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text2, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text3, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text4, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text5, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text6, "field 'lines'", TextView.class)});
  }

  @Override
  public void unbind() {
    PremiumShopFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the check above catches any later
    // call.
    this.target = null;

    target.background = null;
    target.plate = null;
    target.buyPremiumPrice = null;
    target.subscribePremiumBtnTitle = null;
    target.subscribePremiumBtnPrice = null;
    target.regularGroup = null;
    target.discountGroup = null;
    target.discountPercent = null;
    target.discountPrice = null;
    target.regularPrice = null;
    target.timer = null;
    target.lines = null;
  }
}
