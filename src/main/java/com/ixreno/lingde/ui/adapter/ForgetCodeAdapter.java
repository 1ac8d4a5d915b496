/*
 * Supplies the three pages of a ViewPager: ForgetFragment1, ForgetFragment2 and ForgetFragment3
 * for positions 0, 1 and 2. Each fragment is created on its first request and the same instance is
 * returned afterwards.
 */
package com.ixreno.lingde.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixreno.lingde.ui.fragment.ForgetFragment1;
import com.ixreno.lingde.ui.fragment.ForgetFragment2;
import com.ixreno.lingde.ui.fragment.ForgetFragment3;

public class ForgetCodeAdapter extends FragmentPagerAdapter {
    private ForgetFragment1 forgetFragment1;
    private ForgetFragment2 forgetFragment2;
    private ForgetFragment3 forgetFragment3;
    public ForgetCodeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // A position outside 0 to 2 matches no case and returns null. getCount keeps the pager to
        // those three positions.
        switch (position){
            case 0:
                if(forgetFragment1==null)forgetFragment1 = new ForgetFragment1();
                fragment = forgetFragment1;
                break;
            case 1:
                if(forgetFragment2==null)forgetFragment2 = new ForgetFragment2();
                fragment = forgetFragment2;
                break;
            case 2:
                if(forgetFragment3==null)forgetFragment3 = new ForgetFragment3();
                fragment = forgetFragment3;
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
