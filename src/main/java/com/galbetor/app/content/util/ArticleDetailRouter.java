/*
 * Opens an article's detail screen: both overloads navigate through ARouter to a generic host
 * route, naming the web article fragment and passing the article id, and a null Article is
 * ignored.
 */
package com.galbetor.app.content.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.basic.model.Article;

public class ArticleDetailRouter {
    /**
     * 打开文章详情页
     * @param article 文章
     */
    public static void open(Article article) {
        if (article != null) {
            open(article.getId());
        }
    }

    /**
     * 打开文章详情页
     * @param aid 文章id
     */
    public static void open(long aid) {
        ARouter.getInstance().build("/basic/fill")
                .withString("fragment", "/content/article/web")
                .withLong("id", aid)
                .navigation();
    }
}
