/*
 * Callback pair through which the home loaders hand back either the built rows or the errors.
 */
package com.galbetor.app.main.view.home.loader;

import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

public interface ItemListener {
    void onSuccess(List<HomeItem> homeItems);
    void onFail(List<Error> errors);
}
