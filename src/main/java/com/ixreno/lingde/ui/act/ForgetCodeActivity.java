package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.adapter.ForgetCodeAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;

/**
 * The password wizard (forgotten or changed password): email, new password, done. The pages move
 * on only through doNext, not by swiping. The title comes from the "title" extra.
 */
public class ForgetCodeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_forget)
    ViewPager vpForget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_code);
        ButterKnife.bind(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        vpForget.setAdapter(new ForgetCodeAdapter(getSupportFragmentManager()));
        vpForget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shows the next page; on the last page it does nothing.
     */
    public void doNext() {
        vpForget.setCurrentItem(vpForget.getCurrentItem() + 1);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
