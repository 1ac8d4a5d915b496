/*
 * Finds the back arrow, the data and map titles with their indicator images, and the pager under a
 * root view, and writes each into SportBleActivity's fields with a type check. The three clickable
 * views share one handler, onViewClicked(View), behind debouncing listeners whose views are
 * remembered here for unbind(). After unbind() the activity's six fields are null and this object
 * cannot be released again.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.view.NoScrollViewPager;

/**
 * Binds SportBleActivity's title bar and pager. The back arrow and the data and map titles route
 * clicks to onViewClicked.
 */
public class SportBleActivity_ViewBinding implements Unbinder {
  private SportBleActivity target;

  /**
   * These three mirror the clickable fields, so listeners can be detached even after the
   * activity's copies are nulled.
   */
  private View ivBackView;
  private View tvDataView;
  private View tvMapView;

  @UiThread
  public SportBleActivity_ViewBinding(SportBleActivity target) {
    // Relies on the activity's decor view, so setContentView must have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportBleActivity_ViewBinding(final SportBleActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks the id, findRequiredView fails at once with a message naming the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivData and ivMap take no clicks, so only a typed lookup is needed.
    target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");
    target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
    tvDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_map, "field 'tvMap' and method 'onViewClicked'");
    target.tvMap = Utils.castView(view, R.id.tv_map, "field 'tvMap'", TextView.class);
    tvMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.pvSport = Utils.findRequiredViewAsType(source, R.id.pv_sport, "field 'pvSport'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportBleActivity target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed; that order works because the
    // listeners are reached through the view references kept here.
    target.ivBack = null;
    target.ivData = null;
    target.tvData = null;
    target.tvMap = null;
    target.ivMap = null;
    target.pvSport = null;

    // The listeners capture the activity, so they are removed to release it from the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDataView.setOnClickListener(null);
    tvDataView = null;
    tvMapView.setOnClickListener(null);
    tvMapView = null;
  }
}
