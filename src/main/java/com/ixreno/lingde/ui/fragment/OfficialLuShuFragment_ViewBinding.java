/*
 * Finds the five views of an OfficialLuShuFragment layout by resource id, stores them into the
 * fragment's fields, and clears those fields again in unbind. The constructor needs the inflated
 * root view on the UI thread, and unbind works only once because it drops the target reference.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;

public class OfficialLuShuFragment_ViewBinding implements Unbinder {
  private OfficialLuShuFragment target;

  @UiThread
  public OfficialLuShuFragment_ViewBinding(OfficialLuShuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout lacking any of these ids fails here.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.ivEmptyLushu = Utils.findRequiredViewAsType(source, R.id.iv_empty_lushu, "field 'ivEmptyLushu'", ImageView.class);
    target.tvEmptyLushu = Utils.findRequiredViewAsType(source, R.id.tv_empty_lushu, "field 'tvEmptyLushu'", TextView.class);
    target.llGuanfangEmpty = Utils.findRequiredViewAsType(source, R.id.ll_guanfang_empty, "field 'llGuanfangEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialLuShuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above instead of
    // nulling the fields twice.
    this.target = null;

    target.rv = null;
    target.srl = null;
    target.ivEmptyLushu = null;
    target.tvEmptyLushu = null;
    target.llGuanfangEmpty = null;
  }
}
