/*
 * Subclasses override onSuccess(T) and onFail(Response, Throwable), and every other path here
 * funnels into those two. An error reaching onError is unwrapped by onFail(Throwable), so HTTP
 * errors carry their response and all other errors carry null.
 */
package com.ralbetec.jalnoren.bbnetwork;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Observes a Retrofit call: its body goes to onSuccess(T), a failure to onFail, with the HTTP
 * response when the server answered with an error code.
 */
public abstract class BBResponseObserver<T> implements Observer<T> {

    /**
     * The Disposable is ignored, so no subscription state is kept.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Does nothing by default; override it to use the body.
     */
    public void onSuccess(T t) {
    }

    /**
     * For a whole response: the body of a 2xx answer goes to onSuccess(T), any other to onFail.
     */
    public void onSuccess(Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFail(response, new HttpException(response));
        }
    }

    @SuppressWarnings("unchecked")
    public void onFail(Throwable e) {
        // The cast is unchecked because HttpException holds a Response of unknown type.
        onFail(e instanceof HttpException ? (Response<T>) ((HttpException) e).response() : null, e);
    }

    /**
     * By default this only prints the stack trace; response is null for errors that got no HTTP
     * answer, such as IO failures.
     */
    public void onFail(Response<T> response, Throwable e) {
        e.printStackTrace();
    }
}
