/*
 * Chains HTTP requests that load one page of a special category, and tags each kind of request so
 * that a newer load can cancel an older one. Page 1 fetches the category info, then its tag
 * articles, and for the subject type the more-subjects list as well; later pages fetch only the
 * articles. Each step stores its result on a shared LoadResult and starts the next step from its
 * success callback, so the calls run one after another. Any failure goes to LoadResult.onFail, and
 * the last step calls LoadResult.onSuccess to build items for the ItemListener.
 */
package com.galbetor.app.info.view.specialcategory.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.info.api.Http;
import com.galbetor.app.info.view.specialcategory.ListItem;
import com.zenbezo.http.okhttp.Callback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ItemLoader {

    /**
     * Each kind of request is issued under one of these tags, so that Http.cancelAll can drop
     * in-flight calls of that kind.
     */
    private static final String INFO_API_TAG = "specialCategoryInfo";
    private static final String ARTICLE_API_TAG = "specialCategoryArticleList";
    private static final String MORE_SUBJECT_API_TAG = "moreSubject";

    public static void cancelAll() {
        cancelInfoApiCall();
        cancelListApiCall();
        cancelMoreSubjectApiCall();
    }

    public static void cancelInfoApiCall() {
        Http.cancelAll(INFO_API_TAG);
    }

    public static void cancelListApiCall() {
        Http.cancelAll(ARTICLE_API_TAG);
    }

    public static void cancelMoreSubjectApiCall() {
        Http.cancelAll(MORE_SUBJECT_API_TAG);
    }


    public static void loadApi(final int page, final String type, final String id, final ItemListener itemListener) {
        // The article call is cancelled on every load. A first-page load also cancels the info and
        // more-subject calls, because it restarts the whole chain. Later pages leave those calls
        // running.
        cancelListApiCall();
        if (page == 1) {
            cancelInfoApiCall();
            cancelMoreSubjectApiCall();
            final LoadResult loadResult = new LoadResult(page, type, itemListener);
            loadInfoApi(page, id, loadResult);
        } else {
            final LoadResult loadResult = new LoadResult(page, type, itemListener);
            loadTagArticlesApi(page, id, loadResult);
        }
    }

    private static void loadInfoApi(final int page, final String id, final LoadResult loadResult) {
        Http.getSpecialCategory(INFO_API_TAG, id, new Callback<SpecialCategory>() {
            @Override
            public void onSuccess(SpecialCategory specialCategory) {
                loadResult.specialCategory = specialCategory;
                loadTagArticlesApi(page, id, loadResult);
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errorList) {
                loadResult.onFail(errorList);
            }
        });
    }

    private static void loadTagArticlesApi(final int page, final String id, final LoadResult loadResult) {
        // The boolean argument is true only when the load's type is the subject type.
        Http.getCategoryTagArticles(ARTICLE_API_TAG, page, id, ListItem.TYPE_SUBJECT.equals(loadResult.getType()),
                new Callback<List<Article>>() {
                    @Override
                    public void onSuccess(List<Article> articles) {
                        // A null list is treated as empty, so LoadResult sees non-null articles
                        // and reports success with no article items instead of failing.
                        if (articles == null) articles = new ArrayList<>();
                        // Only a first-page subject load goes on to the more-subjects call; every
                        // other case finishes the chain here.
                        if (page == 1 && ListItem.TYPE_SUBJECT.equals(loadResult.getType())) {
                            loadResult.articles = new LinkedList<>(articles);
                            loadMoreSubjectApi(id, loadResult);
                        } else {
                            loadResult.articles = new LinkedList<>(articles);
                            loadResult.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(List<com.zenbezo.http.okhttp.Error> errorList) {
                        loadResult.onFail(errorList);
                    }
                });
    }

    private static void loadMoreSubjectApi(final String id, final LoadResult loadResult) {
        Http.getMoreSubject(MORE_SUBJECT_API_TAG, id, new Callback<List<SpecialCategory>>() {
            @Override
            public void onSuccess(List<SpecialCategory> specialCategories) {
                // Null becomes an empty list, which still leads LoadResult to add the
                // more-subjects footer item.
                List<SpecialCategory> list = specialCategories == null ? new ArrayList<SpecialCategory>() : specialCategories;
                loadResult.moreSubject = new LinkedList<>(list);
                loadResult.onSuccess();
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errorList) {
                loadResult.onFail(errorList);
            }
        });
    }

}
