/*
 * Receives the events of an HTTP request: its start, each typed result, an error, and completion.
 */
package com.GalbeVel.GoldMedal.network;

public interface HttpResultCallback<T> {

    void onStart();

    void onError(Throwable e);

    void onCompleted();

    void onNext(T t);
}
