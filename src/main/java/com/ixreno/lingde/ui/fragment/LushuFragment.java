/*
 * Shows two tabbed pages in a ViewPager: page 0 holds an OfficialLuShuFragment and page 1 a
 * MyLuShuFragment. A dot image slides under the tabs as the pages scroll, and the add button is
 * shown only on page 1. The root view is inflated and bound once and then reused, so initView runs
 * once per fragment instance. The add button opens the login screen when HttpMethods.TOKEN is
 * empty, and otherwise an add activity picked by StaticValueUtils.mapType. Both use request code
 * 1, and any result reloads page 1's data.
 */
package com.ixreno.lingde.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.ui.act.AddLuShuActivity;
import com.ixreno.lingde.ui.act.AddLuShuActivityGoogle;
import com.ixreno.lingde.ui.act.LoginActivity;
import com.ixreno.lingde.utils.StaticValueUtils;

public class LushuFragment extends Fragment {

    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.iv_dot)
    ImageView ivDot;
    @BindView(R.id.iv_addlushu)
    ImageView ivAddlushu;
    Unbinder unbinder;
    private MyLuShuFragment myLuShuFragment;
    private LushuAdapter adapter;
    private View view;
    private OfficialLuShuFragment officialLuShuFragment;
    private String[] titles;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebuilt on every onCreateView; index 0 and 1 must match the order getItem uses.
        titles = new String[]{getString(R.string.guanfang),getString(R.string.geren)};

        // The cached view is returned as is on later calls, so binding and initView are not
        // repeated.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_lushu, container, false);
            unbinder = ButterKnife.bind(this, view);
            initView();

        }
        return view;
    }

    @Override
    public void onResume() {
        // Puts the dot back where the settled page needs it: 0 for page 0, half the tab width for
        // page 1 (e.g. width 720 gives 360).
        if(vp.getCurrentItem()==0)
            ivDot.setTranslationX(0);
        else ivDot.setTranslationX(tl.getWidth()/2);
        super.onResume();
    }

    private void initView() {
        officialLuShuFragment = new OfficialLuShuFragment();
        myLuShuFragment = new MyLuShuFragment();
        vp.setAdapter(adapter = new LushuAdapter(getChildFragmentManager()));
        tl.setupWithViewPager(vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(positionOffset!=0){
                    // With only two pages, positionOffset runs from 0 on page 0 toward 1 on page
                    // 1, so the dot moves over half the tab width (e.g. offset 0.5 and width 720
                    // give 180). An offset of 0 is skipped, leaving the dot where it was.
                    ivDot.setTranslationX(tl.getWidth()*positionOffset/2);

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only runs when a page is selected, so before the first selection the layout
                // alone decides whether the button shows.
                if(position==0)
                    ivAddlushu.setVisibility(View.GONE);
                else ivAddlushu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick(R.id.iv_addlushu)
    public void onViewClicked(View view) {
        if(view.getId()==R.id.iv_addlushu){
            //跳转到规划路书界面
            if(StaticValueUtils.mapType ==1){
                // The activity class depends on mapType: AddLuShuActivity when it is 1,
                // AddLuShuActivityGoogle for any other value. Both receive current=add.
                Intent intent = new Intent(getContext(), AddLuShuActivity.class);
                intent.putExtra("current","add");
                // Without a token the login screen opens instead, under the same request code 1,
                // so onActivityResult still reloads page 1 when it returns.
                if (TextUtils.isEmpty(HttpMethods.TOKEN)) {
                    //未登录
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
                } else {
                    //已经登录
                    startActivityForResult(intent, 1);
                }
            }else{
                Intent intent = new Intent(getContext(), AddLuShuActivityGoogle.class);
                intent.putExtra("current","add");
                if (TextUtils.isEmpty(HttpMethods.TOKEN)) {
                    //未登录
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 1);
                } else {
                    //已经登录
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Hands out the two instances held in the fields. After the screen is rebuilt, the manager may
     * restore saved fragments in their place.
     */
    private class LushuAdapter extends FragmentStatePagerAdapter {

        public LushuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the personal page.
            return position==0?officialLuShuFragment:myLuShuFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at two, which keeps every position inside the two-entry titles array.
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return reloads the user's own routes, whatever the result code, including a
        // cancel.
        // The pager's own page 1, which after the screen is rebuilt is the restored fragment.
        ((MyLuShuFragment) adapter.instantiateItem(vp, 1)).loadData(true);
    }
}
