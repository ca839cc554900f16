/*
 * Static wrappers for the article and comment HTTP endpoints. Each method builds a request with
 * the OkHttp builder, adds path segments and query or body fields, and enqueues it with a
 * Transformer that turns the response into the value handed to the callback. Read endpoints parse
 * JSON with Gson, using DateDeserializer for Date fields, and store the parsed models through
 * ApiUtil before returning them. Action endpoints (like, favourite, comment likes) share
 * handleActionResult, which maps a Result body to a Boolean. Transformers report failures by
 * adding Error entries to the list they are given.
 */
package com.galbetor.app.content.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.util.ApiUtil;
import com.galbetor.app.content.util.DateDeserializer;
import com.zenbezo.http.okhttp.BooleanTransformer;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;
import com.zenbezo.http.okhttp.OkHttp;
import com.zenbezo.http.okhttp.PostBuilder;
import com.zenbezo.http.okhttp.Transformer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

public class Http {

    /**
     * Requests one page of articles: the body's items part, taken via ApiUtil, is parsed as an
     * article list, stored with ApiUtil.saveArticles and returned for the callback.
     */
    @Deprecated
    public static void getArticles(int page, Callback<List<Article>> callback) {
        OkHttp.get()
                .addPath("v1/articles")
                .addParam("page", String.valueOf(page))
                .enqueueOnMain(null, callback, new Transformer<List<Article>>() {
                    @Override
                    public List<Article> transform(Response response, List<Error> errors) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds Article objects rather than generic maps.
                        Type listType = new TypeToken<List<Article>>() {
                        }.getType();
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        List<Article> articles = gson.fromJson(items, listType);
                        ApiUtil.saveArticles(articles);
                        return articles;
                    }
                });
    }

    public static void getArticle(Object tag, long aid, Callback<Article> callback) {
        // The expand list names the extra article fields requested alongside the article: content,
        // like and favourite flags, the like list, related articles and comments.
        String expand = "content,islike,isfavourite,likelist,relateArticlesList,commentsList";
        OkHttp.get()
                .addPath("v1/articles")
                .addPath(String.valueOf(aid))
                .addParam("expand", expand)
                .enqueueOnMain(tag, callback, new Transformer<Article>() {

                    @Override
                    public Article transform(Response response, List<Error> errors) throws Exception {
                        String body = response.body().string();
                        // A failed request answers with an error object, not an article: its
                        // message goes to onFail, and nothing is stored.
                        if (!response.isSuccessful()) {
                            errors.add(new Gson().fromJson(body, Error.class));
                            return null;
                        }
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        // A successful body is a single article object rather than an items
                        // wrapper, and it is saved before it is returned.
                        Article article = gson.fromJson(body, Article.class);
                        ApiUtil.saveArticle(article);
                        return article;
                    }
                });
    }

    public static void getDailyInfo(Object tag, String date, Callback<Article> callback) {
        // The date string is sent unchanged as the date query parameter.
        OkHttp.get()
                .addPath("v1/articles/search-daliycheck")
                .addParam("date", String.valueOf(date))
                .enqueueOnMain(tag, callback, new Transformer<Article>() {
                    @Override
                    public Article transform(Response response, List<Error> errors) throws Exception {
                        String body = response.body().string();

                        String items = ApiUtil.getItemsOrEmpty(body);

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();
                        Article article = null;
                        try {
                            // Only the first element of the items array is used; an empty array or
                            // a parse failure throws here and is caught, so the callback gets null
                            // and nothing is saved.
                            String value = new JSONArray(items).get(0).toString();
                            article = gson.fromJson(value, Article.class);
                            ApiUtil.saveArticle(article);
                        } catch (Exception e) {
                            article = null;
                        }
                        return article;
                    }
                });
    }

    /**
     * Loads one page of comments for article aid with the islike flag expanded; comments are saved
     * through ApiUtil.saveComments before the callback receives them.
     */
    public static void getComment(int page, long aid, final Callback<List<Comment>> callback) {
        String expand = "islike";
        OkHttp.get()
                .addPath("v1/articles")
                .addPath(String.valueOf(aid))
                .addPath("comments")
                .addParam("page", String.valueOf(page))
                .addParam("expand", expand)
                .enqueueOnMain(null, callback, new Transformer<List<Comment>>() {
                    @Override
                    public List<Comment> transform(Response response, List<Error> errors) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();

                        // As with articles, the TypeToken carries the Comment element type so Gson
                        // does not produce maps.
                        Type listType = new TypeToken<ArrayList<Comment>>() {
                        }.getType();
                        List<Comment> comments = gson.fromJson(items, listType);
                        ApiUtil.saveComments(comments);
                        return comments;
                    }
                });
    }

    /**
     * Same flow as getComment, but against the article's hot-comments path.
     */
    public static void getHotComment(int page, long aid, final Callback<List<Comment>> callback) {
        String expand = "islike";
        OkHttp.get()
                .addPath("v1/articles")
                .addPath(String.valueOf(aid))
                .addPath("hot-comments")
                .addParam("page", String.valueOf(page))
                .addParam("expand", expand)
                .enqueueOnMain(null, callback, new Transformer<List<Comment>>() {
                    @Override
                    public List<Comment> transform(Response response, List<Error> errors) throws Exception {
                        String body = response.body().string();
                        String items = ApiUtil.getItemsOrEmpty(body);

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create();

                        Type listType = new TypeToken<ArrayList<Comment>>() {
                        }.getType();
                        List<Comment> comments = gson.fromJson(items, listType);
                        ApiUtil.saveComments(comments);
                        return comments;
                    }
                });
    }

    /**
     * The four article actions post to v1/articles/{aid}/op/{operation}, with the path spelled
     * favourite; for example, favorite(tag, 42, cb) posts to v1/articles/42/op/favourite.
     */
    public static void like(Object tag, long aid, Callback<Boolean> callback) {
        articleAction(tag, aid, "like", callback);
    }

    public static void unlike(Object tag, long aid, Callback<Boolean> callback) {
        articleAction(tag, aid, "unlike", callback);
    }

    public static void favorite(Object tag, long aid, Callback<Boolean> callback) {
        articleAction(tag, aid, "favourite", callback);
    }

    public static void unfavorite(Object tag, long aid, Callback<Boolean> callback) {
        articleAction(tag, aid, "unfavourite", callback);
    }

    private static void articleAction(Object tag, long aid, String operation, Callback<Boolean> callback) {
        OkHttp.post()
                .addPath("v1/articles")
                .addPath(String.valueOf(aid))
                .addPath("op")
                .addPath(operation)
                .enqueueOnMain(tag, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        return handleActionResult(response, errors);
                    }
                });
    }

    /**
     * Only an HTTP 200 body is parsed as Result. State SUCCESS gives true, and state ERROR adds an
     * Error carrying the message and gives false. Any other state or status gives false with no
     * error added. A 200 body that Gson cannot parse throws out of transform.
     */
    private static boolean handleActionResult(Response response, List<Error> errors) throws IOException {
        boolean isSuccessful = false;
        int status = response.code();
        String body = response.body().string();
        if (status == 200) {
            Gson gson = new Gson();
            Result result = gson.fromJson(body, Result.class);
            if ("SUCCESS".equals(result.state)) {
                isSuccessful = true;
            } else if ("ERROR".equals(result.state)) {
                errors.add(new Error("state", result.message));
            }
        }
        return isSuccessful;
    }

    /**
     * Comment actions use the same op path under v1/article-comment; for example, likeComment(tag,
     * 7, cb) posts to v1/article-comment/7/op/like.
     */
    public static void likeComment(Object tag, long commentId, Callback<Boolean> callback) {
        commentAction(tag, commentId, "like", callback);
    }

    public static void unlikeComment(Object tag, long commentId, Callback<Boolean> callback) {
        commentAction(tag, commentId, "unlike", callback);
    }

    public static void commentAction(Object tag, long commentId, String operation, Callback<Boolean> callback) {
        OkHttp.post()
                .addPath("v1/article-comment")
                .addPath(String.valueOf(commentId))
                .addPath("op")
                .addPath(operation)
                .enqueueOnMain(tag, callback, new Transformer<Boolean>() {
                    @Override
                    public Boolean transform(Response response, List<Error> errors) throws Exception {
                        return handleActionResult(response, errors);
                    }
                });
    }

    /**
     * The shorter overloads pass null for the ids they lack, so a top-level comment goes to
     * v1/article-comment/{articleId}.
     */
    public static void addComment(Object tag, Long articleId, String content, Callback<Boolean> callback) {
        addComment(tag, articleId, null, content, callback);
    }

    public static void addComment(Object tag, Long articleId, Long parentId, String content, Callback<Boolean> callback) {
        addComment(tag, articleId, parentId, null, content, callback);
    }

    public static void addComment(Object tag, Long articleId, Long parentId, Long replyId, String content, Callback<Boolean> callback) {
        PostBuilder postBuilder = OkHttp.post()
                .addPath("v1/article-comment")
                .addPath(String.valueOf(articleId));
        // The path grows with the ids present: articleId 5, parentId 9 and replyId 12 give
        // v1/article-comment/5/comment/9/reply/12. replyId is ignored when parentId is null.
        if (parentId != null) {
            postBuilder.addPath("comment")
                    .addPath(String.valueOf(parentId));
            if (replyId != null) {
                postBuilder.addPath("reply")
                        .addPath(String.valueOf(replyId));
            }
        }
        postBuilder.addBody("content", content);
        postBuilder.enqueueOnMain(tag, callback, new BooleanTransformer() {
            @Override
            public Boolean transform(Response response, List<Error> errors) throws IOException {
                // Success here is just a 2xx status; the body is not read.
                return response.isSuccessful();
            }
        });
    }
}
