/*
 * Binds PremiumFragment's recycler view and background image from the layout and clears both
 * again. The constructor looks up each required view and stores it in the fragment. unbind nulls
 * both fields and throws if the bindings were already cleared.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class PremiumFragment_ViewBinding implements Unbinder {
  private PremiumFragment target;

  @UiThread
  public PremiumFragment_ViewBinding(PremiumFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.premium_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.premium_background, "field 'background'", ImageView.class);
  }

  @Override
  public void unbind() {
    PremiumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.background = null;
  }
}
