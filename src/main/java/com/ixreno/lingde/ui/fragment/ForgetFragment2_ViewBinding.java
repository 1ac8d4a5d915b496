/*
 * Connects ForgetFragment2 to its inflated layout. The constructor looks up the button and the two
 * text fields, stores them on the fragment, and sends button clicks to onViewClicked through a
 * debouncing listener. unbind undoes this by nulling the fields and removing the listener, and a
 * second call throws IllegalStateException.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class ForgetFragment2_ViewBinding implements Unbinder {
  private ForgetFragment2 target;

  /**
   * The button is kept here so unbind can remove its listener after the fragment's own field has
   * been nulled.
   */
  private View view2131296344;

  @UiThread
  public ForgetFragment2_ViewBinding(final ForgetFragment2 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    view2131296344 = view;
    // DebouncingOnClickListener drops rapid repeat taps before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etFirst = Utils.findRequiredViewAsType(source, R.id.et_first, "field 'etFirst'", EditText.class);
    target.etSecond = Utils.findRequiredViewAsType(source, R.id.et_second, "field 'etSecond'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated unbind fails the null check above.
    this.target = null;

    target.btNext = null;
    target.etFirst = null;
    target.etSecond = null;

    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
