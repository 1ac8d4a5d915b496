/*
 * Rx subscriber for HTTP calls that can show a loading overlay while a call runs, hands each item
 * to a SubscriberOnNextListener and turns failures into toasts. onStart posts a show message to a
 * ProgressDialogHandler, and onCompleted or onError posts the dismiss; when needShow is false,
 * both are skipped. Errors are sorted by exception type and by the tag the response converter
 * attached, so login, register and changeEmail calls can show messages for specific codes. It also
 * serves as the handler's cancel listener, unsubscribing from the request when cancelled.
 */
package com.ixreno.lingde.http.subscribers;

import android.content.Context;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.progress.ProgressCancelListener;
import com.ixreno.lingde.http.progress.ProgressDialogHandler;
import com.ixreno.lingde.http.response.ApiException;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.utils.ToastUtil;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，按需显示加载提示
 * 在Http请求结束时，关闭加载提示
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private SubscriberOnNextListener mSubscriberOnNextListener;
    private ProgressDialogHandler mProgressDialogHandler;

    private Context context;

    private boolean needShow;

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean needShow) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.needShow = needShow;
        // The handler is created here, so it binds to the Looper of the thread that builds this
        // subscriber, and that thread must have one.
        mProgressDialogHandler = new ProgressDialogHandler(context, this);
    }

    private void showProgressDialog() {
        if (!needShow) return;
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (!needShow) return;
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Nulling the handler makes any later show or dismiss a no-op, so at most one dismiss
            // message is posted per subscriber.
            mProgressDialogHandler = null;
        }
    }


    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // A token timeout goes only to the listener and shows no toast; without a listener it is
        // dropped.
        if (e instanceof TokenException) { // token过期
            if (mSubscriberOnNextListener != null)
                mSubscriberOnNextListener.onTokenTimeout((TokenException) e);
        } else if (e instanceof ApiException) {
            // The exception message is compared with the tags the converter passes. For example,
            // code 10 on a login call shows wrong_password, 12 shows wrong_account, and any other
            // login code shows nothing.
            if (e.getMessage().equals("login")) { // 根据返回码的不同进行下一步处理
                int code = ((ApiException) e).code;
                switch (code) {
                    case 10:
                        ToastUtil.showShort(context, R.string.wrong_password);
                        break;
                    case 12:
                        ToastUtil.showShort(context, R.string.wrong_account);
                        break;
                }
            } else if (e.getMessage().equals("register")) {
                if (((ApiException) e).code == 100)
                    ToastUtil.showShort(context, context.getString(R.string.email_registered));
            } else if (e.getMessage().equals("changeEmail")) {
                // For changeEmail the codes run the other way from register: 200 shows
                // email_registered and 100 shows email_not_registered.
                if (((ApiException) e).code == 200)
                    ToastUtil.showShort(context, context.getString(R.string.email_registered));
                else if (((ApiException) e).code == 100)
                    ToastUtil.showShort(context, context.getString(R.string.email_not_registered));
            } else {
                // 普通异常情况
                ToastUtil.showShort(context, context.getString(R.string.network_error));
            }
        } else {
            ToastUtil.showShort(context, context.getString(R.string.network_error));
        }

        // Runs after every error branch, so the overlay is removed whether or not a toast was
        // shown.
        dismissProgressDialog();
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            // The listener field is a raw type, so the item is passed on unchecked.
            mSubscriberOnNextListener.onNext(t);
        }
    }

    @Override
    public void onCancelProgress() {
        // The guard keeps a repeated cancel from unsubscribing a second time.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
