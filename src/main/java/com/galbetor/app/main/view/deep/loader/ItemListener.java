/*
 * Callback pair for deep-list loads: either a finished item list or the HTTP error list.
 */
package com.galbetor.app.main.view.deep.loader;

import com.galbetor.app.main.view.deep.DeepItem;

import java.util.List;

public interface ItemListener {

    void onSuccess(List<DeepItem> items);

    void onFail(List<com.zenbezo.http.okhttp.Error> errors);
}
