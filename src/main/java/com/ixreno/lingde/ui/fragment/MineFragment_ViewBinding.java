/*
 * Binds seventeen MineFragment fields from the fragment's root view and attaches debouncing
 * listeners to nine views, each forwarding the clicked view to onViewClicked(View). Eight of those
 * clickable views are also fields; the ninth is found by numeric id alone and kept only here.
 * unbind() clears the fields, then detaches each listener and drops its reference, and may run
 * only once.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

/**
 * Binds MineFragment's views and the clicks of its entries. All lookups are required, so a missing
 * or wrongly typed view throws during binding.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value is the test for an already released binding.
   */
  private MineFragment target;
  /**
   * These nine view fields let unbind() detach listeners without going through the fragment's
   * fields, which it nulls first.
   */
  private View viewIvLogin;
  private View viewIvRegister;
  private View viewLlMonthPlan;
  private View viewLlDevices;
  private View viewLlHostory;
  private View viewLlMessage;
  private View viewIvSetting;
  private View viewIvTouxiang;
  private View view2131296466;

  /**
   * Only the two-argument form exists here, so the caller must supply the root view; there is no
   * lookup through an activity window.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same four steps: find, cast into the fragment field,
    // remember, attach the listener.
    view = Utils.findRequiredView(source, R.id.iv_touxiang, "field 'ivTouxiang' and method 'onViewClicked'");
    target.ivTouxiang = Utils.castView(view, R.id.iv_touxiang, "field 'ivTouxiang'", ImageView.class);
    viewIvTouxiang = view;
    // A fast repeat tap is ignored until the debounce re-enables clicks, so onViewClicked runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are looked up and cast in one step, with no listener.
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tv_total_distance, "field 'tvTotalDistance'", TextView.class);
    target.tvPlanValue = Utils.findRequiredViewAsType(source, R.id.tv_plan_value, "field 'tvPlanValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_login, "field 'ivLogin' and method 'onViewClicked'");
    // ivLogin and ivRegister are cast to TextView; changing these layout views to another class
    // makes binding throw here.
    target.ivLogin = Utils.castView(view, R.id.iv_login, "field 'ivLogin'", TextView.class);
    viewIvLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_register, "field 'ivRegister' and method 'onViewClicked'");
    target.ivRegister = Utils.castView(view, R.id.iv_register, "field 'ivRegister'", TextView.class);
    viewIvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_month_plan, "field 'llMonthPlan' and method 'onViewClicked'");
    target.llMonthPlan = Utils.castView(view, R.id.ll_month_plan, "field 'llMonthPlan'", LinearLayout.class);
    viewLlMonthPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_devices, "field 'llDevices' and method 'onViewClicked'");
    target.llDevices = Utils.castView(view, R.id.ll_devices, "field 'llDevices'", LinearLayout.class);
    viewLlDevices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hostory, "field 'llHostory' and method 'onViewClicked'");
    target.llHostory = Utils.castView(view, R.id.ll_hostory, "field 'llHostory'", LinearLayout.class);
    viewLlHostory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onViewClicked'");
    target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    viewLlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These six are display-only and take no listener.
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    target.llTotalDistance = Utils.findRequiredViewAsType(source, R.id.ll_total_distance, "field 'llTotalDistance'", LinearLayout.class);
    target.flTotalDistance = Utils.findRequiredViewAsType(source, R.id.fl_total_distance, "field 'flTotalDistance'", FrameLayout.class);
    target.tvTotalDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tv_total_distance_unit, "field 'tvTotalDistanceUnit'", TextView.class);
    target.tvPlanValueUnit = Utils.findRequiredViewAsType(source, R.id.tv_plan_value_unit, "field 'tvPlanValueUnit'", TextView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    // This view has no fragment field, so the error text names only the method, and view2131296466
    // is its only reference.
    view = Utils.findRequiredView(source, 2131296466, "method 'onViewClicked'");
    view2131296466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Guards against a double unbind; nothing is cleared when it trips.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTouxiang = null;
    target.ivSetting = null;
    target.tvNickname = null;
    target.tvTotalDistance = null;
    target.tvPlanValue = null;
    target.ivLogin = null;
    target.ivRegister = null;
    target.llMonthPlan = null;
    target.llDevices = null;
    target.llHostory = null;
    target.llMessage = null;
    target.loginLayout = null;
    target.llTotalDistance = null;
    target.flTotalDistance = null;
    target.tvTotalDistanceUnit = null;
    target.tvPlanValueUnit = null;
    target.imageView2 = null;

    // Listeners are removed in a different order from binding; each view is independent, so the
    // order does not matter.
    viewIvLogin.setOnClickListener(null);
    viewIvLogin = null;
    viewIvRegister.setOnClickListener(null);
    viewIvRegister = null;
    viewLlMonthPlan.setOnClickListener(null);
    viewLlMonthPlan = null;
    viewLlDevices.setOnClickListener(null);
    viewLlDevices = null;
    viewLlHostory.setOnClickListener(null);
    viewLlHostory = null;
    viewLlMessage.setOnClickListener(null);
    viewLlMessage = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvTouxiang.setOnClickListener(null);
    viewIvTouxiang = null;
    // Must also be detached, since its listener captures the fragment like the others.
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
  }
}
