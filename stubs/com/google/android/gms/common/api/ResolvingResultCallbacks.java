package com.google.android.gms.common.api;

import android.app.Activity;

/**
 * Stand-in for Google Play services' ResolvingResultCallbacks: a successful answer goes to
 * onSuccess, any other to onUnresolvableFailure (the stand-in's failures have no resolution that
 * the activity could start).
 */
public abstract class ResolvingResultCallbacks<R extends Result> implements ResultCallback<R> {
    protected ResolvingResultCallbacks(Activity activity, int requestCode) {
    }

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onUnresolvableFailure(status);
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);
}
