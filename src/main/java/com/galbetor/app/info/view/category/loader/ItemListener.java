/*
 * Callback that receives either one page of built list rows or the request's errors.
 */
package com.galbetor.app.info.view.category.loader;

import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.http.okhttp.Error;

import java.util.List;

public interface ItemListener {

    void onSuccess(List<ListItem> items);

    void onFail(List<Error> errors);
}
