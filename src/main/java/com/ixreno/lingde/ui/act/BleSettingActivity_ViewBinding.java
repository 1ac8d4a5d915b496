/*
 * Connects BleSettingActivity to its layout: the constructor finds each required view in a source
 * view tree, casts it to the field's type and stores it on the activity. Sixteen of those views
 * also get a click listener, and every listener forwards to the activity's single onViewClicked
 * method. The binding keeps its own references to those sixteen views so that unbind can remove
 * the listeners later. After unbind, the target's view fields are null and the listeners are gone,
 * and unbind may run only once per binding.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class BleSettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, or null once unbind has run; unbind uses this null to detect a second
   * call.
   */
  private BleSettingActivity target;

  /**
   * Views that were given a click listener, kept here so unbind can remove each listener;
   * ivBackView is held only here, because the activity has no field for it.
   */
  private View rlLunjingView;
  private View rlXiansuView;
  private View rlSuduCigangshuView;
  private View llDianchirongliangView;
  private View rlChongmanzhiView;
  private View rlQianyazhiView;
  private View rlXianliuzhiView;
  private View llQidongjiasuView;
  private View rlPasView;
  private View rlYiquancigangshuView;
  private View rlQidongguocigangshuView;
  private View rlZhengzhuanzhankongbiView;
  private View llZhulichuanganqiSetView;
  private View rlZhuanbafendangView;
  private View llZhuanbaSetView;
  private View ivBackView;

  @UiThread
  public BleSettingActivity_ViewBinding(BleSettingActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleSettingActivity_ViewBinding(final BleSettingActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, or the view has a different class, this throws IllegalStateException
    // naming the field. The layout must therefore contain every id bound below, or the activity
    // cannot start.
    target.tvLunjingValue = Utils.findRequiredViewAsType(source, R.id.tv_lunjing_value, "field 'tvLunjingValue'", TextView.class);
    // The description string is used only in the error message thrown when the view is missing,
    // and it names both the field and the click method bound to it.
    view = Utils.findRequiredView(source, R.id.rl_lunjing, "field 'rlLunjing' and method 'onViewClicked'");
    target.rlLunjing = Utils.castView(view, R.id.rl_lunjing, "field 'rlLunjing'", RelativeLayout.class);
    rlLunjingView = view;
    // The debouncing listener drops clicks that arrive in quick succession. Every clickable row in
    // this method calls the same onViewClicked, so that method has to branch on p0's id to tell
    // the rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvXiansuValue = Utils.findRequiredViewAsType(source, R.id.tv_xiansu_value, "field 'tvXiansuValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_xiansu, "field 'rlXiansu' and method 'onViewClicked'");
    target.rlXiansu = Utils.castView(view, R.id.rl_xiansu, "field 'rlXiansu'", RelativeLayout.class);
    rlXiansuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSuducigangValue = Utils.findRequiredViewAsType(source, R.id.tv_suducigang_value, "field 'tvSuducigangValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sudu_cigangshu, "field 'rlSuduCigangshu' and method 'onViewClicked'");
    target.rlSuduCigangshu = Utils.castView(view, R.id.rl_sudu_cigangshu, "field 'rlSuduCigangshu'", RelativeLayout.class);
    rlSuduCigangshuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This container is bound as a field only, and no click handler is set on it.
    target.llSpeedSet = Utils.findRequiredViewAsType(source, R.id.ll_speed_set, "field 'llSpeedSet'", LinearLayout.class);
    target.tvDianchirongliangValue = Utils.findRequiredViewAsType(source, R.id.tv_dianchirongliang_value, "field 'tvDianchirongliangValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dianchirongliang, "field 'llDianchirongliang' and method 'onViewClicked'");
    // Despite its ll prefix, this view is cast to RelativeLayout, so the layout must declare it as
    // a RelativeLayout or a subclass, or the cast throws.
    target.llDianchirongliang = Utils.castView(view, R.id.ll_dianchirongliang, "field 'llDianchirongliang'", RelativeLayout.class);
    llDianchirongliangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChongmanzhiValue = Utils.findRequiredViewAsType(source, R.id.tv_chongmanzhi_value, "field 'tvChongmanzhiValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_chongmanzhi, "field 'rlChongmanzhi' and method 'onViewClicked'");
    target.rlChongmanzhi = Utils.castView(view, R.id.rl_chongmanzhi, "field 'rlChongmanzhi'", RelativeLayout.class);
    rlChongmanzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQianyazhiValue = Utils.findRequiredViewAsType(source, R.id.tv_qianyazhi_value, "field 'tvQianyazhiValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_qianyazhi, "field 'rlQianyazhi' and method 'onViewClicked'");
    target.rlQianyazhi = Utils.castView(view, R.id.rl_qianyazhi, "field 'rlQianyazhi'", RelativeLayout.class);
    rlQianyazhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvXianliuzhiValue = Utils.findRequiredViewAsType(source, R.id.tv_xianliuzhi_value, "field 'tvXianliuzhiValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_xianliuzhi, "field 'rlXianliuzhi' and method 'onViewClicked'");
    target.rlXianliuzhi = Utils.castView(view, R.id.rl_xianliuzhi, "field 'rlXianliuzhi'", RelativeLayout.class);
    rlXianliuzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four radio buttons and their group get no listener here, so the activity must handle any
    // selection itself.
    target.rb20 = Utils.findRequiredViewAsType(source, R.id.rb_20, "field 'rb20'", RadioButton.class);
    target.rb40 = Utils.findRequiredViewAsType(source, R.id.rb_40, "field 'rb40'", RadioButton.class);
    target.rb70 = Utils.findRequiredViewAsType(source, R.id.rb_70, "field 'rb70'", RadioButton.class);
    target.rb100 = Utils.findRequiredViewAsType(source, R.id.rb_100, "field 'rb100'", RadioButton.class);
    target.rgQidongjiasu = Utils.findRequiredViewAsType(source, R.id.rg_qidongjiasu, "field 'rgQidongjiasu'", RadioGroup.class);
    // The row holding the radio group is clickable as a whole, and its clicks go to onViewClicked
    // like every other row.
    view = Utils.findRequiredView(source, R.id.ll_qidongjiasu, "field 'llQidongjiasu' and method 'onViewClicked'");
    target.llQidongjiasu = Utils.castView(view, R.id.ll_qidongjiasu, "field 'llQidongjiasu'", LinearLayout.class);
    llQidongjiasuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llVoltageSet = Utils.findRequiredViewAsType(source, R.id.ll_voltage_set, "field 'llVoltageSet'", LinearLayout.class);
    target.tvPasTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_pas_type_value, "field 'tvPasTypeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_pas, "field 'rlPas' and method 'onViewClicked'");
    target.rlPas = Utils.castView(view, R.id.rl_pas, "field 'rlPas'", RelativeLayout.class);
    rlPasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPasSet = Utils.findRequiredViewAsType(source, R.id.ll_pas_set, "field 'llPasSet'", LinearLayout.class);
    target.tvYiquancigangshuValue = Utils.findRequiredViewAsType(source, R.id.tv_yiquancigangshu_value, "field 'tvYiquancigangshuValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_yiquancigangshu, "field 'rlYiquancigangshu' and method 'onViewClicked'");
    target.rlYiquancigangshu = Utils.castView(view, R.id.rl_yiquancigangshu, "field 'rlYiquancigangshu'", RelativeLayout.class);
    rlYiquancigangshuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQidongguocigangshuValue = Utils.findRequiredViewAsType(source, R.id.tv_qidongguocigangshu_value, "field 'tvQidongguocigangshuValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_qidongguocigangshu, "field 'rlQidongguocigangshu' and method 'onViewClicked'");
    target.rlQidongguocigangshu = Utils.castView(view, R.id.rl_qidongguocigangshu, "field 'rlQidongguocigangshu'", RelativeLayout.class);
    rlQidongguocigangshuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvZhankongbiValue = Utils.findRequiredViewAsType(source, R.id.tv_zhankongbi_value, "field 'tvZhankongbiValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_zhengzhuanzhankongbi, "field 'rlZhengzhuanzhankongbi' and method 'onViewClicked'");
    target.rlZhengzhuanzhankongbi = Utils.castView(view, R.id.rl_zhengzhuanzhankongbi, "field 'rlZhengzhuanzhankongbi'", RelativeLayout.class);
    rlZhengzhuanzhankongbiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike most rows above, this clickable row has no paired value TextView.
    view = Utils.findRequiredView(source, R.id.ll_zhulichuanganqi_set, "field 'llZhulichuanganqiSet' and method 'onViewClicked'");
    target.llZhulichuanganqiSet = Utils.castView(view, R.id.ll_zhulichuanganqi_set, "field 'llZhulichuanganqiSet'", LinearLayout.class);
    llZhulichuanganqiSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbZhuanbaxiansu = Utils.findRequiredViewAsType(source, R.id.cb_zhuanbaxiansu, "field 'cbZhuanbaxiansu'", CheckBox.class);
    // This row is bound as a field only. Unlike rlZhuanbafendang below, it gets no click listener,
    // so tapping it does not reach onViewClicked.
    target.rlZhuanbaxiansu = Utils.findRequiredViewAsType(source, R.id.rl_zhuanbaxiansu, "field 'rlZhuanbaxiansu'", RelativeLayout.class);
    target.cbZhuanbafendang = Utils.findRequiredViewAsType(source, R.id.cb_zhuanbafendang, "field 'cbZhuanbafendang'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_zhuanbafendang, "field 'rlZhuanbafendang' and method 'onViewClicked'");
    target.rlZhuanbafendang = Utils.castView(view, R.id.rl_zhuanbafendang, "field 'rlZhuanbafendang'", RelativeLayout.class);
    rlZhuanbafendangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zhuanba_set, "field 'llZhuanbaSet' and method 'onViewClicked'");
    target.llZhuanbaSet = Utils.castView(view, R.id.ll_zhuanba_set, "field 'llZhuanbaSet'", LinearLayout.class);
    llZhuanbaSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These radio buttons and their group are bound without listeners, like the rgQidongjiasu set.
    target.rbKm5s = Utils.findRequiredViewAsType(source, R.id.rb_km5s, "field 'rbKm5s'", RadioButton.class);
    target.rbJlcd = Utils.findRequiredViewAsType(source, R.id.rb_jlcd, "field 'rbJlcd'", RadioButton.class);
    target.rbApt = Utils.findRequiredViewAsType(source, R.id.rb_apt, "field 'rbApt'", RadioButton.class);
    target.rbBafang = Utils.findRequiredViewAsType(source, R.id.rb_bafang, "field 'rbBafang'", RadioButton.class);
    target.rgXieyi = Utils.findRequiredViewAsType(source, R.id.rg_xieyi, "field 'rgXieyi'", RadioGroup.class);
    // The back icon is bound for its click only, and no activity field receives it.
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
    // Works on a local copy so that this.target can be cleared first. A second unbind call then
    // finds null and throws instead of clearing the fields twice.
    BleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field set in the constructor so the activity stops referencing the view
    // tree. Any activity code that touches these fields after unbind will hit a
    // NullPointerException.
    target.tvLunjingValue = null;
    target.rlLunjing = null;
    target.tvXiansuValue = null;
    target.rlXiansu = null;
    target.tvSuducigangValue = null;
    target.rlSuduCigangshu = null;
    target.llSpeedSet = null;
    target.tvDianchirongliangValue = null;
    target.llDianchirongliang = null;
    target.tvChongmanzhiValue = null;
    target.rlChongmanzhi = null;
    target.tvQianyazhiValue = null;
    target.rlQianyazhi = null;
    target.tvXianliuzhiValue = null;
    target.rlXianliuzhi = null;
    target.rb20 = null;
    target.rb40 = null;
    target.rb70 = null;
    target.rb100 = null;
    target.rgQidongjiasu = null;
    target.llQidongjiasu = null;
    target.llVoltageSet = null;
    target.tvPasTypeValue = null;
    target.rlPas = null;
    target.llPasSet = null;
    target.tvYiquancigangshuValue = null;
    target.rlYiquancigangshu = null;
    target.tvQidongguocigangshuValue = null;
    target.rlQidongguocigangshu = null;
    target.tvZhankongbiValue = null;
    target.rlZhengzhuanzhankongbi = null;
    target.llZhulichuanganqiSet = null;
    target.cbZhuanbaxiansu = null;
    target.rlZhuanbaxiansu = null;
    target.cbZhuanbafendang = null;
    target.rlZhuanbafendang = null;
    target.llZhuanbaSet = null;
    target.rbKm5s = null;
    target.rbJlcd = null;
    target.rbApt = null;
    target.rbBafang = null;
    target.rgXieyi = null;

    // Removes each listener before dropping the reference. Otherwise the views would keep the
    // anonymous listeners, and through them this binding's target.
    rlLunjingView.setOnClickListener(null);
    rlLunjingView = null;
    rlXiansuView.setOnClickListener(null);
    rlXiansuView = null;
    rlSuduCigangshuView.setOnClickListener(null);
    rlSuduCigangshuView = null;
    llDianchirongliangView.setOnClickListener(null);
    llDianchirongliangView = null;
    rlChongmanzhiView.setOnClickListener(null);
    rlChongmanzhiView = null;
    rlQianyazhiView.setOnClickListener(null);
    rlQianyazhiView = null;
    rlXianliuzhiView.setOnClickListener(null);
    rlXianliuzhiView = null;
    llQidongjiasuView.setOnClickListener(null);
    llQidongjiasuView = null;
    rlPasView.setOnClickListener(null);
    rlPasView = null;
    rlYiquancigangshuView.setOnClickListener(null);
    rlYiquancigangshuView = null;
    rlQidongguocigangshuView.setOnClickListener(null);
    rlQidongguocigangshuView = null;
    rlZhengzhuanzhankongbiView.setOnClickListener(null);
    rlZhengzhuanzhankongbiView = null;
    llZhulichuanganqiSetView.setOnClickListener(null);
    llZhulichuanganqiSetView = null;
    rlZhuanbafendangView.setOnClickListener(null);
    rlZhuanbafendangView = null;
    llZhuanbaSetView.setOnClickListener(null);
    llZhuanbaSetView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
