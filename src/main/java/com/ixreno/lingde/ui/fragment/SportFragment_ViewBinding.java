/*
 * Binds SportFragment's ten view fields by resource id and gives bt_start a debounced click
 * listener that calls onViewClicked. unbind nulls every field, detaches that listener and drops
 * its own references, so a second call throws.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class SportFragment_ViewBinding implements Unbinder {
  private SportFragment target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View startClickView;

  @UiThread
  public SportFragment_ViewBinding(final SportFragment target, View source) {
    this.target = target;

    View view;
    target.ivGpsStatus = Utils.findRequiredViewAsType(source, R.id.iv_gps_status, "field 'ivGpsStatus'", ImageView.class);
    target.tvTodayMile = Utils.findRequiredViewAsType(source, R.id.tv_today_mile, "field 'tvTodayMile'", TextView.class);
    target.tvTodayMileUnit = Utils.findRequiredViewAsType(source, R.id.tv_today_mile_unit, "field 'tvTodayMileUnit'", TextView.class);
    target.tvMonthMile = Utils.findRequiredViewAsType(source, R.id.tv_month_mile, "field 'tvMonthMile'", TextView.class);
    target.sbPlanPercent = Utils.findRequiredViewAsType(source, R.id.sb_plan_percent, "field 'sbPlanPercent'", ProgressBar.class);
    target.tvMonthPlan = Utils.findRequiredViewAsType(source, R.id.tv_month_plan, "field 'tvMonthPlan'", TextView.class);
    target.tvMonthMileUnit = Utils.findRequiredViewAsType(source, R.id.tv_month_mile_unit, "field 'tvMonthMileUnit'", TextView.class);
    target.tvMonthTime = Utils.findRequiredViewAsType(source, R.id.tv_month_time, "field 'tvMonthTime'", TextView.class);
    target.tvMonthNumber = Utils.findRequiredViewAsType(source, R.id.tv_month_number, "field 'tvMonthNumber'", TextView.class);
    // Looked up once as a plain View so the same instance serves both the btStart field and the
    // click wiring; castView throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.bt_start, "field 'btStart' and method 'onViewClicked'");
    target.btStart = Utils.castView(view, R.id.bt_start, "field 'btStart'", Button.class);
    startClickView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls onViewClicked only once.
    startClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGpsStatus = null;
    target.tvTodayMile = null;
    target.tvTodayMileUnit = null;
    target.tvMonthMile = null;
    target.sbPlanPercent = null;
    target.tvMonthPlan = null;
    target.tvMonthMileUnit = null;
    target.tvMonthTime = null;
    target.tvMonthNumber = null;
    target.btStart = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment after unbind.
    startClickView.setOnClickListener(null);
    startClickView = null;
  }
}
