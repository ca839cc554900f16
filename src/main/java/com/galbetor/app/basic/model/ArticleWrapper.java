/*
 * Wraps one list entry's article, which getArticle returns exactly as set.
 */
package com.galbetor.app.basic.model;

/**
 * A list item of the favourite and like lists, parsed from {"article":{…}}.
 */
public class ArticleWrapper {
    private Article article;

    public Article getArticle() {
        return article;
    }
}
