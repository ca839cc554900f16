/*
 * Sends the outcome of a paged list request to RefreshMoreUtil: success or failure on page 1
 * counts as a refresh, and on later pages as load-more. The page is read when the response
 * arrives, not when the request was made.
 */
package com.galbetor.app.basic.util;

import com.galbetor.app.basic.view.xrecyclerview.RefreshMoreUtil;
import com.zenbezo.http.okhttp.Callback;

import java.util.List;

public class ListCallback<T> extends Callback<List<T>> {


    private RefreshMoreUtil<T> refreshMoreUtil;

    public ListCallback(RefreshMoreUtil<T> refreshMoreUtil) {

        this.refreshMoreUtil = refreshMoreUtil;
    }

    @Override
    public void onSuccess(List<T> data) {

        if (refreshMoreUtil.getCurrentPage() == 1) {
            refreshMoreUtil.notifyRefreshSuccess(data);
        } else {
            refreshMoreUtil.notifyMoreSuccess(data);
        }
    }

    @Override
    public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
        if (refreshMoreUtil.getCurrentPage() == 1) {
            refreshMoreUtil.notifyRefreshFail();
        } else {
            refreshMoreUtil.notifyMoreFail();
        }
    }
}
