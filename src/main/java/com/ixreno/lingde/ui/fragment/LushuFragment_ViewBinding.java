/*
 * Binds the tab strip, the pager, the dot image and the add button from the fragment's layout into
 * the fragment's fields, with Utils throwing if any is missing or mistyped. Clicks on the add
 * button are sent, through a debouncing listener, to onViewClicked along with the clicked view.
 * unbind may be called once; it nulls those fields and removes the listener.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class LushuFragment_ViewBinding implements Unbinder {
  private LushuFragment target;

  /**
   * Held so unbind can detach the listener even after the fragment's ivAddlushu field is nulled.
   */
  private View ivAddlushuView;

  @UiThread
  public LushuFragment_ViewBinding(final LushuFragment target, View source) {
    this.target = target;

    View view;
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_addlushu, "field 'ivAddlushu' and method 'onViewClicked'");
    target.ivAddlushu = Utils.castView(view, R.id.iv_addlushu, "field 'ivAddlushu'", ImageView.class);
    ivAddlushuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets onViewClicked check its id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LushuFragment target = this.target;
    // The target is nulled on the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tl = null;
    target.vp = null;
    target.ivDot = null;
    target.ivAddlushu = null;

    ivAddlushuView.setOnClickListener(null);
    ivAddlushuView = null;
  }
}
