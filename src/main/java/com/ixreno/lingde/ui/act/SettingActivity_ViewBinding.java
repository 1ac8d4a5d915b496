/*
 * Binds SettingActivity's back icon, six FrameLayout rows, a logout text and six value texts from
 * a root view, and fails during binding if any id is missing or of another type. Eight views
 * receive a debouncing click listener, each forwarding the clicked view to the single
 * onViewClicked(View), so the activity decides what to do by id. The references to those eight
 * views are kept here only for unbind(). unbind() clears the activity's fourteen fields, detaches
 * each listener and drops its reference, and may run only once.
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a repeated unbind() is detected.
   */
  private SettingActivity target;

  /**
   * One field per clickable view; a new clickable view needs a field here and a matching pair of
   * lines in unbind().
   */
  private View ivBackView;
  private View yuyanLayoutView;
  private View xianshimoshiLayoutView;
  private View ditumoshiView;
  private View lichengdanweiView;
  private View mimaLayoutView;
  private View qinglihuancunLayoutView;
  private View tvLogoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as the root, so it works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found untyped, cast into the activity's field, remembered
    // for unbind(), then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debouncing listener
    // until a posted re-enable runs on the main thread, so a fast double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These rows are cast to FrameLayout; a different view class under any of these ids makes
    // castView throw.
    view = Utils.findRequiredView(source, R.id.yuyan_layout, "field 'yuyanLayout' and method 'onViewClicked'");
    target.yuyanLayout = Utils.castView(view, R.id.yuyan_layout, "field 'yuyanLayout'", FrameLayout.class);
    yuyanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xianshimoshi_layout, "field 'xianshimoshiLayout' and method 'onViewClicked'");
    target.xianshimoshiLayout = Utils.castView(view, R.id.xianshimoshi_layout, "field 'xianshimoshiLayout'", FrameLayout.class);
    xianshimoshiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ditumoshi, "field 'ditumoshi' and method 'onViewClicked'");
    target.ditumoshi = Utils.castView(view, R.id.ditumoshi, "field 'ditumoshi'", FrameLayout.class);
    ditumoshiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lichengdanwei, "field 'lichengdanwei' and method 'onViewClicked'");
    target.lichengdanwei = Utils.castView(view, R.id.lichengdanwei, "field 'lichengdanwei'", FrameLayout.class);
    lichengdanweiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mima_layout, "field 'mimaLayout' and method 'onViewClicked'");
    target.mimaLayout = Utils.castView(view, R.id.mima_layout, "field 'mimaLayout'", FrameLayout.class);
    mimaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qinglihuancun_layout, "field 'qinglihuancunLayout' and method 'onViewClicked'");
    target.qinglihuancunLayout = Utils.castView(view, R.id.qinglihuancun_layout, "field 'qinglihuancunLayout'", FrameLayout.class);
    qinglihuancunLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    // The logout entry is the one clickable TextView and follows the same find, cast, store and
    // listen sequence.
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These six texts only display values and get no listener, so unbind() has nothing to detach
    // for them.
    target.tvYuyan = Utils.findRequiredViewAsType(source, R.id.tv_yuyan, "field 'tvYuyan'", TextView.class);
    target.tvXianshi = Utils.findRequiredViewAsType(source, R.id.tv_xianshi, "field 'tvXianshi'", TextView.class);
    target.tvDitu = Utils.findRequiredViewAsType(source, R.id.tv_ditu, "field 'tvDitu'", TextView.class);
    target.tvDanwei = Utils.findRequiredViewAsType(source, R.id.tv_danwei, "field 'tvDanwei'", TextView.class);
    target.tvHuancun = Utils.findRequiredViewAsType(source, R.id.tv_huancun, "field 'tvHuancun'", TextView.class);
    target.tvMima = Utils.findRequiredViewAsType(source, R.id.tv_mima, "field 'tvMima'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Throwing here leaves the views untouched on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.yuyanLayout = null;
    target.xianshimoshiLayout = null;
    target.ditumoshi = null;
    target.lichengdanwei = null;
    target.mimaLayout = null;
    target.qinglihuancunLayout = null;
    target.tvLogout = null;
    target.tvYuyan = null;
    target.tvXianshi = null;
    target.tvDitu = null;
    target.tvDanwei = null;
    target.tvHuancun = null;
    target.tvMima = null;

    // Each listener captures the activity through the final target parameter, so removing them
    // lets the views drop it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    yuyanLayoutView.setOnClickListener(null);
    yuyanLayoutView = null;
    xianshimoshiLayoutView.setOnClickListener(null);
    xianshimoshiLayoutView = null;
    ditumoshiView.setOnClickListener(null);
    ditumoshiView = null;
    lichengdanweiView.setOnClickListener(null);
    lichengdanweiView = null;
    mimaLayoutView.setOnClickListener(null);
    mimaLayoutView = null;
    qinglihuancunLayoutView.setOnClickListener(null);
    qinglihuancunLayoutView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
  }
}
