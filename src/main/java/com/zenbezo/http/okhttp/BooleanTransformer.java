/*
 * Leaves it to each subclass to decide how a response maps to a Boolean and which errors it
 * records.
 */
package com.zenbezo.http.okhttp;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class BooleanTransformer implements Transformer<Boolean> {

    @Override
    abstract public Boolean transform(Response response, List<Error> errors) throws IOException;

}
