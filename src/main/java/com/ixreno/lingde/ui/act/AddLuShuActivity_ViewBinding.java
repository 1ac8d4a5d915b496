/*
 * Wires AddLuShuActivity's layout to its fields the same way as the Google variant, but for an
 * AMap MapView: each view is looked up by id under the root, cast and assigned, and seven buttons
 * get listeners that call onViewClicked with the tapped view. unbind nulls every field, removes
 * the listeners and refuses to run a second time, so it belongs at the end of the activity's view
 * lifetime.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;
import com.amap.api.maps.MapView;

/**
 * Binds AddLuShuActivity's views; its buttons route clicks to onViewClicked.
 */
public class AddLuShuActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as its already-cleared mark.
   */
  private AddLuShuActivity target;

  /**
   * Only the seven clickable views are kept, because they are the ones whose listeners unbind must
   * detach.
   */
  private View ivBackView;
  private View ivSaveView;
  private View ivYulanView;
  private View ivDingweiView;
  private View ivSearchView;
  private View ivGenduoView;
  private View ivDaohangView;

  @UiThread
  public AddLuShuActivity_ViewBinding(AddLuShuActivity target) {
    // Uses the decor view as the search root, which requires the activity's content view to be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLuShuActivity_ViewBinding(final AddLuShuActivity target, View source) {
    this.target = target;

    View view;
    // The mapview id must hold an AMap MapView here; a missing view or a wrong class makes the
    // lookup throw IllegalStateException naming mMapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    ivSaveView = view;
    // The listener forwards the clicked view, so onViewClicked receives ivSave, ivDingwei,
    // ivYulan, ivDaohang, ivGenduo, ivBack and ivSearch alike and must tell them apart by that
    // view; debouncing lets a fast double tap through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
    // quanchengUnit is bound only in this layout; the Google variant binds no view with this id.
    target.quanchengUnit = Utils.findRequiredViewAsType(source, R.id.quancheng_unit, "field 'quanchengUnit'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.lvLushu = Utils.findRequiredViewAsType(source, R.id.lv_lushu, "field 'lvLushu'", ListView.class);
    target.sd = Utils.findRequiredViewAsType(source, R.id.sd, "field 'sd'", SlidingDrawer.class);
    target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", LinearLayout.class);
    // ivDingwei is clickable in this activity, whereas the Google variant binds it without a
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_dingwei, "field 'ivDingwei' and method 'onViewClicked'");
    target.ivDingwei = Utils.castView(view, R.id.iv_dingwei, "field 'ivDingwei'", ImageView.class);
    ivDingweiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    // fl must be a FrameLayout here, unlike the RelativeLayout the Google variant binds at the
    // same id.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", RelativeLayout.class);
    target.ivShangla = Utils.findRequiredViewAsType(source, R.id.iv_shangla, "field 'ivShangla'", ImageView.class);
    target.ivXiala = Utils.findRequiredViewAsType(source, R.id.iv_xiala, "field 'ivXiala'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_yulan, "field 'ivYulan' and method 'onViewClicked'");
    target.ivYulan = Utils.castView(view, R.id.iv_yulan, "field 'ivYulan'", ImageView.class);
    ivYulanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_daohang, "field 'ivDaohang' and method 'onViewClicked'");
    target.ivDaohang = Utils.castView(view, R.id.iv_daohang, "field 'ivDaohang'", ImageView.class);
    ivDaohangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_genduo, "field 'ivGenduo' and method 'onViewClicked'");
    target.ivGenduo = Utils.castView(view, R.id.iv_genduo, "field 'ivGenduo'", ImageView.class);
    ivGenduoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id title is bound to the field tv_title, so the id and the field name differ.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.actv = Utils.findRequiredViewAsType(source, R.id.actv, "field 'actv'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivDelete is bound without a click listener.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLuShuActivity target = this.target;
    // A repeated unbind throws; the target is nulled before the fields, so the check already fails
    // for any call after the first has started.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references; reading the fields later yields null.
    target.mMapView = null;
    target.ivSave = null;
    target.flSearch = null;
    target.quanchengUnit = null;
    target.tvDistance = null;
    target.lvLushu = null;
    target.sd = null;
    target.llToolbar = null;
    target.ivDingwei = null;
    target.ll = null;
    target.fl = null;
    target.handle = null;
    target.ivShangla = null;
    target.ivXiala = null;
    target.ivYulan = null;
    target.ivDaohang = null;
    target.ivGenduo = null;
    target.tv_title = null;
    target.content = null;
    target.ivBack = null;
    target.actv = null;
    target.ivSearch = null;
    target.ivDelete = null;

    // Listeners are removed through the views kept at bind time, since the activity's own fields
    // are already null by now.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    ivYulanView.setOnClickListener(null);
    ivYulanView = null;
    ivDingweiView.setOnClickListener(null);
    ivDingweiView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivGenduoView.setOnClickListener(null);
    ivGenduoView = null;
    ivDaohangView.setOnClickListener(null);
    ivDaohangView = null;
  }
}
