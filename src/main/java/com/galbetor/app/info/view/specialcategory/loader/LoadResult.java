/*
 * Gathers what ItemLoader fetches for one page load and turns it into ListItems for an
 * ItemListener. ItemLoader fills the package-private fields from its callbacks and then calls
 * onSuccess or onFail. Once onFail has run, the isFailed flag makes any later onSuccess do
 * nothing. A first page needs both the category and the articles, while a later page needs only
 * the articles. A missing piece is reported as a failure with an empty error list.
 */
package com.galbetor.app.info.view.specialcategory.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.info.view.specialcategory.ListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LoadResult {


    private ItemListener resultListener;
    private boolean isFailed;
    private int page;
    private String type;

    /**
     * Set by ItemLoader's callbacks; each stays null until its request succeeds, and moreSubject
     * is only requested on a first-page subject load.
     */
    SpecialCategory specialCategory = null;
    LinkedList<SpecialCategory> moreSubject = null;
    LinkedList<Article> articles = null;

    LoadResult(int page, String type, ItemListener itemListener) {
        resultListener = itemListener;
        this.page = page;
        this.type = type;
    }

    void onSuccess() {
        if (isFailed) return;


        if (isFirstPage()) {

            // isAllLoaded does not look at moreSubject, so a first page of a non-subject type can
            // complete without it.
            if (isAllLoaded()) {
                assembleFirstPage();
            } else {
                onFail(new ArrayList<com.zenbezo.http.okhttp.Error>());
            }

        } else {

            if (articles != null) {
                assembleOtherPage();
            } else {
                onFail(new ArrayList<com.zenbezo.http.okhttp.Error>());
            }

        }

    }

    private boolean isFirstPage() {
        return page == 1;
    }

    private boolean isAllLoaded() {
        return specialCategory != null && articles != null;
    }

    /**
     * Builds one item per article in list order, then, for a first-page subject load, puts the
     * category header at index 0 and the more-subjects footer at the end. Three subject articles
     * with both extras give five items: header, three SUBJECT items, footer. It relies on
     * onSuccess having checked that articles is non-null.
     */
    private ArrayList<ListItem> getItem() {
        ArrayList<ListItem> items = new ArrayList<>();
        if (!articles.isEmpty()) {
            // View types are COLUMN for a column article, SUBJECT for a subject article,
            // SUBJECT_INFO for the category header and MORE_SUBJECT for the more-subjects footer.
            // Any other type yields no article items.
            switch (type) {
                case ListItem.TYPE_COLUMN:
                    for (int i = 0; i < articles.size(); i++) {
                        ListItem item = new ListItem(articles.get(i), ListItem.COLUMN, 0L);
                        items.add(item);
                    }
                    break;
                case ListItem.TYPE_SUBJECT:
                    for (int i = 0; i < articles.size(); i++) {
                        ListItem item = new ListItem(articles.get(i), ListItem.SUBJECT, 0L);
                        items.add(item);
                    }

                    break;
            }
        }
        if (isFirstPage() && ListItem.TYPE_SUBJECT.equals(type)) {
            if(specialCategory != null) {
                ListItem item = new ListItem(specialCategory, ListItem.SUBJECT_INFO, 0L);
                items.add(0, item);
            }
            if(moreSubject != null) {
                ListItem item = new ListItem(moreSubject, ListItem.MORE_SUBJECT, 0L);
                items.add(item);
            }
        }
        return items;
    }


    private void assembleFirstPage() {
        resultListener.onSuccess(specialCategory, getItem());
    }

    private void assembleOtherPage() {
        resultListener.onSuccess(null, getItem());
    }

    void onFail(List<com.zenbezo.http.okhttp.Error> errorList) {
        // The flag is set before notifying, so any onSuccess that arrives afterwards is ignored.
        isFailed = true;
        resultListener.onFail(errorList);
    }

    public String getType() {
        return type;
    }
}
