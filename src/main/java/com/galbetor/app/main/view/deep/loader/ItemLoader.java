/*
 * Builds the deep list as DeepItem rows and hands them to an ItemListener. loadDb answers at once
 * with only the title and category header rows. loadApi cancels any pending request under the
 * shared tag, fetches one page of modules, and places rows mapped from each module's cWid after
 * the same two headers.
 */
package com.galbetor.app.main.view.deep.loader;

import com.galbetor.app.basic.model.Module;
import com.galbetor.app.main.api.Http;
import com.galbetor.app.main.view.deep.DeepItem;
import com.zenbezo.http.okhttp.Callback;

import java.util.ArrayList;
import java.util.List;

public class ItemLoader {

    /**
     * Tag attached to every deep-list request, so that cancelApiCall can drop all of them at once.
     */
    private static final String API_TAG = "deepList";

    public static void cancelApiCall() {
        Http.cancelAll(API_TAG);
    }

    /**
     * Runs synchronously: onSuccess is called before this returns, always with exactly two items,
     * and page is never read.
     */
    public static void loadDb(int page, ItemListener itemListener) {
        ArrayList<DeepItem> items = new ArrayList<>();
        // 标题
        DeepItem titleItem = new DeepItem(null, DeepItem.TITLE, 0);
        items.add(0, titleItem);

        // 类别标题
        DeepItem categoryItem = new DeepItem(null, DeepItem.CATEGORY, 0);
        items.add(categoryItem);

        itemListener.onSuccess(items);
    }

    public static void loadApi(int page, ItemListener itemListener) {
        // Cancelling first leaves only the newest page request under the tag.
        cancelApiCall();

        loadArticleApi(page, itemListener);
    }

    private static void loadArticleApi(final int page, final ItemListener itemListener) {
        Http.getDeepList(API_TAG, page, new Callback<List<Module>>() {
            @Override
            public void onSuccess(List<Module> data) {
                // A null body is treated as an empty module list, so the listener still receives
                // the two header rows.
                ArrayList<DeepItem> items = getItem(data == null ? new ArrayList<Module>() : data);
                itemListener.onSuccess(items);
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    // 按模块 cWid 映射为列表项类型，未知模块忽略
    private static ArrayList<DeepItem> getItem(List<Module> data) {
        ArrayList<DeepItem> items = new ArrayList<>();
        DeepItem item;
        // 标题
        DeepItem titleItem = new DeepItem(null, DeepItem.TITLE, 0);
        items.add(0, titleItem);

        // 类别标题
        DeepItem categoryItem = new DeepItem(null, DeepItem.CATEGORY, 0);
        items.add(categoryItem);

        if(!data.isEmpty()) {
            // Example: modules with cWid "21", "99" and "18" yield TITLE, CATEGORY, VIDEO,
            // TOPIC_TAG, and the "99" module is dropped. Every row gets timestamp 0.
            for (Module module : data) {
                // The literal is the receiver of equals, so a module whose getcWid returns null
                // matches no branch instead of throwing.
                if ("24".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.ADVERTISEMENT, 0);
                    items.add(item);
                } else if ("23".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.SUBJECT_MODULE, 0);
                    items.add(item);
                } else if ("22".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.EVALUATION, 0);
                    items.add(item);
                } else if ("21".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.VIDEO, 0);
                    items.add(item);
                } else if ("20".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.BRAND, 0);
                    items.add(item);
                } else if ("19".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.INTERVIEW, 0);
                    items.add(item);
                } else if ("18".equals(module.getcWid())) {
                    item = new DeepItem(module, DeepItem.TOPIC_TAG, 0);
                    items.add(item);
                }
            }
        }
        return items;
    }
}
