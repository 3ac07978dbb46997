/*
 * Binds PremiumDialog's two images, its three price and title texts and its list of three lines,
 * and routes its buy, subscribe and close buttons to their handlers. Each lookup throws at
 * construction if the id is missing or the view has the wrong type, so the dialog's constructor
 * can color the lines and set prices right after binding. unbind detaches all three click
 * listeners once. The view fields on the dialog keep their views.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class PremiumDialog_ViewBinding implements Unbinder {
  private PremiumDialog target;

  private View buyPremiumView;

  private View subscribePremiumView;

  private View closeView;

  @UiThread
  public PremiumDialog_ViewBinding(PremiumDialog target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.plate = Utils.findRequiredViewAsType(source, R.id.plate, "field 'plate'", ImageView.class);
    target.buyPremiumPrice = Utils.findRequiredViewAsType(source, R.id.buy_premium_price, "field 'buyPremiumPrice'", TextView.class);
    target.subscribePremiumBtnTitle = Utils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_title, "field 'subscribePremiumBtnTitle'", TextView.class);
    target.subscribePremiumBtnPrice = Utils.findRequiredViewAsType(source, R.id.subscribe_premium_btn_price, "field 'subscribePremiumBtnPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_premium_btn, "method 'onBuyPremiumClick'");
    buyPremiumView = view;
    // The listener captures the constructor's target parameter, which shadows the field. It
    // therefore still reaches the dialog after unbind nulls the field; only removing the listener
    // stops it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribe_premium_btn, "method 'onSubscribePremiumClick'");
    subscribePremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribePremiumClick();
      }
    });
    // Assigns the field and the local variable in one statement, with the same effect as the
    // separate assignments above.
    this.closeView = view = Utils.findRequiredView(source, 2131362676, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    // Each of the three lookups is required and cannot yield null, so the filtered list always
    // holds line1, line2 and line3 in that order.
    target.lines = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.line1, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.line2, "field 'lines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.line3, "field 'lines'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buyPremiumView.setOnClickListener(null);
    buyPremiumView = null;
    subscribePremiumView.setOnClickListener(null);
    subscribePremiumView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
