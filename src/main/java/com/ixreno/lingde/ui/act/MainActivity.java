/*
 * The tabs are fragments tagged "tab0" to "tab2" in fl_content. Each is created the first time it
 * is shown and afterwards only shown or hidden. The selected index lives in a static field, so it
 * outlasts this activity instance. Both the radio group listener and onResume lead into showTab,
 * and the EventBus registration spans onCreate to onDestroy.
 */
package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.fragment.LushuFragment;
import com.ixreno.lingde.ui.fragment.MineFragment;
import com.ixreno.lingde.ui.fragment.SportFragment;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: hosts the sport, route book and mine tabs. The tab in StaticValueUtils.tabIndex is
 * selected on every resume, and a "language" event recreates the screen.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Order matters: position i here, tag "tab"+i and the fragment class chosen in showTab must
     * agree.
     */
    private static final int[] TABS = {R.id.rb_sport, R.id.rb_lushu, R.id.rb_mine};
    private RadioGroup rgTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rgTabs = findViewById(R.id.rg_tabs);
        rgTabs.setOnCheckedChangeListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RadioGroup.check on the already checked id fires no change callback, so the tab is shown
        // directly. Otherwise check() triggers onCheckedChanged, which calls showTab.
        // StaticValueUtils.tabIndex must be 0 to 2, or this indexing throws.
        if (rgTabs.getCheckedRadioButtonId() == TABS[StaticValueUtils.tabIndex]) {
            showTab(StaticValueUtils.tabIndex);
        } else {
            rgTabs.check(TABS[StaticValueUtils.tabIndex]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                StaticValueUtils.tabIndex = i;
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < TABS.length; i++) {
            // Looking up by tag finds fragments the manager restored after recreate(), so they are
            // reused rather than added twice.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (i == index && fragment == null) {
                // Example: index 1 with nothing added yet gives a new LushuFragment tagged "tab1";
                // shown stays null, so no extra onResume is called below.
                fragment = i == 0 ? new SportFragment() : i == 1 ? new LushuFragment() : new MineFragment();
                transaction.add(R.id.fl_content, fragment, "tab" + i);
            } else if (i == index) {
                transaction.show(fragment);
                shown = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Runs synchronously, so isResumed() below sees the transaction applied; allowing state
        // loss lets it run even after state is saved.
        transaction.commitNowAllowingStateLoss();
        // Hidden tabs stay resumed, so a tab switched back to refreshes through its onResume.
        if (shown != null && shown.isResumed()) {
            shown.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("language".equals(event)) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
