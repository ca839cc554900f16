/*
 * Models a comment with its reply links and like data, filled either from JSON by Gson (the
 * SerializedName fields) or from the COMMENT table by CommentDao. The author, toUser and article
 * relations are loaded lazily by their id fields through the DaoSession that CommentDao attaches.
 * Replies are loaded by querying comments whose parentId equals this id. The *Http getters return
 * the fields as they are without any query, so they also work on entities that were never
 * attached.
 */
package com.galbetor.app.basic.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A comment on an article. parentId is the top-level comment a reply belongs to and replyId the
 * reply it answers; both are 0 when there is none.
 */
public class Comment extends Model {

    private Long id;
    private Long articleId;
    /**
     * Primitive long, so an absent link is stored as 0 rather than null; the COMMENT table
     * declares these columns NOT NULL.
     */
    private long parentId;
    private long replyId;
    private String authorId;
    private String toUserId;
    private String content;
    private String parentContent;
    @SerializedName("created_at")
    private Date createAt;
    @SerializedName("liketimes")
    private int likeNumber;
    @SerializedName("islike")
    private int likeStatus;

    /**
     * Filled by Gson from JSON or by getAuthor; getAuthor overwrites it whenever it resolves from
     * authorId.
     */
    private User author;

    private User toUser;

    /** Never filled from JSON, so serializing a comment does not loop back into its article. */
    private transient Article article;

    /**
     * Once non-null, getReplies returns it without querying again.
     */
    private List<Comment> replies;

    public Comment() {
    }

    public Comment(Long id, Long articleId, long parentId, long replyId, String authorId, String toUserId, String content,
            String parentContent, Date createAt, int likeNumber, int likeStatus) {
        this.id = id;
        this.articleId = articleId;
        this.parentId = parentId;
        this.replyId = replyId;
        this.authorId = authorId;
        this.toUserId = toUserId;
        this.content = content;
        this.parentContent = parentContent;
        this.createAt = createAt;
        this.likeNumber = likeNumber;
        this.likeStatus = likeStatus;
    }

    @KeepIt
    public boolean isLike() {
        return likeStatus == 1;
    }

    @KeepIt
    @ForHttpOnly("getAuthor")
    public User getAuthorHttp() {
        return author;
    }

    @KeepIt
    @ForHttpOnly("getToUser")
    public User getToUserHttp() {
        return toUser;
    }

    @KeepIt
    @ForHttpOnly("getReplies")
    public List<Comment> getRepliesHttp() {
        return replies;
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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * These hold the key each to-one relation was last loaded for. Null means not loaded, so a
     * relation whose id field is null is looked up again on every call.
     */
    private transient String author__resolvedKey;

    private transient String toUser__resolvedKey;

    private transient Long article__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public User getAuthor() {
        // Reads the key once, so the load and the stored resolved key refer to the same value even
        // if authorId changes meanwhile.
        String __key = this.authorId;
        if (author__resolvedKey == null || author__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // The load happens outside the lock; the synchronized block only publishes the loaded
            // user and its key together.
            User authorNew = targetDao.load(__key);
            synchronized (this) {
                author = authorNew;
                author__resolvedKey = __key;
            }
        }
        return author;
    }

    /** To-one relationship, resolved on first access. */
    public User getToUser() {
        String __key = this.toUserId;
        if (toUser__resolvedKey == null || toUser__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User toUserNew = targetDao.load(__key);
            synchronized (this) {
                toUser = toUserNew;
                toUser__resolvedKey = __key;
            }
        }
        return toUser;
    }

    /** To-one relationship, resolved on first access. */
    public Article getArticle() {
        Long __key = this.articleId;
        // Compared with equals, so a Long with the same value as the last resolved key reuses the
        // cached article.
        if (article__resolvedKey == null || !article__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArticleDao targetDao = daoSession.getArticleDao();
            Article articleNew = targetDao.load(__key);
            synchronized (this) {
                article = articleNew;
                article__resolvedKey = __key;
            }
        }
        return article;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Comment> getReplies() {
        if (replies == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentDao targetDao = daoSession.getCommentDao();
            // id is unboxed to the long parameter here, so calling this on a comment with a null
            // id throws NullPointerException.
            List<Comment> repliesNew = targetDao._queryComment_Replies(id);
            synchronized (this) {
                // If another thread filled replies first, its list is kept and this result is
                // discarded.
                if (replies == null) {
                    replies = repliesNew;
                }
            }
        }
        return replies;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
