/*
 * Connects ForgetFragment1's button and email field to the inflated layout and routes button
 * clicks to onViewClicked. unbind undoes both. The button view is kept in a field so that unbind
 * can remove its click listener.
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

public class ForgetFragment1_ViewBinding implements Unbinder {
    private ForgetFragment1 target;

    private View btNextView;

    @UiThread
    public ForgetFragment1_ViewBinding(final ForgetFragment1 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
        target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
        btNextView = view;
        // The debouncing listener ignores repeat clicks until it re-enables itself, so a rapid
        // double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Throws IllegalStateException naming the field if et_email is missing or is not an
        // EditText.
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetFragment1 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btNext = null;
        target.etEmail = null;

        // Removing the listener drops the button's reference to this binding and to the fragment
        // it holds.
        btNextView.setOnClickListener(null);
        btNextView = null;
    }
}
