/*
 * Binds RateUsDialog's five star images, its close view and its rate button. All five stars share
 * onStarClick and pass in the tapped view. Close and rate call onCloseClick and onRateClick. Each
 * view is looked up once in the constructor, and the binding keeps all seven so unbind can strip
 * their listeners.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.jigsaw.puzzle.R;

public class RateUsDialog_ViewBinding implements Unbinder {
  private RateUsDialog target;

  private View star1View;

  private View star2View;

  private View star3View;

  private View star4View;

  private View star5View;

  private View closeView;

  private View rateView;

  @UiThread
  public RateUsDialog_ViewBinding(RateUsDialog target, View source) {
    this.target = target;

    View view;
    // The star is first found as a plain View for its listener and then cast to ImageView for the
    // field. castView throws if the layout puts another kind of widget under this id.
    view = Utils.findRequiredView(source, R.id.star1, "field 'star1' and method 'onStarClick'");
    target.star1 = Utils.castView(view, R.id.star1, "field 'star1'", ImageView.class);
    star1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the tapped star itself, the same object stored in the matching star field.
        target.onStarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.star2, "field 'star2' and method 'onStarClick'");
    target.star2 = Utils.castView(view, R.id.star2, "field 'star2'", ImageView.class);
    star2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.star3, "field 'star3' and method 'onStarClick'");
    target.star3 = Utils.castView(view, R.id.star3, "field 'star3'", ImageView.class);
    star3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.star4, "field 'star4' and method 'onStarClick'");
    target.star4 = Utils.castView(view, R.id.star4, "field 'star4'", ImageView.class);
    star4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.star5, "field 'star5' and method 'onStarClick'");
    target.star5 = Utils.castView(view, R.id.star5, "field 'star5'", ImageView.class);
    star5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClick(v);
      }
    });
    // Close is stored on the dialog as a plain View with no cast, and it is also kept here for
    // unbind.
    this.closeView = view = Utils.findRequiredView(source, 2131362721, "field 'close' and method 'onCloseClick'");
    target.close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    // The rate button has no field on the dialog. rateView exists only so unbind can detach it.
    this.rateView = view = Utils.findRequiredView(source, R.id.rate, "method 'onRateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target makes a second unbind throw here. The listeners hold the constructor's
    // target parameter, so removing them below is what stops further calls into the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    star1View.setOnClickListener(null);
    star1View = null;
    star2View.setOnClickListener(null);
    star2View = null;
    star3View.setOnClickListener(null);
    star3View = null;
    star4View.setOnClickListener(null);
    star4View = null;
    star5View.setOnClickListener(null);
    star5View = null;
    closeView.setOnClickListener(null);
    closeView = null;
    rateView.setOnClickListener(null);
    rateView = null;
  }
}
