/*
 * Adapts an RxJava observer to three callbacks: each item goes to onSuccess, an error goes to
 * onFailure with its message and then onFinish, and completion calls onFinish, so onFinish follows
 * either ending. release disposes the subscription, printing any exception.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.rxjava3.observers.DisposableObserver;

import retrofit2.HttpException;


public abstract class ApiCallback<M> extends DisposableObserver<M> {
    public abstract void onSuccess(M model);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

    public void release() {
        try {
            if (!this.isDisposed()) {
                this.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).getMessage());
        } else {
            onFailure(e.getMessage());
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onNext(M t) {
        onSuccess(t);
    }
}
