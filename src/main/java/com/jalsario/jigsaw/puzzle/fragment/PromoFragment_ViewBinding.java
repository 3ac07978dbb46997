/*
 * Connects PromoFragment's two @BindView fields to views in its inflated layout. ButterKnife.bind
 * in BaseFragment creates this binding, and onDestroyView calls its unbind.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;

import butterknife.internal.Utils;

public class PromoFragment_ViewBinding implements Unbinder {
  private PromoFragment target;

  @UiThread
  public PromoFragment_ViewBinding(PromoFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id, and the error message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.promo_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  public void unbind() {

    PromoFragment target = this.target;
    this.target = null;

    target.recyclerView = null;
    target.background = null;
  }
}
