/*
 * Callback that receives each decoded result, plus the token-expiry error that ProgressSubscriber
 * routes to it.
 */
package com.ixreno.lingde.http.subscribers;

import com.ixreno.lingde.http.response.TokenException;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
    void onTokenTimeout(TokenException e);
}
