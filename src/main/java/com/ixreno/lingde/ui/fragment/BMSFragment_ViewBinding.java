/*
 * Connects a BMSFragment's view fields to views in its layout through butterknife, and later
 * clears them. The constructor looks up each id under the given root view and casts it to the
 * field's type, failing with an exception when a view is missing or of another type. unbind sets
 * every field back to null so the fragment keeps no views after its layout is gone. Each binding
 * can be unbound only once; a second call throws IllegalStateException.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.view.VerticalProgressBar;
import com.github.mikephil.charting.charts.LineChart;

public class BMSFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks a binding already cleared.
   */
  private BMSFragment target;

  @UiThread
  public BMSFragment_ViewBinding(BMSFragment target, View source) {
    this.target = target;

    // The quoted field name is what the error message reports when this id is missing or has the
    // wrong type.
    target.pbPower = Utils.findRequiredViewAsType(source, R.id.pb_power, "field 'pbPower'", VerticalProgressBar.class);
    target.shengyudianliang = Utils.findRequiredViewAsType(source, R.id.shengyudianliang, "field 'shengyudianliang'", TextView.class);
    target.zongdianliang = Utils.findRequiredViewAsType(source, R.id.zongdianliang, "field 'zongdianliang'", TextView.class);
    target.baifenbi = Utils.findRequiredViewAsType(source, R.id.baifenbi, "field 'baifenbi'", TextView.class);
    target.dianya = Utils.findRequiredViewAsType(source, R.id.dianya, "field 'dianya'", TextView.class);
    target.dianliu = Utils.findRequiredViewAsType(source, R.id.dianliu, "field 'dianliu'", TextView.class);
    target.chongfangdian = Utils.findRequiredViewAsType(source, R.id.chongfangdian, "field 'chongfangdian'", TextView.class);
    target.chongdianjiange = Utils.findRequiredViewAsType(source, R.id.chongdianjiange, "field 'chongdianjiange'", TextView.class);
    target.wendu = Utils.findRequiredViewAsType(source, R.id.wendu, "field 'wendu'", TextView.class);
    // llCells and cellsLayout are two separate LinearLayouts under different ids.
    target.llCells = Utils.findRequiredViewAsType(source, R.id.ll_cells, "field 'llCells'", LinearLayout.class);
    target.cellsLayout = Utils.findRequiredViewAsType(source, R.id.cells_layout, "field 'cellsLayout'", LinearLayout.class);
    target.tvNoSupport = Utils.findRequiredViewAsType(source, R.id.tv_no_support, "field 'tvNoSupport'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.cellNum = Utils.findRequiredViewAsType(source, R.id.cell_num, "field 'cellNum'", TextView.class);
    target.chartDianya = Utils.findRequiredViewAsType(source, R.id.chart_dianya, "field 'chartDianya'", LineChart.class);
    target.chartDianliu = Utils.findRequiredViewAsType(source, R.id.chart_dianliu, "field 'chartDianliu'", LineChart.class);
    // The id chart_xuanhuan is bound to the field chartXunhuan; the spellings differ, so renaming
    // either one means updating this line.
    target.chartXunhuan = Utils.findRequiredViewAsType(source, R.id.chart_xuanhuan, "field 'chartXunhuan'", LineChart.class);
    target.chartJiange = Utils.findRequiredViewAsType(source, R.id.chart_jiange, "field 'chartJiange'", LineChart.class);
    // Any new bound field needs a matching null assignment in unbind.
    target.chartWendu = Utils.findRequiredViewAsType(source, R.id.chart_wendu, "field 'chartWendu'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before the views are nulled, so a
    // repeat call fails the null check at once.
    BMSFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they are bound, one line per field in the constructor.
    target.pbPower = null;
    target.shengyudianliang = null;
    target.zongdianliang = null;
    target.baifenbi = null;
    target.dianya = null;
    target.dianliu = null;
    target.chongfangdian = null;
    target.chongdianjiange = null;
    target.wendu = null;
    target.llCells = null;
    target.cellsLayout = null;
    target.tvNoSupport = null;
    target.layout = null;
    target.cellNum = null;
    target.chartDianya = null;
    target.chartDianliu = null;
    target.chartXunhuan = null;
    target.chartJiange = null;
    // After this the fragment's view fields are all null and must not be used until a new binding
    // is made.
    target.chartWendu = null;
  }
}
