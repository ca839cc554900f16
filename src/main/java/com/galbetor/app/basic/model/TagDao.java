/*
 * Maps Tag to the TAG table for AbstractDao, with bindValues, readKey, readEntity and
 * updateKeyAfterInsert following one shared column order. It also resolves an article's tags:
 * _queryArticle_Tags joins TAG to JOIN_ARTICLES_WITH_TAGS on TAG_ID and filters by ARTICLE_ID. It
 * builds that query once, then reuses it per thread with a new article id each call.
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
 * DAO for table "TAG".
*/
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    /**
     * Built on first use and then shared, so the join and where clause are assembled only once.
     */
    private Query<Tag> article_TagsQuery;

    public TagDao(DaoConfig config) {
        super(config);
    }
    
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No unique index on TITLE, so two tags may share a title under different ids.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        // Reused statement: clearing makes a null title go in as NULL, not the last tag's title.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /**
     * Android SQLiteStatement copy of the binding above; both must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset, which is past the join's other columns when this runs inside a
        // joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Offsets 0 and 1 follow the CREATE TABLE order; a NULL title gives null.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Tag entity, long rowId) {
        // The new rowid becomes the tag's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tag entity) {
        // A set id means the tag is treated as stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of Article. */
    public List<Tag> _queryArticle_Tags(Long articleId) {
        // Locks the lazy build so two threads cannot both create and assign the shared query.
        synchronized (this) {
            if (article_TagsQuery == null) {
                QueryBuilder<Tag> queryBuilder = queryBuilder();
                // The join matches this tag's primary key to the link table's TAG_ID, keeping only
                // links whose ARTICLE_ID matches.
                queryBuilder.join(JoinArticlesWithTags.class, JoinArticlesWithTagsDao.Properties.TagId)
                    .where(JoinArticlesWithTagsDao.Properties.ArticleId.eq(articleId));
                article_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting a parameter on one thread
        // cannot change another thread's query.
        Query<Tag> query = article_TagsQuery.forCurrentThread();
        // Parameter 0 is the ARTICLE_ID condition: if the query was built with 3, a later call
        // with 7 sets it to 7 before listing.
        query.setParameter(0, articleId);
        // Runs the join and returns every matching Tag, or an empty list for an article with no
        // links.
        return query.list();
    }

}
