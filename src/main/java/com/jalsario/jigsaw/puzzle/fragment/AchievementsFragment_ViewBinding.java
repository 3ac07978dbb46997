/*
 * Binds AchievementsFragment's fields to its layout views and wires loginBtn to loginWithFacebook
 * and logoutBtn to onLogoutClick through debounced listeners. Those two views are kept so unbind()
 * can remove the listeners. Every lookup is required, so a missing id or wrong type fails at bind
 * time with the quoted description. unbind() nulls all seven fields and throws if it has already
 * run.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.jigsaw.puzzle.R;

public class AchievementsFragment_ViewBinding implements Unbinder {
  private AchievementsFragment target;

  private View view2131362348;

  private View view2131362351;

  @UiThread
  public AchievementsFragment_ViewBinding(AchievementsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.achievementsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.achievementsStats = Utils.findRequiredViewAsType(source, R.id.achievementsStats, "field 'achievementsStats'", TextView.class);
    target.achievementsUserStats = Utils.findRequiredViewAsType(source, R.id.achievementsUserStats, "field 'achievementsUserStats'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // loginBtn is fetched once as a View, cast into the field and kept for unbind(). Its debounced
    // listener drops a repeat tap that arrives before the first is handled, so a quick double tap
    // starts one login.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'loginWithFacebook'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    view2131362348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebook();
      }
    });
    // The same pattern applies to logoutBtn, so a quick double tap opens one confirm dialog.
    view = Utils.findRequiredView(source, R.id.logoutBtn, "field 'logoutBtn' and method 'onLogoutClick'");
    target.logoutBtn = Utils.castView(view, R.id.logoutBtn, "field 'logoutBtn'", TextView.class);
    view2131362351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    target.loginImage = Utils.findRequiredViewAsType(source, R.id.loginImage, "field 'loginImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.achievementsStats = null;
    target.achievementsUserStats = null;
    target.userName = null;
    target.loginBtn = null;
    target.logoutBtn = null;
    target.loginImage = null;

    // The listeners hold the fragment through target, so they are removed along with the fields.
    view2131362348.setOnClickListener(null);
    view2131362348 = null;
    view2131362351.setOnClickListener(null);
    view2131362351 = null;
  }
}
