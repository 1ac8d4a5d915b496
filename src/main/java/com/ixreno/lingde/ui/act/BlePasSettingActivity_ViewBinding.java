/*
 * Connects BlePasSettingActivity's annotated fields to views in its layout and routes every
 * clickable view's click to onViewClicked. The constructor looks up each view by id, checks its
 * type, stores it in the target's field, and keeps the clickable ones in private fields. Each
 * click listener is a DebouncingOnClickListener that forwards the view to the same method, so
 * onViewClicked tells the clicks apart by id. unbind reverses the work: it clears the target's
 * fields, detaches every listener, and may run only once per binding.
 */
package com.ixreno.lingde.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class BlePasSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the binding is live; unbind sets it to null and uses it to refuse a second
     * call.
     */
    private BlePasSettingActivity target;

    /**
     * Each view field keeps one clickable view so unbind can remove its listener after the
     * target's own fields have been cleared.
     */
    private View view2131296527;
    private View view2131296783;
    private View view2131296780;
    private View view2131296620;
    private View view2131296621;
    private View view2131296622;
    private View view2131296623;
    private View view2131296624;
    private View view2131296625;
    private View view2131296626;
    private View view2131296627;
    private View view2131296628;

    @UiThread
    public BlePasSettingActivity_ViewBinding(BlePasSettingActivity target) {
        // Passing the window's decor view lets every lookup search the whole window. It must run
        // after setContentView, as the activity's onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlePasSettingActivity_ViewBinding(final BlePasSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout; the text names the field
        // and method that need it, for the error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before it is stored.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296527 = view;
        // The debouncing listener ignores clicks that follow one another too quickly, so a fast
        // double tap on back or a row runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A RadioButton toggles itself before its click listener runs, so onViewClicked sees the
        // new checked state.
        view = Utils.findRequiredView(source, R.id.rb_sududang, "field 'rbSududang' and method 'onViewClicked'");
        target.rbSududang = Utils.castView(view, R.id.rb_sududang, "field 'rbSududang'", RadioButton.class);
        view2131296783 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_dianliudang, "field 'rbDianliudang' and method 'onViewClicked'");
        target.rbDianliudang = Utils.castView(view, R.id.rb_dianliudang, "field 'rbDianliudang'", RadioButton.class);
        view2131296780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // All nine rows share onViewClicked, which maps each id to its level number.
        view = Utils.findRequiredView(source, R.id.ll_pas_1, "field 'llPas1' and method 'onViewClicked'");
        target.llPas1 = Utils.castView(view, R.id.ll_pas_1, "field 'llPas1'", LinearLayout.class);
        view2131296620 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_2, "field 'llPas2' and method 'onViewClicked'");
        target.llPas2 = Utils.castView(view, R.id.ll_pas_2, "field 'llPas2'", LinearLayout.class);
        view2131296621 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_3, "field 'llPas3' and method 'onViewClicked'");
        target.llPas3 = Utils.castView(view, R.id.ll_pas_3, "field 'llPas3'", LinearLayout.class);
        view2131296622 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_4, "field 'llPas4' and method 'onViewClicked'");
        target.llPas4 = Utils.castView(view, R.id.ll_pas_4, "field 'llPas4'", LinearLayout.class);
        view2131296623 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_5, "field 'llPas5' and method 'onViewClicked'");
        target.llPas5 = Utils.castView(view, R.id.ll_pas_5, "field 'llPas5'", LinearLayout.class);
        view2131296624 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_6, "field 'llPas6' and method 'onViewClicked'");
        target.llPas6 = Utils.castView(view, R.id.ll_pas_6, "field 'llPas6'", LinearLayout.class);
        view2131296625 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_7, "field 'llPas7' and method 'onViewClicked'");
        target.llPas7 = Utils.castView(view, R.id.ll_pas_7, "field 'llPas7'", LinearLayout.class);
        view2131296626 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_8, "field 'llPas8' and method 'onViewClicked'");
        target.llPas8 = Utils.castView(view, R.id.ll_pas_8, "field 'llPas8'", LinearLayout.class);
        view2131296627 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pas_9, "field 'llPas9' and method 'onViewClicked'");
        target.llPas9 = Utils.castView(view, R.id.ll_pas_9, "field 'llPas9'", LinearLayout.class);
        view2131296628 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views get no listener. llPas is the root that showView searches by tag, and the
        // ivGou fields are bound here but not read by the activity code.
        target.llPas = Utils.findRequiredViewAsType(source, R.id.ll_pas, "field 'llPas'", LinearLayout.class);
        target.ivGou1 = Utils.findRequiredViewAsType(source, R.id.iv_gou_1, "field 'ivGou1'", ImageView.class);
        target.ivGou2 = Utils.findRequiredViewAsType(source, R.id.iv_gou_2, "field 'ivGou2'", ImageView.class);
        target.ivGou3 = Utils.findRequiredViewAsType(source, R.id.iv_gou_3, "field 'ivGou3'", ImageView.class);
        target.ivGou4 = Utils.findRequiredViewAsType(source, R.id.iv_gou_4, "field 'ivGou4'", ImageView.class);
        target.ivGou5 = Utils.findRequiredViewAsType(source, R.id.iv_gou_5, "field 'ivGou5'", ImageView.class);
        target.ivGou6 = Utils.findRequiredViewAsType(source, R.id.iv_gou_6, "field 'ivGou6'", ImageView.class);
        target.ivGou7 = Utils.findRequiredViewAsType(source, R.id.iv_gou_7, "field 'ivGou7'", ImageView.class);
        target.ivGou8 = Utils.findRequiredViewAsType(source, R.id.iv_gou_8, "field 'ivGou8'", ImageView.class);
        target.ivGou9 = Utils.findRequiredViewAsType(source, R.id.iv_gou_9, "field 'ivGou9'", ImageView.class);
    }

    /**
     * Calling this twice throws, because the first call has already set target to null.
     */
    @Override
    @CallSuper
    public void unbind() {
        BlePasSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before any other work, so a second call fails fast even if a later
        // step throws.
        this.target = null;

        // The activity's fields are set to null so they no longer hold the views.
        target.ivBack = null;
        target.rbSududang = null;
        target.rbDianliudang = null;
        target.llPas1 = null;
        target.llPas2 = null;
        target.llPas3 = null;
        target.llPas4 = null;
        target.llPas5 = null;
        target.llPas6 = null;
        target.llPas7 = null;
        target.llPas8 = null;
        target.llPas9 = null;
        target.llPas = null;
        target.ivGou1 = null;
        target.ivGou2 = null;
        target.ivGou3 = null;
        target.ivGou4 = null;
        target.ivGou5 = null;
        target.ivGou6 = null;
        target.ivGou7 = null;
        target.ivGou8 = null;
        target.ivGou9 = null;

        // Listeners are removed so the views no longer reference the activity through target.
        view2131296527.setOnClickListener(null);
        view2131296527 = null;
        view2131296783.setOnClickListener(null);
        view2131296783 = null;
        view2131296780.setOnClickListener(null);
        view2131296780 = null;
        view2131296620.setOnClickListener(null);
        view2131296620 = null;
        view2131296621.setOnClickListener(null);
        view2131296621 = null;
        view2131296622.setOnClickListener(null);
        view2131296622 = null;
        view2131296623.setOnClickListener(null);
        view2131296623 = null;
        view2131296624.setOnClickListener(null);
        view2131296624 = null;
        view2131296625.setOnClickListener(null);
        view2131296625 = null;
        view2131296626.setOnClickListener(null);
        view2131296626 = null;
        view2131296627.setOnClickListener(null);
        view2131296627 = null;
        view2131296628.setOnClickListener(null);
        view2131296628 = null;
    }
}
