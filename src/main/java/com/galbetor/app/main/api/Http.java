/*
 * Wraps the app's GET endpoints as static methods. Each builds a path and query with the OkHttp
 * builder and enqueues it with a caller tag and a Callback. Most of them use an inline Transformer
 * that reads the response body once and parses it with Gson, with DateDeserializer registered for
 * Date fields. Most of those Transformers then hand the parsed models to the matching ApiUtil save
 * method and return them, so the callback receives the same list. cancelAll cancels by the tag
 * given when enqueuing. getConfig routes its JSON to Config, and getActivity reads a locally
 * stored category to build its search query.
 */
package com.galbetor.app.main.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.ArticleWrapper;
import com.galbetor.app.basic.model.Carousel;
import com.galbetor.app.basic.model.Category;
import com.galbetor.app.basic.model.CategoryDao;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.model.Keyword;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.model.Module;
import com.galbetor.app.basic.util.ApiUtil;
import com.galbetor.app.content.db.Database;
import com.galbetor.app.content.util.DateDeserializer;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.GetBuilder;
import com.zenbezo.http.okhttp.JsonTransformer;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.okhttp.Transformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Http {

    /**
     * Cancels requests enqueued with this tag; pass the same object that was given to the fetch
     * methods.
     */
    public static void cancelAll(Object tag) {
        OkHttp.cancel(tag);
    }

    /**
     * Fetches one page of the user's favourited articles; each response item wraps an article, so
     * the articles are unwrapped before saving and delivery.
     */
    public static void getFavoriteArticles(Object tag, String userId, int page,
                                           Callback<List<Article>> callback) {
        OkHttp.get().addPath("v1/users").addPath(userId).addPath("article-favourites")
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<Error> errorList) throws Exception {
                        // OkHttp's ResponseBody.string() consumes the stream, so the body is read
                        // once into a local, and every later step parses that copy.
                        String body = response.body().string();
                        // The string from ApiUtil.getItemsOrEmpty, not the raw body, is what Gson
                        // parses as the wrapper list.
                        String items = ApiUtil.getItemsOrEmpty(body);
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds ArticleWrapper objects rather than generic maps.
                        Type type = new TypeToken<List<ArticleWrapper>>() {
                        }.getType();
                        // DateDeserializer is registered so Date fields in the models are built by
                        // it instead of by Gson's default date handling.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        List<ArticleWrapper> wrappers = gson.fromJson(items, type);
                        List<Article> articles = new ArrayList<>();
                        // Only the inner Article of each wrapper is kept; the wrappers are dropped
                        // after this loop.
                        for (ArticleWrapper wrapper : wrappers) {
                            articles.add(wrapper.getArticle());
                        }
                        // Saving happens inside transform, before the callback receives the list.
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    /**
     * Same flow as getFavoriteArticles but for the user's liked articles, which also arrive
     * wrapped and are unwrapped before saving.
     */
    public static void getLikeArticles(Object tag, String userId, int page,
                                           Callback<List<Article>> callback) {
        OkHttp.get().addPath("v1/users").addPath(userId).addPath("article-likes")
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);
                        Type type = new TypeToken<List<ArticleWrapper>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        List<ArticleWrapper> wrappers = gson.fromJson(items, type);
                        List<Article> articles = new ArrayList<>();
                        for (ArticleWrapper wrapper : wrappers) {
                            articles.add(wrapper.getArticle());
                        }
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    /**
     * Fetches one page of the user's comments; the items parse directly into Comment objects with
     * no wrapper step.
     */
    public static void getUserComments(Object tag, String userId, int page,
                                       Callback<List<Comment>> callback) {
        OkHttp.get().addPath("v1/users").addPath(userId).addPath("comments")
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Comment>>() {
                    @Override
                    public List<Comment> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();
                        Type type = new TypeToken<ArrayList<Comment>>() {
                        }.getType();

                        // The parsed ArrayList is both saved and returned as the callback's
                        // List<Comment>.
                        ArrayList<Comment> comments = gson.fromJson(items, type);
                        ApiUtil.saveComments(comments);
                        return comments;
                    }
                });
    }

    /**
     * Fetches one page of articles from the user's own list; unlike the favourite and like lists,
     * these items are plain Article objects.
     */
    public static void getUserArticles(Object tag, String userId, int page,
                                       Callback<List<Article>> callback) {
        // filterTypeid is always sent as "4,5", so every call carries that same filter value
        // alongside the page.
        OkHttp.get().addPath("v1/users").addPath(userId).addPath("articles")
                .addParam("page", String.valueOf(page))
                .addParam("filterTypeid", "4,5")
                .enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);
                        Type type = new TypeToken<List<Article>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        List<Article> articleList = gson.fromJson(items, type);
                        ApiUtil.saveArticles(articleList);
                        return articleList;
                    }
                });
    }

    /**
     * Each home section getter only chooses the carousel id passed to getCarousel: 10 here, 13 for
     * the column and 3 for the news carousel.
     */
    public static void getHomeBanner(Object tag, Callback<List<Carousel>> callback) {
        getCarousel(tag, 10, callback);
    }

    public static void getHomeColumn(Object tag, Callback<List<Carousel>> callback) {
        getCarousel(tag, 13, callback);
    }

    public static void getHomeNewsCarousel(Object tag, Callback<List<Carousel>> callback) {
        getCarousel(tag, 3, callback);
    }

    /**
     * Requests v1/carousels/{cwid}; the whole body is parsed as the carousel array, without the
     * items step the list endpoints use.
     */
    private static void getCarousel(Object tag, int cwid, Callback<List<Carousel>> callback) {
        OkHttp.get().addPath("v1/carousels").addPath(String.valueOf(cwid))
                .enqueueOnMain(tag, callback, new Transformer<List<Carousel>>() {
                    @Override
                    public List<Carousel> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        // Gson returns null for empty input, so an empty body becomes "[]" to give
                        // an empty list for saving and for the callback.
                        if (TextUtils.isEmpty(body)) {
                            body = "[]";
                        }
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();
                        Type type = new TypeToken<ArrayList<Carousel>>() {
                        }.getType();

                        List<Carousel> carousels = gson.fromJson(body, type);
                        ApiUtil.saveCarousels(carousels);
                        return carousels;
                    }
                });
    }

    /**
     * Fetches one page of the home feed, whose entries mix articles and carousel blocks; the
     * callback gets a List<Object> holding Module, Carousel and Article instances in the server's
     * order.
     */
    public static void getHomeList(Object tag, int page, Callback<List<Object>> callback) {
        OkHttp.get().addPath("v1/app/index").addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Object>>() {
                    @Override
                    public List<Object> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();

                        String items = ApiUtil.getItemsOrEmpty(body);
                        List<Object> dataList = new ArrayList<>();
                        // Entries are walked with org.json first, because the model each entry
                        // maps to depends on whether it has a cwid key.
                        JSONArray listArray = new JSONArray(items);

                        // The three types cover a single carousel, a carousel list and an article;
                        // one Gson instance serves the whole loop.
                        Type typeCarousel = new TypeToken<Carousel>() {}.getType();
                        Type typeCarouselList = new TypeToken<ArrayList<Carousel>>(){}.getType();
                        Type typeArticle = new TypeToken<Article>(){}.getType();

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        for(int i = 0; i < listArray.length(); i++) {
                            // Each element is cast to JSONObject, so a non-object entry throws and
                            // fails the whole transform.
                            JSONObject data = (JSONObject) listArray.get(i);
                            String cwid;
                            if(data.has("cwid")) {
                                cwid = data.getString("cwid");
                                // Entries with cwid "17" keep all their items as one Module, and
                                // every other cwid keeps only its first item as a Carousel. For
                                // example,
                                // [{cwid:"17",items:[a,b]},{cwid:"5",items:[c,d]},{title:...}]
                                // yields [Module(a,b), Carousel c, Article].
                                if("17".equals(cwid)) {
                                    if(data.has("items")) {
                                        // A parse failure in a carousel entry is swallowed, so
                                        // that entry is left out of dataList while the rest of the
                                        // page still loads.
                                        try {
                                            Module module = new Module();
                                            module.setcWid(cwid);
                                            ArrayList<Carousel> carousels
                                                    = gson.fromJson(data.get("items").toString(), typeCarouselList);
                                            ApiUtil.saveCarousels(carousels);
                                            module.setCarousels(carousels);
                                            dataList.add(module);
                                        } catch (Exception ignore) {}
                                    }
                                } else {
                                    if (data.has("items")) {
                                        try {
                                            JSONArray entryItems = data.getJSONArray("items");
                                            // An empty items array adds nothing for this entry.
                                            if(entryItems.length() > 0) {
                                                Carousel bean = gson.fromJson(entryItems.get(0).toString(), typeCarousel);
                                                dataList.add(bean);
                                                ApiUtil.saveCarousel(bean);
                                            }
                                        } catch (Exception ignore) {

                                        }
                                    }
                                }
                            } else {
                                // Entries without cwid are read as articles; this branch has no
                                // try, so a malformed article throws out of transform.
                                Article article = gson.fromJson(data.toString(), typeArticle);
                                ApiUtil.saveArticle(article);
                                dataList.add(article);
                            }
                        }
                        return dataList;
                    }
                });
    }

    /**
     * Fetches one page of the depth section, always as Modules, with one Module for each entry
     * that has both cwid and list.
     */
    public static void getDeepList(Object tag, int page, Callback<List<Module>> callback) {
        OkHttp.get().addPath("v1/app/depth").addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Module>>() {
                    @Override
                    public List<Module> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        List<Module> dataList = new ArrayList<>();
                        JSONArray listArray = new JSONArray("[]");
                        // The body is parsed as a top-level array; if that fails, the empty array
                        // stays and the callback gets an empty list.
                        try {
                            listArray = new JSONArray(body);
                        } catch (Exception ignore) {
                        }
                        Type typeCarouselList = new TypeToken<ArrayList<Carousel>>(){}.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        for(int i = 0; i < listArray.length(); i++) {
                            JSONObject data = (JSONObject) listArray.get(i);
                            String cwid;
                            // Entries missing cwid or list, or with an empty cwid, are skipped;
                            // the list array becomes the Module's carousels.
                            if(data.has("cwid") && data.has("list")) {
                                cwid = data.getString("cwid");
                                if(!TextUtils.isEmpty(cwid)) {
                                    Module module = new Module();
                                    module.setcWid(cwid);
                                    ArrayList<Carousel> carousels
                                            = gson.fromJson(data.get("list").toString(), typeCarouselList);
                                    ApiUtil.saveCarousels(carousels);
                                    module.setCarousels(carousels);
                                    dataList.add(module);
                                }
                            }
                        }
                        return dataList;
                    }
                });
    }
    
    /**
     * Builds the activity list as an article search sorted by "-push_at". If category 27 is in the
     * local Category table, the ids from Category.assembleCategoryIds become the cid filter;
     * otherwise the request uses cid "32".
     */
    public static void getActivity(Object tag, int page, Callback<List<Article>> callback) {
        CategoryDao dao = Database.getInstance().getDaoSession().getCategoryDao();
        Category category = dao.load(27L);
        if(category != null) {
            String cids = Category.assembleCategoryIds(category);
            searchArticles(tag, null, page, null, cids,
                    null, "-push_at", null, callback);
        } else {
            searchArticles(tag, null, page, null, "32",
                    null, "-push_at", null, callback);
        }
    }

    /**
     * Only non-empty optional filters are added, and TextUtils.isEmpty treats null as empty, so
     * callers pass null to omit one; page is always sent. Example: getActivity with page 2 and no
     * stored category sends cid=32, sort=-push_at and page=2.
     */
    public static void searchArticles(Object tag, @Nullable String perPage, int page,
                                      String tagId, String categoryIds, String templateId,
                                      String sort, @Nullable String filterCarousel,
                                      Callback<List<Article>> callback) {
        GetBuilder builder = OkHttp.get().addPath("v1/articles/search");
        if (!TextUtils.isEmpty(tagId)) {
            builder.addParam("tagid", tagId);
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            builder.addParam("cid", categoryIds);
        }
        if (!TextUtils.isEmpty(templateId)) {
            builder.addParam("templateId", templateId);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.addParam("sort", sort);
        }
        if (!TextUtils.isEmpty(perPage)) {
            builder.addParam("per-page", perPage);
        }
        if (!TextUtils.isEmpty(filterCarousel)) {
            builder.addParam("filterCarousel", filterCarousel);
        }
        builder.addParam("page", String.valueOf(page));
        builder.enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
            @Override
            public List<Article> transform(Response response, List<Error> errorList) throws Exception {
                String body = response.body().string();

                String items = ApiUtil.getItemsOrEmpty(body);
                Type type = new TypeToken<List<Article>>() {
                }.getType();

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Date.class, new DateDeserializer()).create();
                // Items parse straight into Article objects, which are saved and then delivered.
                List<Article> dataList = gson.fromJson(items, type);
                ApiUtil.saveArticles(dataList);
                return dataList;
            }
        });
    }

    /**
     * The three message getters differ only in the type value they send: "comment", "like" or
     * "sys".
     */
    public static void getCommentMessages(Object tag, int page,
                                          Callback<List<Message>> callback) {
        getMessages(tag, "comment", page, callback);
    }

    public static void getLikeMessages(Object tag, int page,
                                       Callback<List<Message>> callback) {
        getMessages(tag, "like", page, callback);
    }

    public static void getNotificationMessages(Object tag, int page,
                                               Callback<List<Message>> callback) {
        getMessages(tag, "sys", page, callback);
    }

    /**
     * Sends type unchanged as a query parameter next to page; this method accepts any string.
     */
    public static void getMessages(Object tag, String type, int page,
                                   Callback<List<Message>> callback) {
        OkHttp.get().addPath("v1/user/notices").addParam("page", String.valueOf(page))
                .addParam("type", type)
                .enqueueOnMain(tag, callback, new Transformer<List<Message>>() {
                    @Override
                    public List<Message> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);
                        // This local Type shadows the String parameter named type, which the
                        // request builder has already used above.
                        Type type = new TypeToken<List<Message>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        List<Message> dataList = gson.fromJson(items, type);
                        ApiUtil.saveMessages(dataList);
                        return dataList;
                    }
                });
    }
    
    /**
     * Fetches the full category tree; the body is a JSON object rather than an items list, so it
     * goes through mappingCategories instead of a TypeToken.
     */
    public static void getCategories(Object tag, Callback<List<Category>> callback) {
        OkHttp.get().addPath("v1/articles/category")
                .enqueueOnMain(tag, callback, new Transformer<List<Category>>() {
                    @Override
                    public List<Category> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer()).create();

                        List<Category> categories = mappingCategories(body, gson);
                        ApiUtil.saveCategories(categories);
                        return categories;
                    }
                });
    }

    /**
     * Recursively turns a JSON object whose values are category objects into Category models. Each
     * value is parsed by Gson as a Category. When its "sub" field is present and not null, that
     * field's text is parsed the same way and set as the children, so the nesting depth follows
     * the JSON.
     */
    private static List<Category> mappingCategories(String body, Gson gson) {
        List<Category> categories = new ArrayList<>();

        try {
            JSONObject dataJson = new JSONObject(body);
            Iterator<String> iterator = dataJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                String category = dataJson.optString(key);
                Category c = gson.fromJson(category, Category.class);
                categories.add(c);

                // getJSONObject throws if this value is not an object, which lands in the catch
                // below after the category was already added.
                JSONObject data = dataJson.getJSONObject(key);
                if (!data.isNull("sub")) {
                    String sub = data.optString("sub");

                    List<Category> children = mappingCategories(sub, gson);
                    c.setChildren(children);
                }
            }
        } catch (Exception e) {
            // Any error stops the walk but keeps the categories already added, so a bad entry
            // shortens that list instead of failing the request.
            e.printStackTrace();
        }
        return categories;
    }

    public static void getAdvertisement(Callback<List<Carousel>> callback) {
       // Advertisements use carousel id 12 and pass null as the tag, unlike the other carousel
       // getters.
       getCarousel(null, 12, callback);
    }

    public static void getConfig() {
        // A JsonTransformer produces the JSONObject that the new Config callback handles; the tag
        // is null.
        OkHttp.get().addPath("v1/global-params").enqueueOnMain(null, new Config(), new JsonTransformer());
    }

    /**
     * Searches articles by title and delivers a List<Object>. When articles are found and
     * _meta.totalCount parses as an int, that Integer sits at index 0 ahead of the articles.
     * Example: totalCount "42" with 20 articles gives a list of size 21 starting with 42.
     */
    public static void searchArticleByKeyword(Object tag, String keyword, int page, Callback<List<Object>> callback) {
        OkHttp.get().addPath("v1/articles/search")
                .addParam("title", keyword)
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Object>>() {
                    @Override
                    public List<Object> transform(Response response, List<Error> errorList) throws Exception {
                        String body = response.body().string();
                        List<Object> result = new ArrayList<>();
                        try {
                            String articlesBody = ApiUtil.getItemsOrEmpty(body);
                            Type type = new TypeToken<List<Article>>() {
                            }.getType();

                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(Date.class, new DateDeserializer()).create();
                            List<Article> articles = gson.fromJson(articlesBody, type);
                            ApiUtil.saveArticles(articles);

                            result.addAll(articles);
                            // An empty page returns early, so an empty result never carries a
                            // count.
                            if (result.isEmpty()) {
                                return result;
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or saving the articles yields an empty
                            // list instead of an error.
                            result = new ArrayList<>();
                            return result;
                        }

                        // Total count from "_meta" goes first in the result list
                        try {
                            JSONObject bodyObj = new JSONObject(body);
                            if (bodyObj.has("_meta")) {
                                JSONObject meta = bodyObj.getJSONObject("_meta");
                                if (meta.has("totalCount")) {
                                    String count = meta.getString("totalCount");
                                    if (!TextUtils.isEmpty(count)) {
                                        // A count that Integer.parseInt rejects throws into the
                                        // catch below, leaving the articles without a leading
                                        // count.
                                        result.add(0, Integer.parseInt(count));
                                    }
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        return result;
                    }
                });
    }

    /**
     * Fetches hot search keywords; unlike the other getters it uses a plain Gson without
     * DateDeserializer and saves nothing.
     */
    public static void getHotKeyword(Object tag, Callback<List<Keyword>> callback) {
        OkHttp.get().addPath("v1/search/hot-keyword")
                .enqueueOnMain(tag, callback, new Transformer<List<Keyword>>() {
                    @Override
                    public List<Keyword> transform(Response response, List<Error> errorList) throws Exception {
                        Type type = new TypeToken<List<Keyword>>(){}.getType();
                        String items = ApiUtil.getItemsOrEmpty(response.body().string());
                        return new Gson().fromJson(items, type);
                    }
                });
    }
}
