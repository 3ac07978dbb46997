/*
 * Connects CategoryMyWorksFragment's bound fields and back-button handler to the inflated layout,
 * and removes them again. The constructor looks up the recycler view, the background and the back
 * view, and fails if any of them is not in the layout. Back-view clicks pass through a debouncing
 * listener to onBackClick. unbind clears the fields and the listener; it may run only once, and a
 * second call throws IllegalStateException.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class CategoryMyWorksFragment_ViewBinding implements Unbinder {
  private CategoryMyWorksFragment target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public CategoryMyWorksFragment_ViewBinding(final CategoryMyWorksFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryMyWorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.background = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
