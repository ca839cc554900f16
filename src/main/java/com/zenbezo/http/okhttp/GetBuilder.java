/*
 * Builds a GET request from the URL and headers gathered in RequestBuilder; a request without a
 * body needs nothing else.
 */
package com.zenbezo.http.okhttp;

import okhttp3.Request;

public class GetBuilder extends RequestBuilder<GetBuilder> {


    @Override
    Request build() {

        Request.Builder builder = new Request.Builder()
                .get()
                .url(buildUrl());

        return buildHeaders(builder)
                .build();
    }
}
