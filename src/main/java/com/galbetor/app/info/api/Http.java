/*
 * Builds GET requests for article-tag, article search and topic list endpoints, and queues each
 * one with a caller tag, a Callback and an anonymous Transformer. Each Transformer reads the
 * response body once as a string, parses it with a Gson that registers DateDeserializer for Date
 * fields, and returns the typed result that the Callback receives. List endpoints first pass the
 * body through ApiUtil.getItemsOrEmpty, and the article-list methods also hand the parsed articles
 * to ApiUtil.saveArticles before returning them. The tag given to a request is the same value
 * cancelAll later passes to OkHttp.cancel.
 */
package com.galbetor.app.info.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.util.ApiUtil;
import com.galbetor.app.content.util.DateDeserializer;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.GetBuilder;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.okhttp.Transformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class Http {

    /**
     * Cancels requests queued under this tag, which is the object each method here passes to
     * enqueueOnMain.
     */
    public static void cancelAll(Object tag) {
        OkHttp.cancel(tag);
    }

    public static void getSpecialCategory(Object tag, String id, Callback<SpecialCategory> callback) {
        OkHttp.get()
                .addPath("v1/article-tag")
                .addPath(String.valueOf(id))
                .enqueueOnMain(tag, callback, new Transformer<SpecialCategory>() {
                    @Override
                    public SpecialCategory transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        // An OkHttp response body can be read only once, so every later step works
                        // on this string copy.
                        String responseBodyString = response.body().string();
                        SpecialCategory result = null;
                        JSONObject jsonObject = new JSONObject(responseBodyString);
                        // The payload is an object keyed by the requested id: for id "55", a body
                        // of {"55":{...}} yields the inner object. Without that key the result
                        // stays null and the callback receives null.
                        if (jsonObject.has(id)) {
                            Type type = new TypeToken<SpecialCategory>() {}.getType();
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(Date.class, new DateDeserializer())
                                    .create();

                            // The matched value is turned back into JSON text with toString so
                            // that Gson can parse it with the date adapter.
                            result = gson.fromJson(jsonObject.get(id).toString(), type);
                        }
                        return result;
                    }
                });
    }

    /**
     * 获取某个分类列表的标签相关的文章数据
     */
    public static void getCategoryTagArticles(Object tag, int page, String id, boolean isSubject,
                                              Callback<List<Article>> callback) {
        // Example: id "55", page 2 and isSubject true build v1/article-tag/55/articlelist with
        // page=2 and per-page=500.
        GetBuilder getBuilder = OkHttp.get()
                .addPath("v1/article-tag")
                .addPath(String.valueOf(id))
                .addPath("articlelist");
        getBuilder.addParam("page", String.valueOf(page));
        // Only topic requests set per-page; for other requests no per-page parameter is sent at
        // all.
        if (isSubject) {
            getBuilder.addParam("per-page", "500");
        }
        getBuilder.enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();

                        // The string returned by getItemsOrEmpty is what Gson parses as the
                        // article array.
                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Type type = new TypeToken<List<Article>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        List<Article> articles = gson.fromJson(dataJSON, type);
                        // Articles are stored through ApiUtil before the list reaches the
                        // callback, so a failure there propagates out of transform instead of
                        // returning the list.
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    /**
     * 获取某个分类列表的文章数据
     */
    public static void getCategoryArticles(Object tag, int page, String typeId, Callback<List<Article>> callback) {
        // Unlike getCategoryTagArticles, the type id comes after articlelist in the path, and no
        // per-page parameter is sent.
        OkHttp.get()
                .addPath("v1/article-tag/articlelist")
                .addPath(String.valueOf(typeId))
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();

                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Type type = new TypeToken<List<Article>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        List<Article> articles = gson.fromJson(dataJSON, type);
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    /**
     * 更多专题内容
     */
    public static void getMoreSubject(Object tag, String id, Callback<List<SpecialCategory>> callback) {
        // The id is appended to the path as given, without String.valueOf.
        OkHttp.get().addPath("v1/article-tag/relate-zhuanti")
                .addPath(id)
                .enqueueOnMain(tag, callback, new Transformer<List<SpecialCategory>>() {
                    @Override
                    public List<SpecialCategory> transform(Response response,
                                                           List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();
                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        // An ArrayList token is used here, and the result is returned as a List;
                        // these topics are never passed to saveArticles.
                        Type type = new TypeToken<ArrayList<SpecialCategory>>() {
                        }.getType();
                        return gson.fromJson(dataJSON, type);
                    }
                });

    }

    /**
     * 获取标签文章
     */
    public static void getNewsTagArticles(Object tag, int page, String id, Callback<List<Article>> callback) {
        // The tag id is sent in the tagid query parameter rather than in the path.
        OkHttp.get()
                .addPath("v1/articles/search")
                .addParam("tagid", String.valueOf(id))
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();
                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Type type = new TypeToken<List<Article>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        List<Article> articles = gson.fromJson(dataJSON, type);
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    /**
     * 获取栏目列表
     */
    public static void getColumnList(Object tag, int page, String typeId, Callback<List<SpecialCategory>> callback) {
        // Returns the SpecialCategory entries under parent-taglist for the type id; nothing is
        // saved.
        OkHttp.get()
                .addPath("v1/article-tag/parent-taglist")
                .addPath(String.valueOf(typeId))
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<SpecialCategory>>() {
                    @Override
                    public List<SpecialCategory> transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();
                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Type type = new TypeToken<List<SpecialCategory>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        return gson.fromJson(dataJSON, type);
                    }
                });
    }

    /**
     * 获取专题列表
     */
    public static void getSubjectList(Object tag, int page, Callback<List<SpecialCategory>> callback) {
        // Takes no id, so only the page number changes from one call to the next.
        OkHttp.get().
                addPath("v1/article-tag/search-zhuanti-tag")
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(tag, callback, new Transformer<List<SpecialCategory>>() {
                    @Override
                    public List<SpecialCategory> transform(Response response, List<com.zenbezo.http.okhttp.Error> errors) throws Exception {
                        String responseBodyString = response.body().string();
                        String dataJSON = ApiUtil.getItemsOrEmpty(responseBodyString);
                        Type type = new TypeToken<List<SpecialCategory>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        return gson.fromJson(dataJSON, type);
                    }
                });
    }

}
