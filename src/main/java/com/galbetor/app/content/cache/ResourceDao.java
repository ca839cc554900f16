/*
 * Maps Resource objects to rows of the RESOURCE table for the AbstractDao base class, which runs
 * the statements and calls back into these methods. Column order is fixed by the Properties
 * indexes: bindValues writes parameters 1 to 7 and readEntity reads offset + 0 to 6, and both must
 * agree with createTable. The File field is stored as text through FileConverter and the Date as
 * its millisecond value. A null field is left unbound and so stored as NULL, while useCount is
 * always bound.
 */
package com.galbetor.app.content.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.galbetor.app.basic.model.DaoSession;
import com.galbetor.app.basic.model.FileConverter;

// In the form greenDAO 3.2.2's generator gives; written by hand, as no generator runs in this build.
/** 
 * DAO for table "RESOURCE".
*/
public class ResourceDao extends AbstractDao<Resource, String> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Properties of entity Resource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index in a cursor. The key is the only primary-key
         * property, and it is a string, not a row id.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Mime = new Property(2, String.class, "mime", false, "MIME");
        public final static Property Encoding = new Property(3, String.class, "encoding", false, "ENCODING");
        public final static Property File = new Property(4, String.class, "file", false, "FILE");
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
        /**
         * useCount is a primitive int, matching the NOT NULL column in createTable, so neither
         * bindValues nor readEntity checks it for null.
         */
        public final static Property UseCount = new Property(6, int.class, "useCount", false, "USE_COUNT");
    }

    private final FileConverter fileConverter = new FileConverter();

    public ResourceDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT ," + // 1: url
                "\"MIME\" TEXT ," + // 2: mime
                "\"ENCODING\" TEXT ," + // 3: encoding
                "\"FILE\" TEXT ," + // 4: file
                "\"DATE\" INTEGER ," + // 5: date
                "\"USE_COUNT\" INTEGER NOT NULL);"); // 6: useCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Resource entity) {
        // Bindings are cleared first because a compiled statement can be reused. Without this, a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String mime = entity.mime;
        if (mime != null) {
            stmt.bindString(3, mime);
        }
 
        String encoding = entity.encoding;
        if (encoding != null) {
            stmt.bindString(4, encoding);
        }
 
        java.io.File file = entity.file;
        if (file != null) {
            stmt.bindString(5, fileConverter.convertToDatabaseValue(file));
        }
 
        java.util.Date date = entity.date;
        if (date != null) {
            // Dates are stored as milliseconds since the epoch and read back with new Date(long).
            stmt.bindLong(6, date.getTime());
        }
        stmt.bindLong(7, entity.useCount);
    }

    /**
     * Same bindings as the DatabaseStatement version above, for code paths that pass the framework
     * statement. A change to one must be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Resource entity) {
        stmt.clearBindings();
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String mime = entity.mime;
        if (mime != null) {
            stmt.bindString(3, mime);
        }
 
        String encoding = entity.encoding;
        if (encoding != null) {
            stmt.bindString(4, encoding);
        }
 
        java.io.File file = entity.file;
        if (file != null) {
            stmt.bindString(5, fileConverter.convertToDatabaseValue(file));
        }
 
        java.util.Date date = entity.date;
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
        stmt.bindLong(7, entity.useCount);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, so this must match readEntity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Resource readEntity(Cursor cursor, int offset) {
        // Builds a new entity from seven columns starting at offset. For example, with offset 3
        // the key is read from column 3 and useCount from column 9.
        Resource entity = new Resource( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // encoding
            cursor.isNull(offset + 4) ? null : fileConverter.convertToEntityProperty(cursor.getString(offset + 4)), // file
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
            cursor.getInt(offset + 6) // useCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Resource entity, int offset) {
        // Refills an existing entity in place, with the same column order and null handling as the
        // constructor form above.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mime = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.encoding = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.file = cursor.isNull(offset + 4) ? null : fileConverter.convertToEntityProperty(cursor.getString(offset + 4));
        entity.date = cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5));
        entity.useCount = cursor.getInt(offset + 6);
     }
    
    @Override
    protected final String updateKeyAfterInsert(Resource entity, long rowId) {
        // Keys are strings supplied by the caller, so the SQLite row id is ignored and the
        // entity's own key is kept.
        return entity.key;
    }
    
    @Override
    public String getKey(Resource entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Resource entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
