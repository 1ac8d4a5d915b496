/*
 * Shows and hides a full-screen loading overlay, inflated from the progress_toast layout, through
 * Handler messages rather than direct calls. A caller posts SHOW_PROGRESS_DIALOG or
 * DISMISS_PROGRESS_DIALOG, and handleMessage runs the matching step on the thread whose Looper
 * this handler is bound to. The inflated view is kept in a field between the two messages, so a
 * dismiss removes the view added by the latest show.
 */
package com.ixreno.lingde.http.progress;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixreno.lingde.R;

public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressCancelListener mProgressCancelListener;
    private Context context;
    private View view;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so messages run
     * there; context must be an Activity, because getRootView casts it.
     */
    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
    }

    private void initProgressDialog() {
        // The layout is inflated with a null parent, so its own root layout params are dropped and
        // the MATCH_PARENT params below make it cover the whole content area.
        view = LayoutInflater.from(context).inflate(R.layout.progress_toast, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getRootView().addView(view, params);
    }

    private void dismissProgressDialog() {
        getRootView().removeView(view);
    }

    private ViewGroup getRootView() {
        // android.R.id.content is the frame that holds the activity's content view, so the overlay
        // is added on top of the screen's own views.
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
