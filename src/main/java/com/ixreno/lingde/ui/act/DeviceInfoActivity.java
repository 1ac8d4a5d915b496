/*
 * Hosts two fixed fragment pages under linked tabs and follows which page is showing. The page
 * listener and onDestroy both go through setInBMS, which keeps the local flag and
 * StaticValueUtils.isInBMS equal and posts "bms" on EventBus each time the second page is entered.
 */
package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.fragment.BMSFragment;
import com.ixreno.lingde.ui.fragment.GuZhangJianCeFragment;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The connected bike's details: the fault check page and the battery (BMS) page. While the BMS
 * page shows, isInBMS and StaticValueUtils.isInBMS are set (the fault check and the ride screen
 * stop writing to the bike) and "bms" is posted so that the BMS page starts reading the battery.
 */
public class DeviceInfoActivity extends BaseActivity {
    /**
     * Static, so other classes can read it; onDestroy resets it so it does not stay true after the
     * screen closes.
     */
    public static boolean isInBMS = false;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);
        // Both fragments are created once here, and getItem hands back these same instances;
        // titles are matched to fragments by array index.
        final Fragment[] fragments = {new GuZhangJianCeFragment(), new BMSFragment()};
        final int[] titles = {R.string.guzhangjiance, R.string.bms};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // onPageSelected fires only on a change, so the first page at start never triggers it and
        // the flags keep their default false.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 1 is the BMS fragment in the array above, so reordering the array means
                // changing this index.
                setInBMS(position == 1);
            }
        });
    }

    private void setInBMS(boolean inBMS) {
        isInBMS = inBMS;
        StaticValueUtils.isInBMS = inBMS;
        if (inBMS) {
            // Posts on each entry to the BMS page; leaving the page only clears the flags and
            // posts nothing.
            EventBus.getDefault().post("bms");
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears both flags before the activity is torn down, whichever page was showing.
        setInBMS(false);
        super.onDestroy();
    }
}
