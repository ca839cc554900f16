/*
 * Callback whose failures are dropped, so subclasses implement only onSuccess.
 */
package com.zenbezo.http.okhttp;

import java.util.List;

public abstract class IgnoreFailureCallback<T> extends Callback<T> {

    @Override
    public void onFail(List<Error> errors) {

    }

}
