/*
 * Base class for Retrofit converters that turn a response body into T, holding the Gson instance
 * that subclasses share.
 */
package com.zenbezo.http.retrofit;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

public abstract class AbstractResponseConverter<T> implements retrofit2.Converter<ResponseBody, T> {

    protected Gson gson;

    public AbstractResponseConverter(Gson gson) {
        this.gson = gson;
    }
}
