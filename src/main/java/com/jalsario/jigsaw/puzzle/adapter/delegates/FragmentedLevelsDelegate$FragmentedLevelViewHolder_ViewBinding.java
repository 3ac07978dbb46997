/*
 * ButterKnife view binding for FragmentedLevelsDelegate.FragmentedLevelViewHolder. It resolves the
 * root group, the frame view, the title and six FragmentedLevelViews from the item layout. unbind
 * sets every field to null and throws if the bindings were already cleared.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.view.FragmentedLevelView;

import butterknife.internal.Utils;

public class FragmentedLevelsDelegate$FragmentedLevelViewHolder_ViewBinding implements Unbinder {
  private FragmentedLevelsDelegate.FragmentedLevelViewHolder target;

  @UiThread
  public FragmentedLevelsDelegate$FragmentedLevelViewHolder_ViewBinding(
      FragmentedLevelsDelegate.FragmentedLevelViewHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    // The holder only sets the frame's background, so findRequiredView without a type cast is
    // enough here.
    target.frame = Utils.findRequiredView(source, R.id.frame, "field 'frame'");
    target.title = Utils.findRequiredViewAsType(source, 2131362250, "field 'title'", TextView.class);
    // levelViews holds level01 to level06 in that order. The holder pairs list index i with
    // fragment i and with a corner style, so reordering these ids moves the pieces. Every lookup
    // is required, so the list has six entries.
    target.levelViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.level01, "field 'levelViews'", FragmentedLevelView.class), Utils.findRequiredViewAsType(source, R.id.level02, "field 'levelViews'", FragmentedLevelView.class), Utils.findRequiredViewAsType(source, R.id.level03, "field 'levelViews'", FragmentedLevelView.class), Utils.findRequiredViewAsType(source, R.id.level04, "field 'levelViews'", FragmentedLevelView.class), Utils.findRequiredViewAsType(source, R.id.level05, "field 'levelViews'", FragmentedLevelView.class), Utils.findRequiredViewAsType(source, R.id.level06, "field 'levelViews'", FragmentedLevelView.class));
  }

  @Override
  public void unbind() {
    FragmentedLevelsDelegate.FragmentedLevelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.frame = null;
    target.title = null;
    target.levelViews = null;
  }
}
