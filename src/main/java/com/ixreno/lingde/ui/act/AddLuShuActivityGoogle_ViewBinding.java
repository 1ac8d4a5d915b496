/*
 * Wires AddLuShuActivityGoogle's layout to its fields: the constructor looks each view up by id
 * under a root view, casts it to the field's type and assigns it, and eight image buttons also get
 * a click listener that forwards to the activity's onViewClicked. unbind reverses this by nulling
 * every field and detaching those listeners, and it can run only once per binding. Construct it
 * after the activity's layout is in place and unbind before the activity is discarded.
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
import com.google.android.gms.maps.MapView;

/**
 * Binds AddLuShuActivityGoogle's views; its buttons route clicks to onViewClicked.
 */
public class AddLuShuActivityGoogle_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards is how unbind knows the bindings were already cleared.
   */
  private AddLuShuActivityGoogle target;

  /**
   * The clickable views are kept here as well as in the activity, so unbind can still detach their
   * listeners after it has nulled the activity's fields.
   */
  private View ivAddView;
  private View ivBackView;
  private View ivSaveView;
  private View ivDaohangView;
  private View ivGenduoView;
  private View ivYulanView;
  private View ivZuobiaoView;
  private View ivSearchView;

  @UiThread
  public AddLuShuActivityGoogle_ViewBinding(AddLuShuActivityGoogle target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLuShuActivityGoogle_ViewBinding(final AddLuShuActivityGoogle target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException, quoting the field name, when the
    // id is absent or the view is of another class; here the view must be a Google Maps MapView.
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    // fl is a RelativeLayout in this layout, while AddLuShuActivity_ViewBinding expects a
    // FrameLayout at the same id.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", RelativeLayout.class);
    target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", LinearLayout.class);
    target.sd = Utils.findRequiredViewAsType(source, R.id.sd, "field 'sd'", SlidingDrawer.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", RelativeLayout.class);
    target.lvLushu = Utils.findRequiredViewAsType(source, R.id.lv_lushu, "field 'lvLushu'", ListView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", LinearLayout.class);
    // ivDingwei is only bound here, with no click listener, unlike in
    // AddLuShuActivity_ViewBinding.
    target.ivDingwei = Utils.findRequiredViewAsType(source, R.id.iv_dingwei, "field 'ivDingwei'", ImageView.class);
    target.ivShangla = Utils.findRequiredViewAsType(source, R.id.iv_shangla, "field 'ivShangla'", ImageView.class);
    target.ivXiala = Utils.findRequiredViewAsType(source, R.id.iv_xiala, "field 'ivXiala'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // Clickable views take two steps: findRequiredView gets the view, castView checks its type,
    // and the raw view is kept for unbind before its listener is set.
    view = Utils.findRequiredView(source, R.id.iv_zuobiao, "field 'ivZuobiao' and method 'onViewClicked'");
    target.ivZuobiao = Utils.castView(view, R.id.iv_zuobiao, "field 'ivZuobiao'", ImageView.class);
    ivZuobiaoView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onViewClicked once; p0 is the tapped view, which lets
    // one handler serve every button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_daohang, "field 'ivDaohang' and method 'onViewClicked'");
    target.ivDaohang = Utils.castView(view, R.id.iv_daohang, "field 'ivDaohang'", ImageView.class);
    ivDaohangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    ivSaveView = view;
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
    view = Utils.findRequiredView(source, R.id.iv_yulan, "field 'ivYulan' and method 'onViewClicked'");
    target.ivYulan = Utils.castView(view, R.id.iv_yulan, "field 'ivYulan'", ImageView.class);
    ivYulanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title gets no listener; only the views fetched with findRequiredView are made clickable.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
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
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivDelete gets no listener from this binding, so any click handling for it must be set
    // elsewhere.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLuShuActivityGoogle target = this.target;
    // A second unbind throws instead of nulling the fields twice; target is cleared before
    // anything else so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; code that reads them after
    // unbind gets null.
    target.mapview = null;
    target.ll = null;
    target.fl = null;
    target.llDes = null;
    target.sd = null;
    target.handle = null;
    target.lvLushu = null;
    target.content = null;
    target.llToolbar = null;
    target.ivDingwei = null;
    target.ivShangla = null;
    target.ivXiala = null;
    target.tvDes = null;
    target.ivZuobiao = null;
    target.tvDistance = null;
    target.ivDaohang = null;
    target.ivSave = null;
    target.ivGenduo = null;
    target.ivYulan = null;
    target.title = null;
    target.flSearch = null;
    target.actv = null;
    target.ivSearch = null;
    target.ivAdd = null;
    target.ivBack = null;
    target.ivDelete = null;

    // Each listener captures target, so removing the listeners stops the views from keeping the
    // activity reachable; the kept views are then released too.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    ivDaohangView.setOnClickListener(null);
    ivDaohangView = null;
    ivGenduoView.setOnClickListener(null);
    ivGenduoView = null;
    ivYulanView.setOnClickListener(null);
    ivYulanView = null;
    ivZuobiaoView.setOnClickListener(null);
    ivZuobiaoView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
