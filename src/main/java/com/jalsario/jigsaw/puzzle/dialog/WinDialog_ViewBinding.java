/*
 * Connects a WinDialog to its inflated layout. The constructor looks up each required view by id,
 * stores it in the dialog's fields and installs debounced click listeners that forward to the
 * dialog's handlers; unbind() reverses all of it. The six view-prefixed fields hold the clickable
 * views only so that unbind() can detach their listeners later. Construction must happen on the UI
 * thread before the dialog reads any bound field, and unbind() may run only once.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class WinDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog while bound; unbind() sets it to null and uses that null to detect a second
   * call.
   */
  private WinDialog target;

  private View view2131362968;

  private View view2131362978;

  private View view2131362970;

  private View view2131362976;

  private View view2131362982;

  private View view2131362969;

  @UiThread
  public WinDialog_ViewBinding(WinDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout
    // or the view has another type, so a layout change shows up at bind time rather than as a
    // later null.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.rightPanelBg = Utils.findRequiredViewAsType(source, R.id.rightPanelBg, "field 'rightPanelBg'", ImageView.class);
    target.winLevelBg = Utils.findRequiredViewAsType(source, R.id.winLevelBg, "field 'winLevelBg'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.megaImageProgress = Utils.findRequiredViewAsType(source, R.id.megaImageProgress, "field 'megaImageProgress'", TextView.class);
    target.megaImageRoot = Utils.findRequiredViewAsType(source, R.id.megaImageRoot, "field 'megaImageRoot'", ViewGroup.class);
    target.megaImageBtn = Utils.findRequiredViewAsType(source, R.id.megaImageBtn, "field 'megaImageBtn'", ImageView.class);
    // The view is fetched once as a plain View so the same instance can be cast into the field and
    // also kept in view2131362968 for unbind().
    view = Utils.findRequiredView(source, R.id.winDeleteBtn, "field 'winDeleteBtn' and method 'onDeleteClick'");
    target.winDeleteBtn = Utils.castView(view, R.id.winDeleteBtn, "field 'winDeleteBtn'", ImageView.class);
    view2131362968 = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the earlier one has been
    // handled, so a quick double tap calls onDeleteClick once; the clicked view is passed through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.winNextBtn, "field 'winNextBtn' and method 'onNextClick'");
    // winNextBtn is kept as a plain View, so no cast is needed.
    target.winNextBtn = view;
    view2131362978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // The share, social and download views have no field on the dialog; only the listener's view
    // reference is kept here.
    view = Utils.findRequiredView(source, R.id.win_facebook, "method 'onFacebookClick'");
    view2131362970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.win_instagram, "method 'onInstagramClick'");
    view2131362976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.win_share, "method 'onShareClick'");
    view2131362982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.win_download, "method 'onDownloadClick'");
    view2131362969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    // listFilteringNull skips null entries, but every lookup here is required and fails instead of
    // returning null, so the list holds these six views in this order. megaImageRoot is included
    // although no listener is set on it here, and winNextBtn is left out.
    target.buttons = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.megaImageRoot, "field 'buttons'"), 
        Utils.findRequiredView(source, R.id.win_facebook, "field 'buttons'"), 
        Utils.findRequiredView(source, R.id.win_instagram, "field 'buttons'"), 
        Utils.findRequiredView(source, R.id.win_share, "field 'buttons'"), 
        Utils.findRequiredView(source, R.id.win_download, "field 'buttons'"), 
        Utils.findRequiredView(source, R.id.winDeleteBtn, "field 'buttons'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    WinDialog target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog must not touch these fields after unbinding, since each one is null from here on.
    target.root = null;
    target.bg = null;
    target.rightPanelBg = null;
    target.winLevelBg = null;
    target.image = null;
    target.megaImageProgress = null;
    target.megaImageRoot = null;
    target.megaImageBtn = null;
    target.winDeleteBtn = null;
    target.winNextBtn = null;
    target.buttons = null;

    // Each anonymous listener holds the dialog through target, so the listeners are removed along
    // with the fields.
    view2131362968.setOnClickListener(null);
    view2131362968 = null;
    view2131362978.setOnClickListener(null);
    view2131362978 = null;
    view2131362970.setOnClickListener(null);
    view2131362970 = null;
    view2131362976.setOnClickListener(null);
    view2131362976 = null;
    view2131362982.setOnClickListener(null);
    view2131362982 = null;
    view2131362969.setOnClickListener(null);
    view2131362969 = null;
  }
}
