package com.zenbezo.http.okhttp;

import java.util.List;

/**
 * 请求回调
 */

public abstract class Callback<T> {
    /**
     * 请求成功回调
     *
     * @param t 解析后的数据
     */
    public abstract void onSuccess(T t);

    /**
     * 请求错误回调
     *
     * @param errors 错误
     */
    public abstract void onFail(List<Error> errors);

    /**
     * 请求在执行前回调
     */
    public void onBefore() {

    }

    /**
     * 请求在执行后回调
     */
    public void onAfter() {

    }


}
