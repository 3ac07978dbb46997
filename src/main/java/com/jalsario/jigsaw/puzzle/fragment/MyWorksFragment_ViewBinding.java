/*
 * Connects MyWorksFragment's recyclerView and noItemsView fields to the inflated layout and fails
 * if either view is missing. unbind clears both fields once and throws on a second call; those
 * cleared fields are why the fragment checks recyclerView for null before refreshing.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class MyWorksFragment_ViewBinding implements Unbinder {
  private MyWorksFragment target;

  @UiThread
  public MyWorksFragment_ViewBinding(MyWorksFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noItemsView = Utils.findRequiredView(source, R.id.noItems, "field 'noItemsView'");
  }

  @Override
  public void unbind() {
    MyWorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noItemsView = null;
  }
}
