/*
 * Binds the fragment's views from an inflated layout: a grid, two text views and a relative layout
 * are looked up by id and written into the fragment's fields, with Utils throwing if any view is
 * missing or of the wrong type. Clicks on tv_lishi reach the fragment's onClick through a
 * debouncing listener. unbind may run once per binding; it clears the fragment's fields and
 * detaches that listener.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class GuZhangJianCeFragment_ViewBinding implements Unbinder {
  private GuZhangJianCeFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been cleared.
   */
  private View tvLishiView;

  @UiThread
  public GuZhangJianCeFragment_ViewBinding(final GuZhangJianCeFragment target, View source) {
    this.target = target;

    View view;
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_lishi, "field 'tvLishi' and method 'onClick'");
    target.tvLishi = Utils.castView(view, R.id.tv_lishi, "field 'tvLishi'", TextView.class);
    tvLishiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvNoSupport = Utils.findRequiredViewAsType(source, R.id.tv_no_support, "field 'tvNoSupport'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuZhangJianCeFragment target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv = null;
    target.tvLishi = null;
    target.tvNoSupport = null;
    target.rlContent = null;

    // Dropping the listener stops the view holding the anonymous listener, which references the
    // fragment.
    tvLishiView.setOnClickListener(null);
    tvLishiView = null;
  }
}
