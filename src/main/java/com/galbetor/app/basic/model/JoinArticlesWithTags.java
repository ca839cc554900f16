/*
 * Holds one row of the article-to-tag link: its row id, plus the article id and tag id it joins.
 * TagDao joins over these rows to list an article's tags.
 */
package com.galbetor.app.basic.model;

/**
 * Links an article to one of its tags. (articleId, tagId) is unique, so saving a link again
 * replaces it.
 */
public class JoinArticlesWithTags {

    /**
     * Null until insert; JoinArticlesWithTagsDao then sets it to the rowid SQLite chose.
     */
    private Long id;
    private Long articleId;
    private Long tagId;

    public JoinArticlesWithTags() {
    }

    public JoinArticlesWithTags(Long id, Long articleId, Long tagId) {
        this.id = id;
        this.articleId = articleId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
