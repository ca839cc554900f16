/*
 * Fetches one page of a category list and turns it into typed ListItem rows for an ItemListener.
 * loadApi first asks Http to cancel earlier calls under the shared API_TAG, then picks a request
 * by typeId. Each success callback swaps a null result for an empty list, maps the entities to
 * rows with getArticleItem or getSpecialItem, and hands the rows to the listener; failures pass
 * the error list through unchanged. Because every request uses the same tag, starting a load also
 * cancels calls still open from the last one.
 */
package com.galbetor.app.info.view.category.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.info.api.Http;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.ArrayList;
import java.util.List;

public class ItemLoader {
    /**
     * Shared tag for every request made here; cancelApiCall cancels by it.
     */
    private static final String API_TAG = "categoryList";

    /**
     * Callers can call this alone to drop a pending load without starting a new one.
     */
    public static void cancelApiCall() {
        Http.cancelAll(API_TAG);
    }

    /**
     * index is the page passed to the request; page 1 also adds the knowledge header in
     * getArticleItem. typeId must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    public static void loadApi(int index, String typeId, final ItemListener itemListener) {
        // Runs before the new request so that a pending call for an earlier typeId or page is
        // cancelled under the shared tag.
        cancelApiCall();

        switch (typeId) {
            case "55":
                loadSubjectApi(index, typeId, itemListener);
                break;
            case "65,66":
                loadNewsArticleApi(index, typeId, itemListener);
                break;
            case "81":
                loadColumnApi(index, typeId, itemListener);
                break;
            default:
                // All other typeIds use the tag-article call, but only typeIds handled in
                // getArticleItem turn its result into rows.
                loadTagArticleApi(index, typeId, itemListener);
                break;
        }
    }

    /**
     * Uses Http.getCategoryArticles; the result handling matches the other article loaders.
     */
    private static void loadArticleApi(int index, String typeId, final ItemListener itemListener) {
        Http.getCategoryArticles(API_TAG, index, typeId, new Callback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> result) {
                // A null result is treated as an empty page, so the listener gets an empty list
                // rather than a failure.
                List<Article> articles = result != null ? result : new ArrayList<>();
                ArrayList<ListItem> data = getArticleItem(index, typeId, articles);
                itemListener.onSuccess(data);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    private static void loadNewsArticleApi(int index, String typeId, final ItemListener itemListener) {
        // typeId "65,66" is sent as is, and getArticleItem then splits the articles into three row
        // types.
        Http.getNewsTagArticles(API_TAG, index, typeId, new Callback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> result) {
                List<Article> articles = result != null ? result : new ArrayList<>();
                ArrayList<ListItem> data = getArticleItem(index, typeId, articles);
                itemListener.onSuccess(data);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    private static void loadTagArticleApi(int index, String typeId, final ItemListener itemListener) {
        // Of the typeIds that reach this call, only "70" to "73" and "90" produce rows in
        // getArticleItem.
        Http.getCategoryTagArticles(API_TAG, index, typeId, false, new Callback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> result) {
                List<Article> articles = result != null ? result : new ArrayList<>();
                ArrayList<ListItem> data = getArticleItem(index, typeId, articles);
                itemListener.onSuccess(data);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    private static void loadColumnApi(int index, String typeId, final ItemListener itemListener) {
        // Columns arrive as SpecialCategory, not Article, so they go through getSpecialItem.
        Http.getColumnList(API_TAG, index, typeId, new Callback<List<SpecialCategory>>() {
            @Override
            public void onSuccess(List<SpecialCategory> result) {
                List<SpecialCategory> specialCategories = result != null ? result : new ArrayList<>();
                ArrayList<ListItem> data = getSpecialItem(typeId, specialCategories);
                itemListener.onSuccess(data);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    private static void loadSubjectApi(int index, String typeId, final ItemListener itemListener) {
        // The subject request takes no typeId; "55" is only used by getSpecialItem to choose
        // SUBJECT rows.
        Http.getSubjectList(API_TAG, index, new Callback<List<SpecialCategory>>() {
            @Override
            public void onSuccess(List<SpecialCategory> result) {
                List<SpecialCategory> specialCategories = result != null ? result : new ArrayList<>();
                ArrayList<ListItem> data = getSpecialItem(typeId, specialCategories);
                itemListener.onSuccess(data);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    /**
     * Wraps each article in a ListItem whose view type follows typeId, keeping response order;
     * e.g. typeId "72" with 2 articles gives 2 EVALUATION rows. The third constructor argument is
     * always 0 here.
     */
    private static ArrayList<ListItem> getArticleItem(int index, String typeId, List<Article> articles) {
        ArrayList<ListItem> itemList = new ArrayList<>();
        // Returns before the switch, so page 1 of "90" with no articles gets no KNOWLEDGE_HEAD row
        // either.
        if (articles.isEmpty()) {
            return itemList;
        }

        switch (typeId) {
            case "71":
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item = new ListItem(articles.get(i), ListItem.ACTIVITY, 0);
                    itemList.add(item);
                }
                break;
            case "73":
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item = new ListItem(articles.get(i), ListItem.INTERVIEW, 0);
                    itemList.add(item);
                }
                break;
            case "72":
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item = new ListItem(articles.get(i), ListItem.EVALUATION, 0);
                    itemList.add(item);
                }
                break;
            case "70":
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item = new ListItem(articles.get(i), ListItem.VIDEO, 0);
                    itemList.add(item);
                }
                break;
            case "65,66":
                // For example, a page of 3 articles, one in category "66", one in "65" with a
                // picture and one in "65" without, gives NUMBER_NEWS, NORMAL_NEWS, TEXT_NEWS in
                // that order.
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item;
                    // Category "66" is checked first, so a "66" article without a picture still
                    // gets NUMBER_NEWS. Other articles get TEXT_NEWS without a picture and
                    // NORMAL_NEWS with one.
                    if ("66".equals(articles.get(i).getCatId())) {
                        item = new ListItem(articles.get(i), ListItem.NUMBER_NEWS, 0);
                    } else if (articles.get(i).isNewsWithoutPic()) {
                        item = new ListItem(articles.get(i), ListItem.TEXT_NEWS, 0);
                    } else {
                        item = new ListItem(articles.get(i), ListItem.NORMAL_NEWS, 0);
                    }
                    itemList.add(item);
                }
                break;
            case "90":
                // The header row carries a null entity. For example, 3 articles on page 1 give 4
                // rows, header first. Later pages get no header of their own.
                if (index == 1) {
                    itemList.add(new ListItem(null, ListItem.KNOWLEDGE_HEAD, 0));
                }
                for (int i = 0; i < articles.size(); i++) {
                    ListItem item = new ListItem(articles.get(i), ListItem.KNOWLEDGE, 0);
                    itemList.add(item);
                }
                break;
            default:
                break;
        }
        return itemList;
    }

    /**
     * Same pattern for category lists: "81" maps to COLUMN and "55" to SUBJECT. Other ids give an
     * empty list.
     */
    private static ArrayList<ListItem> getSpecialItem(String typeId, List<SpecialCategory> specialCategories) {
        ArrayList<ListItem> itemList = new ArrayList<>();
        if (specialCategories.isEmpty()) {
            return itemList;
        }

        // Rows keep the response order; e.g. 3 categories under "81" give 3 COLUMN rows, each with
        // 0 as the third argument.
        switch (typeId) {
            case "81":
                for (int i = 0; i < specialCategories.size(); i++) {
                    ListItem item = new ListItem(specialCategories.get(i), ListItem.COLUMN, 0);
                    itemList.add(item);
                }
                break;
            case "55":
                for (int i = 0; i < specialCategories.size(); i++) {
                    ListItem item = new ListItem(specialCategories.get(i), ListItem.SUBJECT, 0);
                    itemList.add(item);
                }
                break;
            default:
                break;
        }
        return itemList;
    }
}
