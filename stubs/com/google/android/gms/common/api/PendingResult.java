package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: an answer still to come, handed to the
 * callback on the main thread.
 */
public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
