/*
 * Collects the parts of one home-page load and turns them into an ordered list of HomeItems for
 * the ItemListener. ItemLoader writes the package-visible list fields from its callbacks and then
 * calls onSuccess. onSuccess builds the list only once the parts the page needs are present:
 * banners and dataList for page 1, dataList alone for later pages. Page 1 gets header rows (title,
 * carousels, divider) before the feed, and later pages get feed rows only. A call to onFail marks
 * the instance failed, and every later onSuccess call then does nothing.
 */
package com.galbetor.app.main.view.home.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.DeepCategory;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.http.okhttp.Error;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class LoadResult {
    private ItemListener resultListener;
    private int page;
    /**
     * Set by onFail; once it is true, onSuccess ignores every later call.
     */
    private boolean isFailed;

    /**
     * Each list stays null until its loader writes it; null means not yet arrived, and an empty
     * list means arrived with nothing to show.
     */
    LinkedList<Carousel> banners = null;
    LinkedList<Carousel> columnCarousel = null;
    LinkedList<Carousel> newsCarousel = null;
    LinkedList<Object> dataList = null;

    LoadResult(int page, ItemListener itemListener) {
        resultListener = itemListener;
        this.page = page;
    }

    /**
     * Called after each part arrives. Page 1 is built only once isAllLoaded holds, and any other
     * page is built as soon as dataList is set.
     */
    void onSuccess() {
        if (!isFailed) {
            if (isFirstPage()) {
                if (isAllLoaded()) {
                    assembleFirstPage();
                }
            } else {
                if (dataList != null) {
                    assembleOtherPage();
                }
            }
        }
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    /**
     * Only banners and dataList gate page 1; columnCarousel and newsCarousel are shown if they are
     * already present when this first holds.
     */
    private boolean isAllLoaded() {
        return banners != null && dataList != null;
    }

    /**
     * Row order is the title, then banner, column and news rows for the non-empty carousels, then
     * a divider, then one row per recognised feed element in dataList order.
     */
    private void assembleFirstPage() {
        List<HomeItem> items = new LinkedList<>();
        // The title always comes first, even with no carousels and no feed, so page 1 never yields
        // fewer than two rows: the title and the divider.
        HomeItem titleItem = new HomeItem(null, HomeItem.TITLE_HOME, 0);
        items.add(0, titleItem);
        if (banners != null && !banners.isEmpty()) {
            HomeItem bannerItem = new HomeItem(banners, HomeItem.BANNER, 0);
            items.add(bannerItem);
        }
        if (columnCarousel != null && !columnCarousel.isEmpty()) {
            HomeItem columnItem = new HomeItem(columnCarousel, HomeItem.COLUMN, 0);
            items.add(columnItem);
        }
        if (newsCarousel != null && !newsCarousel.isEmpty()) {
            HomeItem newsModuleItem = new HomeItem(newsCarousel, HomeItem.NEWS_MODULE, 0);
            items.add(newsModuleItem);
        }
        HomeItem divideItem = new HomeItem(null, HomeItem.DIVIDE, 0);
        items.add(divideItem);
        if (dataList != null && !dataList.isEmpty()) {
            // Each element is mapped by its runtime type: Article, Carousel or Module. Elements of
            // any other type add no row.
            for (Object object : dataList) {
                if (object instanceof Article) {
                    Article article = (Article) object;
                    // Articles are sorted by category id. News is split by isNewsWithoutPic, three
                    // other ids get their own row types, and any other id becomes a normal or
                    // special article row.
                    if (DeepCategory.ID_NEWS.equals(article.getCatId())) {
                        if (article.isNewsWithoutPic()) {
                            HomeItem newsWithoutPicItem = new HomeItem(article, HomeItem.NEWS_NO_PIC, 0);
                            items.add(newsWithoutPicItem);
                        } else {
                            HomeItem normalNewsItem = new HomeItem(article, HomeItem.NEWS, 0);
                            items.add(normalNewsItem);
                        }
                    } else if (DeepCategory.KNOWLEDGE.equals(article.getCatId())) {
                        HomeItem knowledgeItem = new HomeItem(article, HomeItem.KNOWLEDGE, 0);
                        items.add(knowledgeItem);
                    } else if (DeepCategory.ID_DAILY.equals(article.getCatId())) {
                        HomeItem dailyItem = new HomeItem(article, HomeItem.DAILY, 0);
                        items.add(dailyItem);
                    } else if (DeepCategory.ID_NUMBER.equals(article.getCatId())) {
                        HomeItem numberItem = new HomeItem(article, HomeItem.NUMBER, 0);
                        items.add(numberItem);
                    } else {
                        // Only these fallback article rows carry a timestamp; every other row
                        // passes 0.
                        int itemType = article.isSpecial() ? HomeItem.ARTICLE_SPECIAL : HomeItem.ARTICLE_NORMAL;
                        HomeItem articleItem = new HomeItem(article, itemType, getArticleTimestamp(article));
                        items.add(articleItem);
                    }
                } else if (object instanceof Carousel) {
                    Carousel carousel = (Carousel) object;
                    // The cwid is compared as text against 16, 15 and 14; a Carousel with any
                    // other cwid adds no row.
                    if ("16".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem subjectItem = new HomeItem(carousel, HomeItem.SUBJECT, 0);
                        items.add(subjectItem);
                    } else if ("15".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem activityItem = new HomeItem(carousel, HomeItem.ACTIVITY, 0);
                        items.add(activityItem);
                    } else if ("14".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem advertisementItem = new HomeItem(carousel, HomeItem.ADVERTISEMENT, 0);
                        items.add(advertisementItem);
                    }
                } else if (object instanceof Module) {
                    Module module = (Module) object;
                    // Every Module becomes one recommend-tag row, whatever its content.
                    HomeItem recommendTagItem = new HomeItem(module, HomeItem.RECOMMEND_TAG, 0);
                    items.add(recommendTagItem);
                }
            }
        }
        resultListener.onSuccess(items);
    }

    /**
     * Milliseconds of pushAt, or 0 when the article has none.
     */
    private long getArticleTimestamp(Article article) {
        return article.getPushAt() == null ? 0 : article.getPushAt().getTime();
    }

    /**
     * Same element-to-row mapping as assembleFirstPage but without the title, carousel and divider
     * rows, so later pages add feed rows only.
     */
    private void assembleOtherPage() {
        List<HomeItem> items = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (Object object : dataList) {
                if (object instanceof Article) {
                    Article article = (Article) object;
                    if (DeepCategory.ID_NEWS.equals(article.getCatId())) {
                        if (article.isNewsWithoutPic()) {
                            HomeItem newsWithoutPicItem = new HomeItem(article, HomeItem.NEWS_NO_PIC, 0);
                            items.add(newsWithoutPicItem);
                        } else {
                            HomeItem normalNewsItem = new HomeItem(article, HomeItem.NEWS, 0);
                            items.add(normalNewsItem);
                        }
                    } else if (DeepCategory.KNOWLEDGE.equals(article.getCatId())) {
                        HomeItem knowledgeItem = new HomeItem(article, HomeItem.KNOWLEDGE, 0);
                        items.add(knowledgeItem);
                    } else if (DeepCategory.ID_DAILY.equals(article.getCatId())) {
                        HomeItem dailyItem = new HomeItem(article, HomeItem.DAILY, 0);
                        items.add(dailyItem);
                    } else if (DeepCategory.ID_NUMBER.equals(article.getCatId())) {
                        HomeItem numberItem = new HomeItem(article, HomeItem.NUMBER, 0);
                        items.add(numberItem);
                    } else {
                        int itemType = article.isSpecial() ? HomeItem.ARTICLE_SPECIAL : HomeItem.ARTICLE_NORMAL;
                        HomeItem articleItem = new HomeItem(article, itemType, getArticleTimestamp(article));
                        items.add(articleItem);
                    }
                } else if (object instanceof Carousel) {
                    Carousel carousel = (Carousel) object;
                    if ("16".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem subjectItem = new HomeItem(carousel, HomeItem.SUBJECT, 0);
                        items.add(subjectItem);
                    } else if ("15".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem activityItem = new HomeItem(carousel, HomeItem.ACTIVITY, 0);
                        items.add(activityItem);
                    } else if ("14".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem advertisementItem = new HomeItem(carousel, HomeItem.ADVERTISEMENT, 0);
                        items.add(advertisementItem);
                    }
                } else if (object instanceof Module) {
                    Module module = (Module) object;
                    HomeItem recommendTagItem = new HomeItem(module, HomeItem.RECOMMEND_TAG, 0);
                    items.add(recommendTagItem);
                }
            }
        }
        resultListener.onSuccess(items);
    }

    /**
     * Marks the result failed before forwarding, so parts that arrive afterwards are dropped; each
     * further onFail is still forwarded.
     */
    void onFail(List<Error> errors) {
        isFailed = true;
        resultListener.onFail(errors);
    }
}
