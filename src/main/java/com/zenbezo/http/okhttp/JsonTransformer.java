/*
 * Reads a response body once, then parses it into a JSONObject, or for a non-2xx status parses it
 * into Error objects that are added to the caller's list, and returns null.
 */
package com.zenbezo.http.okhttp;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

import okhttp3.Response;

/**
 * response -> JSONObject; a non-2xx response puts the server's errors (one object or an array) into errors.
 */
public class JsonTransformer implements Transformer<JSONObject> {

    @Override
    public JSONObject transform(Response response, List<Error> errors) throws Exception {
        // string() consumes the body, so it is read once here and used by both branches.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            // Checks the first character after trimming; a non-JSON body makes Gson throw, and the
            // exception goes to the caller.
            if (body.trim().startsWith("[")) {
                List<Error> list = new Gson().fromJson(body, Error.arrayListType);
                errors.addAll(list);
            } else {
                errors.add(new Gson().fromJson(body, Error.class));
            }
            return null;
        }
        return new JSONObject(body);
    }
}
