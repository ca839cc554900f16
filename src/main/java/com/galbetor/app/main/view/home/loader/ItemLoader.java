/*
 * Builds the home feed for one page, either from the local greenDAO database or from HTTP
 * requests, and hands the result to an ItemListener through a LoadResult. The database path runs
 * its queries synchronously, fills the LoadResult fields and calls onSuccess once. For page 1 the
 * API path issues banner, column, news-carousel and article requests without waiting on one
 * another, all against one shared LoadResult. Each callback fills its own field and calls
 * onSuccess, so LoadResult decides when enough has arrived. Later pages fetch articles only. Every
 * request carries a fixed tag so loadApi can cancel earlier ones before it starts a new load.
 */
package com.galbetor.app.main.view.home.loader;

import android.text.TextUtils;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.ArticleDao;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.CarouselDao;
import com.galbetor.app.basic.model.Category;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.main.api.Http;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ItemLoader {
    /**
     * Every request this loader sends is issued under one of these tags, and the tag is what
     * Http.cancelAll is given to cancel it later.
     */
    private static final String TAG_CATEGORY = "home_category";
    private static final String TAG_BANNER = "home_banner";
    private static final String TAG_COLUMN = "home_column";
    private static final String TAG_NEWS = "home_news";
    private static final String TAG_ARTICLE = "home_article";

    /**
     * Passes all five tags to Http.cancelAll; it runs before a page-1 refresh, which reissues
     * every one of these requests.
     */
    private static void cancelAll() {
        Http.cancelAll(TAG_CATEGORY);
        Http.cancelAll(TAG_BANNER);
        Http.cancelAll(TAG_COLUMN);
        Http.cancelAll(TAG_NEWS);
        Http.cancelAll(TAG_ARTICLE);
    }

    /**
     * Only the article request is reissued when paging, so only its tag is cancelled.
     */
    private static void cancelArticle() {
        Http.cancelAll(TAG_ARTICLE);
    }

    /**
     * Reads from the database with no network and no cancellation; page 1 also loads the header
     * carousels, and any other page loads only articles.
     */
    public static void loadDb(int page, ItemListener itemListener) {
        if (page == 1) {
            loadCategoriesThenRefreshDb(page, itemListener);
        } else {
            loadNextPageDb(page, itemListener);
        }
    }

    private static void loadCategoriesThenRefreshDb(int page, ItemListener itemListener) {
        List<Category> categories = Database.getInstance().getDaoSession().getCategoryDao().loadAll();
        // With no stored categories the load ends at once: the listener gets onFail with an empty
        // error list and nothing else is queried.
        if (categories.isEmpty()) {
            itemListener.onFail(new ArrayList<Error>());
        } else {
            // All four fields are filled before the single onSuccess call, so LoadResult finds
            // page 1 fully loaded and builds it straight away; an empty query result still gives a
            // non-null empty list.
            LoadResult loadResult = new LoadResult(1, itemListener);
            // Each carousel slot holds the full set of rows whose cwid equals the value given: 10
            // for banners, 13 for the column row, 3 for the news row.
            loadResult.banners = new LinkedList<>(loadCarousel(10));
            loadResult.columnCarousel = new LinkedList<>(loadCarousel(13));
            loadResult.newsCarousel = new LinkedList<>(loadCarousel(3));
            List<Object> dataList = new ArrayList<>();
            dataList.addAll(loadArticleDb(page));
            loadResult.dataList = new LinkedList<>(dataList);
            loadResult.onSuccess();
        }
    }

    private static List<Article> loadArticleDb(int page) {
        return searchArticles(page, null);
    }

    /**
     * A null or empty category skips the filter. Otherwise it is split on commas and matched with
     * IN, so "4,7" keeps only articles whose CategoryId is 4 or 7.
     */
    private static List<Article> searchArticles(int page, String category) {
        ArticleDao articleDao = Database.getInstance().getDaoSession().getArticleDao();
        QueryBuilder<Article> queryBuilder = articleDao.queryBuilder();
        if (!TextUtils.isEmpty(category)) {
            String[] cids = category.split(",");
            queryBuilder.where(ArticleDao.Properties.CategoryId.in(cids));
        }
        // Newest PushAt first, so page 1 holds the latest 100 articles.
        queryBuilder.orderDesc(ArticleDao.Properties.PushAt);
        // Up to 100 rows are read and the offset steps by as many per page. Page 2 starts at row
        // 100, page 3 at row 200.
        queryBuilder.limit(100).offset((page - 1) * 100);
        return queryBuilder.list();
    }

    /**
     * Returns every Carousel row with the given cwid, unsorted and with no limit, or an empty list
     * when none match.
     */
    private static List<Carousel> loadCarousel(int cwid) {
        CarouselDao carouselDao = Database.getInstance().getDaoSession().getCarouselDao();
        QueryBuilder<Carousel> queryBuilder = carouselDao.queryBuilder();
        return queryBuilder.where(CarouselDao.Properties.Cwid.eq(cwid)).build().list();
    }

    /**
     * No header parts are needed past page 1, so setting dataList alone lets LoadResult build the
     * feed rows at once.
     */
    private static void loadNextPageDb(int page, ItemListener itemListener) {
        LoadResult loadResult = new LoadResult(page, itemListener);
        List<Object> dataList = new ArrayList<>();
        dataList.addAll(loadArticleDb(page));
        loadResult.dataList = new LinkedList<>(dataList);
        loadResult.onSuccess();
    }

    /**
     * Network counterpart of loadDb: each call first cancels the requests the new load replaces,
     * then starts it.
     */
    public static void loadApi(int page, ItemListener itemListener) {
        if (page == 1) {
            cancelAll();
            loadCategoriesThenRefresh(itemListener);
        } else {
            cancelArticle();
            loadNextPage(page, itemListener);
        }
    }

    /**
     * The categories request gates the rest: the header and article requests start only after it
     * succeeds, and its failure ends the load.
     */
    private static void loadCategoriesThenRefresh(final ItemListener itemListener) {
        Http.getCategories(TAG_CATEGORY, new Callback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                // One LoadResult is shared by four requests; each callback fills its own field,
                // and the result decides when to build the rows.
                LoadResult loadResult = new LoadResult(1, itemListener);
                loadBannerApi(loadResult);
                loadColumnApi(loadResult);
                loadNewsCarousel(loadResult);
                loadArticleApi(1, loadResult);
            }

            @Override
            public void onFail(List<Error> errors) {
                itemListener.onFail(errors);
            }
        });
    }

    private static void loadArticleApi(int page, final LoadResult loadResult) {
        Http.getHomeList(TAG_ARTICLE, page, new Callback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data) {
                // A null body becomes an empty list, so dataList is non-null, which LoadResult
                // reads as arrived.
                List<Object> dataList = data == null ? new ArrayList<>() : data;
                loadResult.dataList = new LinkedList<>(dataList);
                loadResult.onSuccess();
            }

            @Override
            public void onFail(List<Error> errors) {
                // Unlike the carousels, an article failure fails the whole load and blocks any
                // later building from this LoadResult.
                loadResult.onFail(errors);
            }
        });
    }

    private static void loadNewsCarousel(final LoadResult loadResult) {
        Http.getHomeNewsCarousel(TAG_NEWS, new Callback<List<Carousel>>() {
            @Override
            public void onSuccess(List<Carousel> data) {
                List<Carousel> carouselList = data == null ? new ArrayList<>() : data;
                loadResult.newsCarousel = new LinkedList<>(carouselList);
                loadResult.onSuccess();
            }

            @Override
            public void onFail(List<Error> errors) {
                // A failed news carousel is reported as an empty one, so it drops its row without
                // failing the page.
                onSuccess(new ArrayList<Carousel>());
            }
        });
    }

    private static void loadBannerApi(final LoadResult loadResult) {
        Http.getHomeBanner(TAG_BANNER, new Callback<List<Carousel>>() {
            @Override
            public void onSuccess(List<Carousel> data) {
                List<Carousel> carouselList = data == null ? new ArrayList<>() : data;
                loadResult.banners = new LinkedList<>(carouselList);
                loadResult.onSuccess();
            }

            @Override
            public void onFail(List<Error> errors) {
                // Same fallback for banners; this matters because banners must be non-null before
                // page 1 can be built.
                onSuccess(new ArrayList<Carousel>());
            }
        });
    }

    private static void loadColumnApi(final LoadResult loadResult) {
        Http.getHomeColumn(TAG_COLUMN, new Callback<List<Carousel>>() {
            @Override
            public void onSuccess(List<Carousel> data) {
                List<Carousel> carouselList = data == null ? new ArrayList<>() : data;
                loadResult.columnCarousel = new LinkedList<>(carouselList);
                loadResult.onSuccess();
            }

            @Override
            public void onFail(List<Error> errors) {
                // Column failures fall back to an empty list too.
                onSuccess(new ArrayList<Carousel>());
            }
        });
    }

    /**
     * Pages past 1 reuse the article request alone, with a fresh LoadResult for that page number.
     */
    private static void loadNextPage(int page, ItemListener itemListener) {
        LoadResult loadResult = new LoadResult(page, itemListener);
        loadArticleApi(page, loadResult);
    }

}
