/*
 * Maps Message to the MESSAGE table for AbstractDao. bindValues turns each field into a column
 * value: Date becomes epoch milliseconds, and the params map becomes text through ExtraConverter.
 * readEntity reverses both steps in the same column order. attachEntity hands every attached
 * Message this DAO's DaoSession, which Message.getSendByUser needs to load the sender from
 * UserDao. There is no index, so many messages may share any column value.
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
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgType = new Property(1, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property SendById = new Property(3, String.class, "sendById", false, "SEND_BY_ID");
        public final static Property IsNew = new Property(4, Long.class, "isNew", false, "IS_NEW");
        public final static Property CreatedAt = new Property(5, java.util.Date.class, "createdAt", false, "CREATED_AT");
        /**
         * Declared as String because the column holds the converter's text form, not the map.
         */
        public final static Property Params = new Property(6, String.class, "params", false, "PARAMS");
    }

    /**
     * Set only by the two-argument constructor. Messages attached by a DAO built with the
     * one-argument constructor get a null session, and their getSendByUser throws.
     */
    private DaoSession daoSession;

    /**
     * One converter instance serves both directions, so text written by bindValues is what
     * readEntity parses.
     */
    private final ExtraConverter paramsConverter = new ExtraConverter();

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, giving a plain CREATE TABLE that fails if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATED_AT is INTEGER because dates are bound as milliseconds; PARAMS is TEXT for the
        // converted map.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_TYPE\" TEXT ," + // 1: msgType
                "\"MESSAGE\" TEXT ," + // 2: message
                "\"SEND_BY_ID\" TEXT ," + // 3: sendById
                "\"IS_NEW\" INTEGER ," + // 4: isNew
                "\"CREATED_AT\" INTEGER ," + // 5: createdAt
                "\"PARAMS\" TEXT);"); // 6: params
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // The statement is reused; clearing it makes each skipped null field NULL instead of the
        // prior message's value.
        stmt.clearBindings();
 
        // An unbound null id lets SQLite assign the INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(2, msgType);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String sendById = entity.getSendById();
        if (sendById != null) {
            stmt.bindString(4, sendById);
        }
 
        Long isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(5, isNew);
        }
 
        // getTime() stores milliseconds since the epoch; readEntity rebuilds with new Date(long),
        // so a Date 1500 ms after the epoch is stored and read back as 1500.
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(6, createdAt.getTime());
        }
 
        // A null map stays NULL and reads back as null; only a non-null map, even an empty one,
        // goes through the converter.
        java.util.HashMap<String, Object> params = entity.getParams();
        if (params != null) {
            stmt.bindString(7, paramsConverter.convertToDatabaseValue(params));
        }
    }

    /**
     * android.database.sqlite variant of the binding above; indexes and conversions must match it
     * exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(2, msgType);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String sendById = entity.getSendById();
        if (sendById != null) {
            stmt.bindString(4, sendById);
        }
 
        Long isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(5, isNew);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(6, createdAt.getTime());
        }
 
        java.util.HashMap<String, Object> params = entity.getParams();
        if (params != null) {
            stmt.bindString(7, paramsConverter.convertToDatabaseValue(params));
        }
    }

    /**
     * The base class attaches first, then the session is set, so every Message this DAO hands out
     * can resolve its sender.
     */
    @Override
    protected final void attachEntity(Message entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column, which is later in the row for joined
        // queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 6 follow CREATE TABLE order; a NULL column yields null rather than 0, an
        // epoch Date or an empty map.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sendById
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // isNew
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createdAt
            cursor.isNull(offset + 6) ? null : paramsConverter.convertToEntityProperty(cursor.getString(offset + 6)) // params
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place; NULL columns clear the matching fields.
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendById(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsNew(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        // Parses the stored text back into a map only when the column is not NULL.
        entity.setParams(cursor.isNull(offset + 6) ? null : paramsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies SQLite's rowid into the entity, so later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // A non-null id marks the message as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao issue updates for messages.
        return true;
    }
    
}
