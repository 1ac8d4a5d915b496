/*
 * Sets up the list with a vertical LinearLayoutManager and the adapter, and hooks a scroll
 * listener so that reaching the bottom calls loadNextPage. Subclasses supply request(), which
 * sends the JSON body through a ProgressSubscriber, and rows(), which extracts the page from the
 * answer. onNext appends those rows to the caller's list and notifies the adapter of only the new
 * range. The loading and lastPage flags keep one request in flight at a time and stop paging once
 * the end is reached.
 */
package com.ixreno.lingde.ui.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixreno.lingde.http.entity.MessageRequest;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Fills a list ROWS a page (MessageRequest): the first page at once, the next one each time the
 * list is scrolled to its end, until a page comes back short.
 */
public abstract class PageLoader<R, T> {
    public static final int ROWS = 10;
    private final Context context;
    private final RecyclerView.Adapter<?> adapter;
    private final List<T> items;
    /**
     * Counts the pages received; the next request asks for page + 1, so pages are numbered from 1.
     */
    private int page = 0;
    private boolean loading;
    private boolean lastPage;

    public PageLoader(Context context, RecyclerView list, RecyclerView.Adapter<?> adapter, List<T> items) {
        this.context = context;
        this.adapter = adapter;
        this.items = items;
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires repeatedly while the list sits at the bottom; the loading flag
                // in loadNextPage turns the repeats into no-ops.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    /** Sends the page's request body to the list's endpoint. */
    protected abstract void request(ProgressSubscriber<R> subscriber, RequestBody body);

    /** The rows of one page's answer. */
    protected abstract List<T> rows(R result);

    public void loadNextPage() {
        // A call made while a request is pending, or after a short page, does nothing.
        if (loading || lastPage) {
            return;
        }
        loading = true;
        MessageRequest request = new MessageRequest();
        request.page = page + 1;
        request.rows = ROWS;
        // Example: the first call sends a MessageRequest with page 1 and rows 10 as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));
        SubscriberOnNextListener<R> listener = new SubscriberOnNextListener<R>() {
            @Override
            public void onNext(R result) {
                loading = false;
                // page advances even when the answer is null or empty, so it counts answers, not
                // rows.
                page++;
                List<T> list = result == null ? null : rows(result);
                // Example: 23 messages arrive as pages of 10, 10 and 3; the third page is short
                // and sets lastPage. With exactly 20, a third page that comes back empty ends
                // paging the same way.
                if (list == null || list.size() < ROWS) {
                    lastPage = true;
                }
                if (list != null) {
                    // Read before addAll so the notified range covers only the new rows: 10
                    // existing plus 10 new notifies positions 10 to 19.
                    int start = items.size();
                    items.addAll(list);
                    adapter.notifyItemRangeInserted(start, list.size());
                }
            }

            @Override
            public void onTokenTimeout(TokenException e) {
                // Only clears the flag without advancing page, so a later scroll asks for the same
                // page again.
                loading = false;
            }
        };
        // The third argument is true only for the very first request.
        request(new ProgressSubscriber<R>(listener, context, page == 0), body);
    }
}
