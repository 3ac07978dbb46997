package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import bindings.ButterKnifeUtils;
import bindings.DebouncedClickListener;

import com.jalsario.jigsaw.puzzle.R;

/**
 * Binds the premium shop views and wires three buttons through debounced click listeners to the
 * fragment's handlers.
 */
public class PremiumShopFragment_ViewBinding implements Unbinder {
  private PremiumShopFragment target;

  private View buyPremiumButton;

  private View subscribePremiumButton;

  private View discountButton;

  @UiThread
  public PremiumShopFragment_ViewBinding(final PremiumShopFragment target, View source) {
    this.target = target;

    View view;
    target.background = ButterKnifeUtils.findRequiredViewAsType(source, R.id.premium_shop_background, "field 'background'", ImageView.class);
    target.plate = ButterKnifeUtils.findRequiredViewAsType(source, R.id.plate, "field 'plate'", ImageView.class);
    target.buyPremiumPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.buy_premium_price, "field 'buyPremiumPrice'", TextView.class);
    target.subscribePremiumBtnTitle = ButterKnifeUtils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_title, "field 'subscribePremiumBtnTitle'", TextView.class);
    target.subscribePremiumBtnPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_price, "field 'subscribePremiumBtnPrice'", TextView.class);
    target.regularGroup = ButterKnifeUtils.findRequiredViewAsType(source, R.id.regular_group, "field 'regularGroup'", Group.class);
    target.discountGroup = ButterKnifeUtils.findRequiredViewAsType(source, R.id.discount_group, "field 'discountGroup'", Group.class);
    target.discountPercent = ButterKnifeUtils.findRequiredViewAsType(source, R.id.discount_percent, "field 'discountPercent'", TextView.class);
    target.discountPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.discount_price, "field 'discountPrice'", TextView.class);
    target.regularPrice = ButterKnifeUtils.findRequiredViewAsType(source, R.id.regular_price, "field 'regularPrice'", TextView.class);
    target.timer = ButterKnifeUtils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // Each button is also kept in a field after lookup.
    view = ButterKnifeUtils.findRequiredView(source, R.id.buy_premium_btn, "method 'onBuyPremiumClick'");
    buyPremiumButton = view;
    // DebouncedClickListener stands between the tap and the handler, so doClick rather than
    // onClick calls into the fragment.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    view = ButterKnifeUtils.findRequiredView(source, R.id.subscribe_premium_btn, "method 'onSubscribePremiumClick'");
    subscribePremiumButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribePremiumClick();
      }
    });
    view = ButterKnifeUtils.findRequiredView(source, R.id.discount_btn, "method 'onDiscountClick'");
    discountButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscountClick();
      }
    });
    // The six text views go into lines in text1 to text6 order. onViewCreated recolors every one
    // of them, and all six ids must exist in the layout.
    target.lines = ButterKnifeUtils.arrayOf(new TextView[]{ButterKnifeUtils.findRequiredViewAsType(source, R.id.text1, "field 'lines'", TextView.class), ButterKnifeUtils.findRequiredViewAsType(source, R.id.text2, "field 'lines'", TextView.class), ButterKnifeUtils.findRequiredViewAsType(source, R.id.text3, "field 'lines'", TextView.class), ButterKnifeUtils.findRequiredViewAsType(source, R.id.text4, "field 'lines'", TextView.class), ButterKnifeUtils.findRequiredViewAsType(source, R.id.text5, "field 'lines'", TextView.class), ButterKnifeUtils.findRequiredViewAsType(source, R.id.text6, "field 'lines'", TextView.class)});
  }

}
