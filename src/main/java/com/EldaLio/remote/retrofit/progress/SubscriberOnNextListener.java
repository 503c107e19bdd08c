/*
 * Receives one request's outcome: onNext gets the value, and onError gets only the error's message
 * text, as ProgressSubscriber passes it on.
 */
package com.EldaLio.remote.retrofit.progress;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    void onError(String e);
}
