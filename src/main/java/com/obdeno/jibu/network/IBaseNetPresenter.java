package com.obdeno.jibu.network;

/**
 * presenter接口
 */

public interface IBaseNetPresenter<T> {
    /**
     * Callbacks around a single request; requestSuccess receives the result typed as T.
     */
    void requestComplete();

    void requestError(Throwable throwable);

    void beforeRequest();

    void requestSuccess(T t);
}
