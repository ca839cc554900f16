/*
 * Maps Image entities to the IMAGE table, keyed by the URL string rather than a numeric row id.
 * The bindValues pair turns an entity's java.io.File into a column string through FileConverter,
 * and the readEntity pair turns it back, so the converter must read what it writes. No DaoSession
 * is kept or attached, so Image entities carry no lazy relations.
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
 * DAO for table "IMAGE".
*/
public class ImageDao extends AbstractDao<Image, String> {

    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * URL is the primary key; ID is an ordinary nullable text column and plays no part in
         * lookups by key.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property File = new Property(1, String.class, "file", false, "FILE");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        /**
         * ORDER is an SQL keyword, which is why every column name in createTable is quoted.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
    }

    /**
     * One converter per DAO, used for both directions of the FILE column.
     */
    private final FileConverter fileConverter = new FileConverter();

    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"FILE\" TEXT ," + // 1: file
                "\"ID\" TEXT ," + // 2: id
                "\"ORDER\" INTEGER NOT NULL);"); // 3: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Image entity) {
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        // A null File leaves parameter 2 unbound after clearBindings, so FILE is stored as NULL
        // and read back as null rather than being passed to the converter.
        java.io.File file = entity.getFile();
        if (file != null) {
            stmt.bindString(2, fileConverter.convertToDatabaseValue(file));
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        // order is a primitive int, so it is always bound and its column is NOT NULL; a default
        // Image stores 0.
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Image entity) {
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        java.io.File file = entity.getFile();
        if (file != null) {
            stmt.bindString(2, fileConverter.convertToDatabaseValue(file));
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Image readEntity(Cursor cursor, int offset) {
        // Unlike the other DAOs, this builds with the no-arg constructor and fills the entity
        // through the setter-based readEntity, so both read paths stay the same.
        Image entity = new Image();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFile(cursor.isNull(offset + 1) ? null : fileConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Image entity, long rowId) {
        // The key is the URL, not the SQLite row id, so rowId is ignored and the entity's id is
        // left as it was.
        return entity.getUrl();
    }
    
    @Override
    public String getKey(Image entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Image entity) {
        // An image with a null URL has no key; since URL is NOT NULL in the table, such an image
        // cannot be inserted.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
