/*
 * Connects MegaImageFragment's annotated fields to the views of an inflated layout and routes
 * clicks on the background image to onStartLevelClick. The constructor looks up each id with
 * Utils.findRequiredView, which fails when the view is missing, and casts the typed fields. unbind
 * reverses all of this once, nulling every field and removing the click listener.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class MegaImageFragment_ViewBinding implements Unbinder {
  private MegaImageFragment target;

  /**
   * Kept so that unbind can detach the click listener from the background view.
   */
  private View view;

  @UiThread
  public MegaImageFragment_ViewBinding(final MegaImageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.background, "field 'imageViewBackground' and method 'onStartLevelClick'");
    target.imageViewBackground = Utils.castView(view, R.id.background, "field 'imageViewBackground'", ImageView.class);
    this.view = view;
    // Butterknife's debouncing listener suppresses a second click that arrives in quick succession
    // before the call reaches onStartLevelClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onStartLevelClick();
      }
    });
    target.imageViewForeground = Utils.findRequiredViewAsType(source, R.id.middle, "field 'imageViewForeground'", ImageView.class);
    target.megaLock = Utils.findRequiredView(source, R.id.megaLock, "field 'megaLock'");
    target.currentPoints = Utils.findRequiredViewAsType(source, R.id.currentPoints, "field 'currentPoints'", TextView.class);
    target.lockedTimer = Utils.findRequiredViewAsType(source, R.id.lockedTimer, "field 'lockedTimer'", TextView.class);
    target.lockedDescription = Utils.findRequiredViewAsType(source, R.id.lockedDescription, "field 'lockedDescription'", TextView.class);
    target.iconBg = Utils.findRequiredView(source, R.id.iconBg, "field 'iconBg'");
    target.unlockCount = Utils.findRequiredViewAsType(source, R.id.unlockCount, "field 'unlockCount'", TextView.class);
  }

  @Override
  public void unbind() {
    MegaImageFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBackground = null;
    target.imageViewForeground = null;
    target.megaLock = null;
    target.currentPoints = null;
    target.lockedTimer = null;
    target.lockedDescription = null;
    target.iconBg = null;
    target.unlockCount = null;

    view.setOnClickListener(null);
    view = null;
  }
}
