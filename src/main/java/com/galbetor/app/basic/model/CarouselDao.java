/*
 * Maps Carousel objects to rows of the CAROUSEL table and back for greenDAO's AbstractDao. Each
 * field has one fixed position, shared by Properties, the CREATE TABLE column list, the cursor
 * offsets in both readEntity methods and the bindValues indexes, which are that position plus one.
 * Changing one of these places without the others shifts every later column. extraFields passes
 * through ExtraConverter in both directions. attachEntity hands each entity the DAO's session,
 * which is set only by the two-argument constructor.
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
 * DAO for table "CAROUSEL".
*/
public class CarouselDao extends AbstractDao<Carousel, Long> {

    public static final String TABLENAME = "CAROUSEL";

    /**
     * Properties of entity Carousel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and the fourth marks the primary key. For
         * example, Url is position 4, so it is read at offset+4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cwid = new Property(1, int.class, "cwid", false, "CWID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Summary = new Property(5, String.class, "summary", false, "SUMMARY");
        public final static Property Subhead = new Property(6, String.class, "subhead", false, "SUBHEAD");
        public final static Property ArticleCount = new Property(7, int.class, "articleCount", false, "ARTICLE_COUNT");
        public final static Property ArticleId = new Property(8, Long.class, "articleId", false, "ARTICLE_ID");
        /**
         * Declared as String because the column holds the converter's text, not the HashMap the
         * entity keeps.
         */
        public final static Property ExtraFields = new Property(9, String.class, "extraFields", false, "EXTRA_FIELDS");
    }

    /**
     * Stays null when the one-argument constructor is used, so entities attached by such a DAO
     * still throw in Carousel.getArticle.
     */
    private DaoSession daoSession;

    private final ExtraConverter extraFieldsConverter = new ExtraConverter();

    public CarouselDao(DaoConfig config) {
        super(config);
    }
    
    public CarouselDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CAROUSEL" (…),
        // so a repeated call does nothing. With false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the row id, so an insert with no bound id
        // gets a fresh value from SQLite. CWID and ARTICLE_COUNT are NOT NULL to match their
        // primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CAROUSEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CWID\" INTEGER NOT NULL ," + // 1: cwid
                "\"TITLE\" TEXT ," + // 2: title
                "\"COVER\" TEXT ," + // 3: cover
                "\"URL\" TEXT ," + // 4: url
                "\"SUMMARY\" TEXT ," + // 5: summary
                "\"SUBHEAD\" TEXT ," + // 6: subhead
                "\"ARTICLE_COUNT\" INTEGER NOT NULL ," + // 7: articleCount
                "\"ARTICLE_ID\" INTEGER ," + // 8: articleId
                "\"EXTRA_FIELDS\" TEXT);"); // 9: extraFields
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAROUSEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Carousel entity) {
        // The statement is cleared first so that every field skipped below goes in as NULL instead
        // of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, letting the database assign the row id that
        // updateKeyAfterInsert then writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, so an unset cwid or articleCount is stored as 0.
        stmt.bindLong(2, entity.getCwid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
 
        String subhead = entity.getSubhead();
        if (subhead != null) {
            stmt.bindString(7, subhead);
        }
        stmt.bindLong(8, entity.getArticleCount());
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(9, articleId);
        }
 
        // The map becomes one string here. An empty map still goes through the converter; only a
        // null map is stored as NULL.
        java.util.HashMap<String, Object> extraFields = entity.getExtraFields();
        if (extraFields != null) {
            stmt.bindString(10, extraFieldsConverter.convertToDatabaseValue(extraFields));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Carousel entity) {
        // Makes the same bindings as the DatabaseStatement variant above, for a raw Android
        // statement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCwid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
 
        String subhead = entity.getSubhead();
        if (subhead != null) {
            stmt.bindString(7, subhead);
        }
        stmt.bindLong(8, entity.getArticleCount());
 
        Long articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindLong(9, articleId);
        }
 
        java.util.HashMap<String, Object> extraFields = entity.getExtraFields();
        if (extraFields != null) {
            stmt.bindString(10, extraFieldsConverter.convertToDatabaseValue(extraFields));
        }
    }

    @Override
    protected final void attachEntity(Carousel entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which Carousel.getArticle needs to load the linked
        // article.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column 0. The offset lets the caller point at where this table's columns
        // begin in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Carousel readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity. The isNull guards turn NULL columns into null objects, while the
        // int columns are read directly because they are NOT NULL.
        Carousel entity = new Carousel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cwid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // summary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subhead
            cursor.getInt(offset + 7), // articleCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // articleId
            cursor.isNull(offset + 9) ? null : extraFieldsConverter.convertToEntityProperty(cursor.getString(offset + 9)) // extraFields
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Carousel entity, int offset) {
        // Overwrites every field of an existing entity in place. If articleId changes, getArticle
        // reloads the article on its next call because the resolved key no longer matches.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCwid(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubhead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArticleCount(cursor.getInt(offset + 7));
        entity.setArticleId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setExtraFields(cursor.isNull(offset + 9) ? null : extraFieldsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Carousel entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a Carousel inserted with a null id
        // holds it afterwards; for example, rowId 7 becomes id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Carousel entity) {
        // Returns null both for a null entity and for one that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Carousel entity) {
        // True once the entity has an id, whether it was set by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
