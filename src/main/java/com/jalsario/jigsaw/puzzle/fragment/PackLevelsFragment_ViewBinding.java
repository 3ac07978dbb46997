/*
 * Connects PackLevelsFragment's recyclerView and background fields to the inflated layout and
 * routes clicks on the arrowLeft view to onBackClick, failing on any missing id. unbind clears
 * both fields and the click listener, and it throws if called a second time because target is
 * already null.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class PackLevelsFragment_ViewBinding implements Unbinder {
  private PackLevelsFragment target;

  /**
   * Kept so that unbind can remove the back arrow's click listener.
   */
  private View view;

  @UiThread
  public PackLevelsFragment_ViewBinding(final PackLevelsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.packRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.background = Utils.findRequiredView(source, R.id.packBackground, "field 'background'");
    View view;
    view = Utils.findRequiredView(source, R.id.arrowLeft, "method 'onBackClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    PackLevelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.background = null;

    view.setOnClickListener(null);
    view = null;
  }
}
