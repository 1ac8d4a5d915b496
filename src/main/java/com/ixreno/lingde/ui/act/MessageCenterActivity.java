package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixreno.lingde.R;
import com.ixreno.lingde.been.MessageBeen;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.MessageRequest;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.adapter.MessageAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The user's messages, ROWS a page: the first page on opening, the next one each time the list is
 * scrolled to its end, until a page comes back short.
 */
public class MessageCenterActivity extends BaseActivity {
    private static final int ROWS = 10;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;

    private final List<MessageBeen> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private int page = 0;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        adapter = new MessageAdapter(messages);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(adapter);
        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        MessageRequest request = new MessageRequest();
        request.page = page + 1;
        request.rows = ROWS;
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));
        SubscriberOnNextListener<MessageBeen> listener = new SubscriberOnNextListener<MessageBeen>() {
            @Override
            public void onNext(MessageBeen result) {
                loading = false;
                page++;
                List<MessageBeen> list = result == null ? null : result.getList();
                if (list == null || list.size() < ROWS) {
                    lastPage = true;
                }
                if (list != null) {
                    int start = messages.size();
                    messages.addAll(list);
                    adapter.notifyItemRangeInserted(start, list.size());
                }
            }

            @Override
            public void onTokenTimeout(TokenException e) {
                loading = false;
            }
        };
        HttpMethods.getInstance().getMessageInfo(new ProgressSubscriber<>(listener, this, page == 0), body);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
