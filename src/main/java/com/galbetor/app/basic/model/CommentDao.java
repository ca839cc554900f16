/*
 * Maps Comment entities to the COMMENT table for greenDAO. createTable fixes eleven columns, the
 * bindValues pair writes an entity into a statement, and the readEntity pair rebuilds entities
 * from cursor rows in that same order. attachEntity gives every loaded or saved comment the
 * DaoSession; through it, Comment.getReplies reaches _queryComment_Replies, and
 * _queryArticle_Comments serves the same purpose for an article's comments. Each relation query is
 * built once, cached in a field and reused per thread with a new parameter.
 */
package com.galbetor.app.basic.model;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

// In the form greenDAO 3.2.2's generator gives; written by hand, as no generator runs in this build.
/** 
 * DAO for table "COMMENT".
*/
public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 10 and must match the column order in createTable, the bind indexes
         * (ordinal plus one) and the cursor offsets; adding a column means updating all four
         * places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArticleId = new Property(1, Long.class, "articleId", false, "ARTICLE_ID");
        /**
         * Declared with long.class rather than Long.class because the entity field is primitive,
         * which is also why its column is NOT NULL.
         */
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property ReplyId = new Property(3, long.class, "replyId", false, "REPLY_ID");
        public final static Property AuthorId = new Property(4, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property ToUserId = new Property(5, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property ParentContent = new Property(7, String.class, "parentContent", false, "PARENT_CONTENT");
        /**
         * A Date property; the column holds its getTime milliseconds as INTEGER.
         */
        public final static Property CreateAt = new Property(8, java.util.Date.class, "createAt", false, "CREATE_AT");
        public final static Property LikeNumber = new Property(9, int.class, "likeNumber", false, "LIKE_NUMBER");
        public final static Property LikeStatus = new Property(10, int.class, "likeStatus", false, "LIKE_STATUS");
    }

    private DaoSession daoSession;

    private Query<Comment> article_CommentsQuery;
    private Query<Comment> comment_RepliesQuery;

    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, since those fields always carry a value and
        // are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" INTEGER ," + // 1: articleId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"REPLY_ID\" INTEGER NOT NULL ," + // 3: replyId
                "\"AUTHOR_ID\" TEXT ," + // 4: authorId
                "\"TO_USER_ID\" TEXT ," + // 5: toUserId
                "\"CONTENT\" TEXT ," + // 6: content
                "\"PARENT_CONTENT\" TEXT ," + // 7: parentContent
                "\"CREATE_AT\" INTEGER ," + // 8: createAt
                "\"LIKE_NUMBER\" INTEGER NOT NULL ," + // 9: likeNumber
                "\"LIKE_STATUS\" INTEGER NOT NULL);"); // 10: likeStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Comment entity) {
        // Clearing makes every skipped null field bind as NULL rather than keep a value from the
        // previous comment.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
        // Primitive fields are bound unconditionally; a comment with no parent or reply stores 0
        // here.
        stmt.bindLong(3, entity.getParentId());
        stmt.bindLong(4, entity.getReplyId());
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(5, authorId);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String parentContent = entity.getParentContent();
        if (parentContent != null) {
            stmt.bindString(8, parentContent);
        }
 
        java.util.Date createAt = entity.getCreateAt();
        if (createAt != null) {
            // Stored as milliseconds: a Date whose getTime is 1500 binds 1500, and readEntity
            // turns it back with new Date(1500).
            stmt.bindLong(9, createAt.getTime());
        }
        stmt.bindLong(10, entity.getLikeNumber());
        stmt.bindLong(11, entity.getLikeStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Comment entity) {
        // Same bindings as the DatabaseStatement overload, used when greenDAO works on a raw
        // SQLiteStatement, so the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
        stmt.bindLong(3, entity.getParentId());
        stmt.bindLong(4, entity.getReplyId());
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(5, authorId);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String parentContent = entity.getParentContent();
        if (parentContent != null) {
            stmt.bindString(8, parentContent);
        }
 
        java.util.Date createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(9, createAt.getTime());
        }
        stmt.bindLong(10, entity.getLikeNumber());
        stmt.bindLong(11, entity.getLikeStatus());
    }

    @Override
    protected final void attachEntity(Comment entity) {
        super.attachEntity(entity);
        // Without this, a loaded comment's getAuthor, getToUser, getArticle and getReplies would
        // throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        Comment entity = new Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // articleId
            cursor.getLong(offset + 2), // parentId
            cursor.getLong(offset + 3), // replyId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parentContent
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createAt
            cursor.getInt(offset + 9), // likeNumber
            cursor.getInt(offset + 10) // likeStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // This overload refills an existing entity in place instead of creating a new one, using
        // the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setReplyId(cursor.getLong(offset + 3));
        entity.setAuthorId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateAt(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setLikeNumber(cursor.getInt(offset + 9));
        entity.setLikeStatus(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Comment entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so aliases the rowid; copying it gives the entity the id
        // of the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Comment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Comment entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "comments" to-many relationship of Article. */
    public List<Comment> _queryArticle_Comments(Long articleId) {
        synchronized (this) {
            if (article_CommentsQuery == null) {
                QueryBuilder<Comment> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real article id is set per call below.
                queryBuilder.where(Properties.ArticleId.eq(null));
                article_CommentsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so the setParameter below cannot clash with another
        // thread using the cached query.
        Query<Comment> query = article_CommentsQuery.forCurrentThread();
        query.setParameter(0, articleId);
        return query.list();
    }

    /** Internal query to resolve the "replies" to-many relationship of Comment. */
    public List<Comment> _queryComment_Replies(long parentId) {
        // Guarded by the DAO's own lock, so concurrent first calls build the query only once.
        synchronized (this) {
            if (comment_RepliesQuery == null) {
                QueryBuilder<Comment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentId.eq(null));
                comment_RepliesQuery = queryBuilder.build();
            }
        }
        Query<Comment> query = comment_RepliesQuery.forCurrentThread();
        // Matches on PARENT_ID only, so it returns every comment whose parentId is the given id,
        // not comments linked by REPLY_ID.
        query.setParameter(0, parentId);
        return query.list();
    }

}
