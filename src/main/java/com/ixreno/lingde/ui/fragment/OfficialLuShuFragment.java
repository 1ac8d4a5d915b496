/*
 * Shows a pull-to-refresh list of route books loaded from the server, and lets a tap open one
 * read-only in the route planner. The view is inflated once and kept. initView wires the adapter,
 * the refresh gesture and item clicks. loadData posts a JSON request, and its reply replaces
 * mShowItems before showList stops the spinner, redraws the rows and toggles the empty panel. A
 * planner result of 2 removes the deleted book locally. Subclasses change only type().
 */
package com.ixreno.lingde.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.act.AddLuShuActivity;
import com.ixreno.lingde.ui.act.AddLuShuActivityGoogle;
import com.ixreno.lingde.ui.adapter.MyLushuAdapter;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Tab 0 of LushuFragment: the official route books. MyLuShuFragment shows the user's own with the
 * same views; the two differ only in the "type" of the s/plan/list request (1 official, 0 own).
 */
public class OfficialLuShuFragment extends Fragment {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.iv_empty_lushu)
    ImageView ivEmptyLushu;
    @BindView(R.id.tv_empty_lushu)
    TextView tvEmptyLushu;
    @BindView(R.id.ll_guanfang_empty)
    LinearLayout llGuanfangEmpty;
    Unbinder unbinder;
    private View view;
    /**
     * Only changed in place, with clear, addAll and remove, each followed by notifyDataSetChanged;
     * click positions index into it.
     */
    private List<LushuListResponse.LushuModel> mShowItems = new ArrayList<>();
    private MyLushuAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Like LushuFragment, the view is kept, so the list is bound and loaded only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lushu_list, container, false);
            unbinder = ButterKnife.bind(this, view);
            initView();
            // view is already set here, so loadData's null check passes and the first load runs
            // without the progress overlay.
            loadData(false);
        }
        return view;
    }

    /** The list's "type" in s/plan/list: 1 for the official books, 0 for the user's own. */
    protected int type() {
        return 1;
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter = new MyLushuAdapter(mShowItems));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        adapter.setOnItemClickListen(new MyLushuAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(int position, View view) {
                // mapType 1 picks AddLuShuActivity; any other value opens the Google planner.
                Intent intent = new Intent(getContext(), StaticValueUtils.mapType == 1 ? AddLuShuActivity.class : AddLuShuActivityGoogle.class);
                intent.putExtra("current", "onlyRead");
                intent.putExtra("model", new Gson().toJson(mShowItems.get(position)));
                // The book travels as Gson JSON under "model", and the planner opens read-only;
                // the result comes back through onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Reloads the list from s/plan/list; showProgress puts the progress view over the screen.
     */
    public void loadData(boolean showProgress) {
        // loadData is public, so it can be called before onCreateView has bound the views; it then
        // sends nothing.
        if (view == null) {
            return;
        }
        RequestBody body;
        try {
            JSONObject jObj = new JSONObject();
            jObj.accumulate("page", 0);
            jObj.accumulate("rows", 0);
            jObj.accumulate("type", type());
            body = RequestBody.create(MediaType.parse("application/json"), jObj.toString());
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return;
        }
        SubscriberOnNextListener<LushuListResponse> listener = new SubscriberOnNextListener<LushuListResponse>() {
            @Override
            public void onNext(LushuListResponse response) {
                // The reply replaces the whole list rather than appending, so a repeated refresh
                // never duplicates rows.
                mShowItems.clear();
                mShowItems.addAll(response.getList());
                showList();
            }

            @Override
            public void onTokenTimeout(TokenException e) {
                // An expired token only stops the spinner; the rows already shown are kept.
                srl.setRefreshing(false);
            }
        };
        HttpMethods.getInstance().getLushuList(new ProgressSubscriber<LushuListResponse>(listener, getActivity(), showProgress) {
            @Override
            public void onError(Throwable e) {
                // ProgressSubscriber's own error handling runs first; then the spinner is stopped
                // so a failed pull does not keep spinning.
                super.onError(e);
                srl.setRefreshing(false);
            }
        }, body);
    }

    private void showList() {
        srl.setRefreshing(false);
        adapter.notifyDataSetChanged();
        // The empty panel shows exactly when the list has no books, whether after a load or after
        // a local delete.
        llGuanfangEmpty.setVisibility(mShowItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A planner that deleted the book returns 2 with the book under "deleteBeen".
        if (resultCode == 2 && data != null) {
            // The deleted book is found by id, and only the first match is removed.
            LushuListResponse.LushuModel deleted = new Gson().fromJson(data.getStringExtra("deleteBeen"), LushuListResponse.LushuModel.class);
            for (int i = 0; i < mShowItems.size(); i++) {
                if (mShowItems.get(i).getId() == deleted.getId()) {
                    mShowItems.remove(i);
                    break;
                }
            }
            // Runs even when no id matched, so the spinner, rows and empty panel always reflect
            // the list.
            showList();
        }
        // LushuFragment reloads the member's own books, so an edited book shows as saved.
        if (getParentFragment() != null) {
            // Forwarded for every result code, including 2.
            getParentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
