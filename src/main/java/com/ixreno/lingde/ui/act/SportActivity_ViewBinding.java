/*
 * Resolves SportActivity's views under a root view and stores the typed ones in its fields, then
 * routes clicks through debouncing listeners. unbind() undoes both steps once: it sets the fields
 * back to null and removes the listeners.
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
 * Binds the data and map tabs with their indicators and the pager. The back icon and both tab
 * titles route clicks to onViewClicked; the back icon has no field.
 */
public class SportActivity_ViewBinding implements Unbinder {
  private SportActivity target;

  /**
   * Needed because the back icon has no activity field, so this is the only handle unbind() has on
   * it.
   */
  private View ivBackView;
  private View tvDataView;
  private View tvMapView;

  @UiThread
  public SportActivity_ViewBinding(SportActivity target) {
    // Searches the activity's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportActivity_ViewBinding(final SportActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class throws here, with the field named in the message.
    view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");
    target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
    tvDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The indicator images and the pager take no listener, so they are looked up and typed in one
    // step.
    target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", ImageView.class);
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
    // The error text names only the method because this view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    SportActivity target = this.target;
    // target is nulled right after this check, so a second unbind() always stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvData = null;
    target.ivData = null;
    target.tvMap = null;
    target.ivMap = null;
    target.pvSport = null;

    tvDataView.setOnClickListener(null);
    tvDataView = null;
    tvMapView.setOnClickListener(null);
    tvMapView = null;
    // Removing the listener releases the activity that the anonymous class captured.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
