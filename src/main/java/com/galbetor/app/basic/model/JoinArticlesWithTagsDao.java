/*
 * Maps JoinArticlesWithTags to the JOIN_ARTICLES_WITH_TAGS table for AbstractDao. createTable
 * makes the table with a unique index on (ARTICLE_ID, TAG_ID). bindValues fills insert and update
 * statements. readKey and readEntity read cursor rows, and updateKeyAfterInsert stores the new
 * rowid back on the entity. TagDao uses the ArticleId and TagId properties to join this table when
 * it resolves an article's tags.
 */
package com.galbetor.app.basic.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

// In the form greenDAO 3.2.2's generator gives; written by hand, as no generator runs in this build.
/** 
 * DAO for table "JOIN_ARTICLES_WITH_TAGS".
*/
public class JoinArticlesWithTagsDao extends AbstractDao<JoinArticlesWithTags, Long> {

    public static final String TABLENAME = "JOIN_ARTICLES_WITH_TAGS";

    /**
     * Properties of entity JoinArticlesWithTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal equals column position: bind index ordinal + 1, cursor offset offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArticleId = new Property(1, Long.class, "articleId", false, "ARTICLE_ID");
        /**
         * TagDao joins on this column against TAG._id.
         */
        public final static Property TagId = new Property(2, Long.class, "tagId", false, "TAG_ID");
    }

    public JoinArticlesWithTagsDao(DaoConfig config) {
        super(config);
    }
    
    public JoinArticlesWithTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag controls both statements, so a rerun with true skips the existing table and
        // index alike.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The INTEGER PRIMARY KEY _id is SQLite's rowid, assigned automatically when inserted as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_ARTICLES_WITH_TAGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" INTEGER ," + // 1: articleId
                "\"TAG_ID\" INTEGER);"); // 2: tagId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_JOIN_ARTICLES_WITH_TAGS_ARTICLE_ID_TAG_ID ON \"JOIN_ARTICLES_WITH_TAGS\"" +
                " (\"ARTICLE_ID\" ASC,\"TAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_ARTICLES_WITH_TAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinArticlesWithTags entity) {
        // Clears leftovers from the last entity bound to this reused statement, so each skipped
        // null field is sent as NULL.
        stmt.clearBindings();
 
        // Leaving a null id unbound is what lets SQLite number the row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /**
     * Android SQLiteStatement twin of the binding above; keep the indexes identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinArticlesWithTags entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the caller's offset, which is nonzero when these columns follow others in a
        // joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JoinArticlesWithTags readEntity(Cursor cursor, int offset) {
        // Cursor offsets 0, 1 and 2 must follow the table's column order; NULL columns give null
        // fields, not 0.
        JoinArticlesWithTags entity = new JoinArticlesWithTags( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // articleId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tagId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinArticlesWithTags entity, int offset) {
        // Refills an existing object in place; every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JoinArticlesWithTags entity, long rowId) {
        // The rowid becomes the entity's id, so a later update or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JoinArticlesWithTags entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinArticlesWithTags entity) {
        // A set id means the entity is treated as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this entity type.
        return true;
    }
    
}
