/*
 * Provides two ViewPager pages: a ChartFragment at position 0 and a DataFragment otherwise. Their
 * titles come from the tubiao and shuju strings. Each fragment is created on its first request and
 * that instance is returned on later requests.
 */
package com.ixreno.lingde.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.fragment.ChartFragment;
import com.ixreno.lingde.ui.fragment.DataFragment;

public class HistoryItemAdapter  extends FragmentStatePagerAdapter {
    private ChartFragment chartFragment;
    private DataFragment dataFragment;
    private final Context context;

    public HistoryItemAdapter (FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Every position other than 0 yields the DataFragment. getCount keeps positions to 0 and
        // 1.
        if (position == 0) {
            if (chartFragment == null) {
                chartFragment = new  ChartFragment();

            }
            return chartFragment;
        } else {
            if (dataFragment == null){
                dataFragment = new DataFragment();

            }
            return  dataFragment ;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.tubiao);
        } else {
            return context.getString(R.string.shuju);
        }

    }

    @Override
    public int getCount() {
        return 2;
    }
}
