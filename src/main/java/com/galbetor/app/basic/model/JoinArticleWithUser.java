/*
 * Holds one row of the article-to-user like link: its own row id, plus the article id and user id
 * it joins. JoinArticleWithUserDao fills every field from a cursor and sets id once an insert
 * returns the new rowid.
 */
package com.galbetor.app.basic.model;

/**
 * Links an article to a user who liked it. (articleId, userId) is unique, so saving a link again
 * replaces it.
 */
public class JoinArticleWithUser {

    /**
     * Stays null until inserted; a null id leaves _id unbound, so SQLite picks a new rowid.
     */
    private Long id;
    private Long articleId;
    private String userId;

    public JoinArticleWithUser() {
    }

    public JoinArticleWithUser(Long id, Long articleId, String userId) {
        this.id = id;
        this.articleId = articleId;
        this.userId = userId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
