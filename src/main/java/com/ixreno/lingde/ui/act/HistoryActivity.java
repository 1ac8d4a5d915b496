/*
 * Shows a paged list of rides that can switch in place to the pages of one ride. rides is shared
 * by the adapter and a PageLoader subclass that supplies the list request and picks the rows out
 * of each answer. Tapping a row fetches that ride's detail; on success, onNext swaps the list for
 * the tab-and-pager view. onBackPressed, also used by the back icon, swaps it back before it lets
 * the activity close.
 */
package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.HistoryDetailResponse;
import com.ixreno.lingde.http.entity.HistoryListBeen;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.adapter.HistoryAdapter;
import com.ixreno.lingde.ui.adapter.HistoryItemAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.base.PageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * The member's saved rides, PageLoader.ROWS a page (the next page when the list is scrolled to
 * its end). A tapped ride is fetched from s/cycling/history/{id}; once it is there, its chart and
 * data pages replace the list until back is pressed.
 */
public class HistoryActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.ll_history_item)
    LinearLayout llHistoryItem;
    @BindView(R.id.tab_history)
    TabLayout tabHistory;
    @BindView(R.id.vp_history)
    ViewPager vpHistory;

    /**
     * One list shared by the adapter and the PageLoader, so rows the loader adds are the rows the
     * adapter draws.
     */
    private final List<HistoryListBeen.ListBean> rides = new ArrayList<>();
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        adapter = new HistoryAdapter(rides);
        adapter.setOnItemClickListen(new HistoryAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(View view, int position, HistoryListBeen.ListBean item) {
                // Only the ride's id is passed on; the row's other data is not used to open it.
                openRide(item.getId());
            }
        });
        // The tabs are linked while the pager has no adapter; they fill when openRide sets one.
        tabHistory.setupWithViewPager(vpHistory);
        // The anonymous subclass supplies only the list request and how to take the rows out of an
        // answer; loadNextPage fetches the first page at once.
        new PageLoader<HistoryListBeen, HistoryListBeen.ListBean>(this, rvHistory, adapter, rides) {
            @Override
            protected void request(ProgressSubscriber<HistoryListBeen> subscriber, RequestBody body) {
                HttpMethods.getInstance().getHistoryList(subscriber, body);
            }

            @Override
            protected List<HistoryListBeen.ListBean> rows(HistoryListBeen result) {
                return result.getList();
            }
        }.loadNextPage();
    }

    private void openRide(int id) {
        SubscriberOnNextListener<HistoryDetailResponse> listener = new SubscriberOnNextListener<HistoryDetailResponse>() {
            @Override
            public void onNext(HistoryDetailResponse detail) {
                // A new adapter is built for each opened ride; the detail from the server is not
                // passed to it, only the fragment manager and this activity.
                vpHistory.setAdapter(new HistoryItemAdapter(getSupportFragmentManager(), HistoryActivity.this));
                // The list is hidden only after the detail arrives, so a failed fetch leaves the
                // list showing.
                rvHistory.setVisibility(View.GONE);
                llHistoryItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTokenTimeout(TokenException e) {
            }
        };
        HttpMethods.getInstance().getHistoryDetail(new ProgressSubscriber<>(listener, this, true), id);
    }

    /** From a ride's pages back to the list; from the list, out. */
    @Override
    public void onBackPressed() {
        // The ride pages are showing, so back returns to the list instead of closing.
        if (llHistoryItem.getVisibility() == View.VISIBLE) {
            llHistoryItem.setVisibility(View.GONE);
            rvHistory.setVisibility(View.VISIBLE);
            // Dropping the adapter clears the pages and their tabs until the next ride is opened.
            vpHistory.setAdapter(null);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back icon goes through onBackPressed, so it also returns from a ride to the list
        // first.
        onBackPressed();
    }
}
