/*
 * Connects ForgetFragment3's single bt_hanhui button to its btHanhui field and sends its debounced
 * clicks to onViewClicked. unbind nulls the field and removes the listener, and throws
 * IllegalStateException if it runs twice.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class ForgetFragment3_ViewBinding implements Unbinder {
  private ForgetFragment3 target;

  /**
   * The button is kept here so unbind can still remove its listener after btHanhui has been set to
   * null.
   */
  private View view2131296341;

  @UiThread
  public ForgetFragment3_ViewBinding(final ForgetFragment3 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_hanhui, "field 'btHanhui' and method 'onViewClicked'");
    target.btHanhui = Utils.castView(view, R.id.bt_hanhui, "field 'btHanhui'", Button.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the null check.
    this.target = null;

    target.btHanhui = null;

    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
