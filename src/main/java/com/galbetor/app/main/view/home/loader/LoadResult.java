package com.galbetor.app.main.view.home.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.main.view.home.HomeItem;
import com.zenbezo.http.okhttp.Error;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects the section results of one page load and turns them into HomeItems. A null field means
 * that section has not arrived yet. An empty list means it arrived with nothing in it.
 */
class LoadResult {
    private ItemListener resultListener;
    private int page;
    private boolean isFailed;

    LinkedList<Carousel> banners = null;
    LinkedList<Carousel> columnCarousel = null;
    LinkedList<Carousel> newsCarousel = null;
    LinkedList<Object> dataList = null;

    LoadResult(int page, ItemListener itemListener) {
        resultListener = itemListener;
        this.page = page;
    }

    /**
     * Called after each section arrives, so it may run several times for one load. Once onFail has
     * run, later arrivals are ignored.
     */
    void onSuccess() {
        if (!isFailed) {
            if (isFirstPage()) {
                // Only banners and articles are waited for. Column and news lists are included
                // only if they arrived by this point.
                if (isAllLoaded()) {
                    assembleFirstPage();
                }
            } else {
                // Later pages wait only for articles.
                if (dataList != null) {
                    assembleOtherPage();
                }
            }
        }
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    private boolean isAllLoaded() {
        return banners != null && dataList != null;
    }

    /**
     * The title item is always first and the divider always follows the carousels, even when there
     * are no articles.
     */
    private void assembleFirstPage() {
        List<HomeItem> items = new LinkedList<>();
        HomeItem titleItem = new HomeItem(null, 8, 0);
        items.add(0, titleItem);
        if (banners != null && !banners.isEmpty()) {
            HomeItem bannerItem = new HomeItem(banners, 0, 0);
            items.add(bannerItem);
        }
        if (columnCarousel != null && !columnCarousel.isEmpty()) {
            HomeItem columnItem = new HomeItem(columnCarousel, 11, 0);
            items.add(columnItem);
        }
        if (newsCarousel != null && !newsCarousel.isEmpty()) {
            HomeItem newsModuleItem = new HomeItem(newsCarousel, 2, 0);
            items.add(newsModuleItem);
        }
        HomeItem divideItem = new HomeItem(null, 12, 0);
        items.add(divideItem);
        if (dataList != null && !dataList.isEmpty()) {
            for (Object object : dataList) {
                // Articles are sorted by category id. Only those outside the listed categories
                // carry a push timestamp; every other item gets 0.
                if (object instanceof Article) {
                    Article article = (Article) object;
                    if ("65".equals(article.getCatId())) {
                        if (article.isNewsWithoutPic()) {
                            HomeItem newsWithoutPicItem = new HomeItem(article, 14, 0);
                            items.add(newsWithoutPicItem);
                        } else {
                            HomeItem normalNewsItem = new HomeItem(article, 13, 0);
                            items.add(normalNewsItem);
                        }
                    } else if ("90".equals(article.getCatId())) {
                        HomeItem knowledgeItem = new HomeItem(article, 18, 0);
                        items.add(knowledgeItem);
                    } else if ("68".equals(article.getCatId())) {
                        HomeItem dailyItem = new HomeItem(article, 15, 0);
                        items.add(dailyItem);
                    } else if ("66".equals(article.getCatId())) {
                        HomeItem numberItem = new HomeItem(article, 19, 0);
                        items.add(numberItem);
                    } else {
                        int i = article.isSpecial() ? 10 : 1;
                        HomeItem articleItem = new HomeItem(article, i, getArticleTimestamp(article));
                        items.add(articleItem);
                    }
                } else if (object instanceof Carousel) {
                    Carousel carousel = (Carousel) object;
                    if ("16".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem subjectItem = new HomeItem(carousel, 20, 0);
                        items.add(subjectItem);
                    } else if ("15".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem activityItem = new HomeItem(carousel, 21, 0);
                        items.add(activityItem);
                    } else if ("14".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem advertisementItem = new HomeItem(carousel, 16, 0);
                        items.add(advertisementItem);
                    }
                } else if (object instanceof Module) {
                    Module module = (Module) object;
                    HomeItem recommendTagItem = new HomeItem(module, 17, 0);
                    items.add(recommendTagItem);
                }
            }
        }
        resultListener.onSuccess(items);
    }

    private long getArticleTimestamp(Article article) {
        // An article with no push time gets timestamp 0.
        return article.getPushAt() == null ? 0 : article.getPushAt().getTime();
    }

    /**
     * Same mapping as the first page but without the title, carousel and divider items. An empty
     * dataList gives an empty, non-null list.
     */
    private void assembleOtherPage() {
        List<HomeItem> items = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (Object object : dataList) {
                if (object instanceof Article) {
                    Article article = (Article) object;
                    if ("65".equals(article.getCatId())) {
                        if (article.isNewsWithoutPic()) {
                            HomeItem newsWithoutPicItem = new HomeItem(article, 14, 0);
                            items.add(newsWithoutPicItem);
                        } else {
                            HomeItem normalNewsItem = new HomeItem(article, 13, 0);
                            items.add(normalNewsItem);
                        }
                    } else if ("90".equals(article.getCatId())) {
                        HomeItem knowledgeItem = new HomeItem(article, 18, 0);
                        items.add(knowledgeItem);
                    } else if ("68".equals(article.getCatId())) {
                        HomeItem dailyItem = new HomeItem(article, 15, 0);
                        items.add(dailyItem);
                    } else if ("66".equals(article.getCatId())) {
                        HomeItem numberItem = new HomeItem(article, 19, 0);
                        items.add(numberItem);
                    } else {
                        int i = article.isSpecial() ? 10 : 1;
                        HomeItem articleItem = new HomeItem(article, i, getArticleTimestamp(article));
                        items.add(articleItem);
                    }
                } else if (object instanceof Carousel) {
                    Carousel carousel = (Carousel) object;
                    if ("16".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem subjectItem = new HomeItem(carousel, 20, 0);
                        items.add(subjectItem);
                    } else if ("15".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem activityItem = new HomeItem(carousel, 21, 0);
                        items.add(activityItem);
                    } else if ("14".equals(String.valueOf(carousel.getCwid()))) {
                        HomeItem advertisementItem = new HomeItem(carousel, 16, 0);
                        items.add(advertisementItem);
                    }
                } else if (object instanceof Module) {
                    Module module = (Module) object;
                    HomeItem recommendTagItem = new HomeItem(module, 17, 0);
                    items.add(recommendTagItem);
                }
            }
        }
        resultListener.onSuccess(items);
    }

    void onFail(List<Error> errors) {
        // Set before notifying, so sections that arrive after this cannot report success as well.
        isFailed = true;
        resultListener.onFail(errors);
    }
}
