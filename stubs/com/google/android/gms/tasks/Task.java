package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task: work whose result goes to the success listeners on the
 * main thread.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
