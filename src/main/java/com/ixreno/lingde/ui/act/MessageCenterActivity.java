/*
 * Binds the screen's views, then hands the RecyclerView, a MessageAdapter and the shared messages
 * list to an anonymous PageLoader. The loader handles paging and appends each answer's rows to
 * that same list, which the adapter displays. The activity keeps no reference to the loader, which
 * is held through the scroll listener it registers on the list.
 */
package com.ixreno.lingde.ui.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.been.MessageBeen;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.ui.adapter.MessageAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.base.PageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * The user's messages, PageLoader.ROWS a page: the first page on opening, the next one each time
 * the list is scrolled to its end, until a page comes back short.
 */
public class MessageCenterActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;

    private final List<MessageBeen> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Must run before the loader is built, since the loader sets the layout manager and
        // adapter on rvMessage.
        ButterKnife.bind(this);
        adapter = new MessageAdapter(messages);
        new PageLoader<MessageBeen, MessageBeen>(this, rvMessage, adapter, messages) {
            @Override
            protected void request(ProgressSubscriber<MessageBeen> subscriber, RequestBody body) {
                HttpMethods.getInstance().getMessageInfo(subscriber, body);
            }

            @Override
            protected List<MessageBeen> rows(MessageBeen result) {
                // Each answer wraps its page of rows, so the request and row types are both
                // MessageBeen.
                return result.getList();
            }
        }.loadNextPage();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
