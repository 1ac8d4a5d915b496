/*
 * ButterKnife-style binding for DevicesActivity. It finds three lists and two icons in source and
 * stores them on the target. The back and refresh icons both get debounced click listeners that
 * call the same onViewClicked, which receives the tapped view. unbind nulls the fields, removes
 * both listeners and throws on a second call.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixreno.lingde.R;

public class DevicesActivity_ViewBinding implements Unbinder {
  private DevicesActivity target;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View ivBackView;
  private View ivRefreshView;

  @UiThread
  public DevicesActivity_ViewBinding(DevicesActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DevicesActivity_ViewBinding(final DevicesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Both icon listeners forward the tapped view, so the handler must tell them apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The first list must be a SwipeMenuListView in the layout; the cast throws if it is a plain
    // ListView.
    target.lvYilianjie = Utils.findRequiredViewAsType(source, R.id.lv_yilianjie, "field 'lvYilianjie'", SwipeMenuListView.class);
    // The other two lists are plain ListViews and have no listeners bound here.
    target.lvKeyong = Utils.findRequiredViewAsType(source, R.id.lv_keyong, "field 'lvKeyong'", ListView.class);
    target.lvLishi = Utils.findRequiredViewAsType(source, R.id.lv_lishi, "field 'lvLishi'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'onViewClicked'");
    target.ivRefresh = Utils.castView(view, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    ivRefreshView = view;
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
    DevicesActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.lvYilianjie = null;
    target.lvKeyong = null;
    target.lvLishi = null;
    target.ivRefresh = null;

    // Detaching the listeners stops the icons from keeping the activity reachable after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
  }
}
