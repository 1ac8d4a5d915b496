/*
 * Connects ChangeEmailActivity to its layout by finding the back icon, save icon and email field,
 * storing them on the activity, and sending clicks on both icons to onViewClicked. The icon views
 * are also kept here so unbind can remove their listeners. unbind clears the activity's fields and
 * may be called only once.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
  private ChangeEmailActivity target;

  private View ivBackView;
  private View ivBaocunView;

  @UiThread
  public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target) {
    // The decor view is the search root, so the activity's whole content view tree is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Both icons share onViewClicked, which tells them apart by view id, and the debouncing
    // listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baocun, "field 'ivBaocun' and method 'onViewClicked'");
    target.ivBaocun = Utils.castView(view, R.id.iv_baocun, "field 'ivBaocun'", ImageView.class);
    ivBaocunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEmailActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivBaocun = null;
    target.etEmail = null;

    // The listeners are removed so the icon views no longer hold the listener objects, which
    // reference the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivBaocunView.setOnClickListener(null);
    ivBaocunView = null;
  }
}
