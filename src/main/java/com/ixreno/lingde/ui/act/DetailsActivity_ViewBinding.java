/*
 * Connects DetailsActivity's fields and click handler to its layout in ButterKnife's style. The
 * constructor finds each required view in source, casts it to the field's type and stores it on
 * the target. Four of the views also get a debouncing click listener that forwards to
 * onViewClicked. unbind reverses all of this and can run only once.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

/**
 * Must be built after setContentView, because each lookup throws when its id is missing from the
 * inflated layout.
 */
public class DetailsActivity_ViewBinding implements Unbinder {
  private DetailsActivity target;

  /**
   * Kept so unbind can remove the click listeners after the target's own fields have been cleared.
   */
  private View ivBackView;
  private View touxiangLayoutView;
  private View nichengLayoutView;
  private View youxiangLayoutView;

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target) {
    // Without an explicit source, the views are looked up in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener filters rapid repeat taps before they reach onViewClicked, which
    // switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.touxiang_layout, "field 'touxiangLayout' and method 'onViewClicked'");
    target.touxiangLayout = Utils.castView(view, R.id.touxiang_layout, "field 'touxiangLayout'", FrameLayout.class);
    touxiangLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivTouxiang only displays the avatar and has no click listener; taps land on touxiangLayout
    // instead.
    target.ivTouxiang = Utils.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nicheng_layout, "field 'nichengLayout' and method 'onViewClicked'");
    target.nichengLayout = Utils.castView(view, R.id.nicheng_layout, "field 'nichengLayout'", FrameLayout.class);
    nichengLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNicheng = Utils.findRequiredViewAsType(source, R.id.tv_nicheng, "field 'tvNicheng'", TextView.class);
    view = Utils.findRequiredView(source, R.id.youxiang_layout, "field 'youxiangLayout' and method 'onViewClicked'");
    target.youxiangLayout = Utils.castView(view, R.id.youxiang_layout, "field 'youxiangLayout'", FrameLayout.class);
    youxiangLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvYouxiang = Utils.findRequiredViewAsType(source, R.id.tv_youxiang, "field 'tvYouxiang'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.touxiangLayout = null;
    target.ivTouxiang = null;
    target.nichengLayout = null;
    target.tvNicheng = null;
    target.youxiangLayout = null;
    target.tvYouxiang = null;

    // Removing the listeners stops the views from holding the activity through their anonymous
    // listeners.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    touxiangLayoutView.setOnClickListener(null);
    touxiangLayoutView = null;
    nichengLayoutView.setOnClickListener(null);
    nichengLayoutView = null;
    youxiangLayoutView.setOnClickListener(null);
    youxiangLayoutView = null;
  }
}
