/*
 * ButterKnife-style binding for HistoryActivity. It finds the back icon, list, ride container,
 * tabs and pager in source, stores them on the target and links the icon to onViewClicked. unbind
 * clears all five fields and the icon's listener and throws if run twice.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  /**
   * Only the back icon has a listener, so it is the only view kept for unbind.
   */
  private View ivBackView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Without a source, lookups run on the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is dropped because the target's handler takes no argument.
        target.onViewClicked();
      }
    });
    // Missing ids or wrong view types throw here, when the activity is bound.
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    // The ride container is stored for the activity to toggle between the list and one ride.
    target.llHistoryItem = Utils.findRequiredViewAsType(source, R.id.ll_history_item, "field 'llHistoryItem'", LinearLayout.class);
    target.tabHistory = Utils.findRequiredViewAsType(source, R.id.tab_history, "field 'tabHistory'", TabLayout.class);
    target.vpHistory = Utils.findRequiredViewAsType(source, R.id.vp_history, "field 'vpHistory'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // Nulling target first makes a second unbind throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rvHistory = null;
    target.llHistoryItem = null;
    target.tabHistory = null;
    target.vpHistory = null;

    // Detaching the listener lets the activity be freed once unbind has run.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
