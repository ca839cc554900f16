/*
 * Reads the whole body into memory as one String, decoded with the response's declared charset.
 */
package com.zenbezo.http.okhttp;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class StringTransformer implements Transformer<String> {

    @Override
    public String transform(Response response, List<Error> errors) throws IOException {
        return response.body().string();
    }
}
