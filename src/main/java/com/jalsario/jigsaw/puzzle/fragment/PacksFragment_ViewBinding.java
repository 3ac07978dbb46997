/*
 * Binds PacksFragment's recycler view from the layout and releases it again: the constructor looks
 * up the required view and assigns the field, and unbind clears it and throws on a second call.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class PacksFragment_ViewBinding implements Unbinder {
  private PacksFragment target;

  @UiThread
  public PacksFragment_ViewBinding(PacksFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.packs_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PacksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
