package com.zenbezo.http.okhttp;

import java.util.List;

import okhttp3.Response;

/**
 * response -> T
 * @param <T> 解析结果类型
 */

public interface Transformer<T> {

    /**
     * response -> T
     * @param response response
     * @param errors 错误
     * @return T
     * @throws Exception 解析异常
     */
    T transform(Response response, List<Error> errors) throws Exception;

}
