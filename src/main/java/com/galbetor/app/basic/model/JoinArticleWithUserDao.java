/*
 * Maps JoinArticleWithUser to the JOIN_ARTICLE_WITH_USER table for greenDAO's AbstractDao.
 * createTable builds the table and a unique index on (ARTICLE_ID, USER_ID). The base class calls
 * bindValues to fill insert statements, and calls readKey and readEntity to turn cursor rows back
 * into objects. After an insert it calls updateKeyAfterInsert to copy the new rowid into the
 * entity. Column positions are shared by Properties, the CREATE TABLE text, the bind indexes and
 * the cursor offsets, so all four must change together.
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
 * DAO for table "JOIN_ARTICLE_WITH_USER".
*/
public class JoinArticleWithUserDao extends AbstractDao<JoinArticleWithUser, Long> {

    public static final String TABLENAME = "JOIN_ARTICLE_WITH_USER";

    /**
     * Properties of entity JoinArticleWithUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: bind index is ordinal + 1 and cursor offset is
         * offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArticleId = new Property(1, Long.class, "articleId", false, "ARTICLE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }

    public JoinArticleWithUserDao(DaoConfig config) {
        super(config);
    }
    
    public JoinArticleWithUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index creation become no-ops when they
        // already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid and gets a new value whenever it is
        // inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_ARTICLE_WITH_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" INTEGER ," + // 1: articleId
                "\"USER_ID\" TEXT);"); // 2: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_JOIN_ARTICLE_WITH_USER_ARTICLE_ID_USER_ID ON \"JOIN_ARTICLE_WITH_USER\"" +
                " (\"ARTICLE_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_ARTICLE_WITH_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinArticleWithUser entity) {
        // The statement is reused across inserts, so old bindings are cleared first. Otherwise a
        // null field would keep the previous entity's value instead of going in as NULL.
        stmt.clearBindings();
 
        // A null id is left unbound (NULL), so SQLite assigns the rowid that updateKeyAfterInsert
        // later receives.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    /**
     * Same binding as above for android.database.sqlite statements; both overloads must stay in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinArticleWithUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(2, articleId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which can be past other
        // columns in a joined query; _id is always first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JoinArticleWithUser readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 2 follow the CREATE TABLE column order; SQL NULLs become null fields rather
        // than 0.
        JoinArticleWithUser entity = new JoinArticleWithUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // articleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinArticleWithUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JoinArticleWithUser entity, long rowId) {
        // rowId is the _id SQLite assigned or kept, so the entity now matches its stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JoinArticleWithUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinArticleWithUser entity) {
        // A non-null id tells the base class the entity already has a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity.
        return true;
    }
    
}
