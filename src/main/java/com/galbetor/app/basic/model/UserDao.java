/*
 * Maps User objects to rows of the USER table and back for the greenDAO framework, keyed by the
 * string id rather than a row number. The column order set in createTable is shared by Properties,
 * by the bind indexes in bindValues (one higher, since statement parameters count from 1) and by
 * the cursor offsets in readEntity, so all four must change together. _queryArticle_LikedUser
 * reaches users through the JoinArticleWithUser link table and keeps its built query in a field
 * for later calls.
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
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order; Id is the only primary-key property and maps to
         * column ID.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property AvatarPath = new Property(2, String.class, "avatarPath", false, "AVATAR_PATH");
        public final static Property Introduce = new Property(3, String.class, "introduce", false, "INTRODUCE");
        public final static Property IsSpecialUser = new Property(4, boolean.class, "isSpecialUser", false, "IS_SPECIAL_USER");
    }

    /**
     * Built on the first _queryArticle_LikedUser call and reused after that, under this DAO's
     * lock.
     */
    private Query<User> article_LikedUserQuery;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USERNAME\" TEXT ," + // 1: username
                "\"AVATAR_PATH\" TEXT ," + // 2: avatarPath
                "\"INTRODUCE\" TEXT ," + // 3: introduce
                "\"IS_SPECIAL_USER\" INTEGER NOT NULL);"); // 4: isSpecialUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement is reused across entities, so earlier values are cleared first; a null
        // field is then left unbound, which stores NULL in its column.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(3, avatarPath);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(4, introduce);
        }
        // IS_SPECIAL_USER is NOT NULL, so it is always bound: true is stored as 1, false as 0.
        stmt.bindLong(5, entity.getIsSpecialUser() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload above, for the raw Android statement; both
     * must keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(3, avatarPath);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(4, introduce);
        }
        stmt.bindLong(5, entity.getIsSpecialUser() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, username, avatarPath, introduce,
        // isSpecialUser; any non-zero stored flag reads back as true, so 1 gives true and 0 gives
        // false.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // introduce
            cursor.getShort(offset + 4) != 0 // isSpecialUser
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Fills an existing User in place instead of creating one, with the same column mapping as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntroduce(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSpecialUser(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the string id the entity already carries, so rowId is ignored; an entity
        // needs its id set before insert, as ID is NOT NULL.
        return entity.getId();
    }
    
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "likedUser" to-many relationship of Article. */
    public List<User> _queryArticle_LikedUser(Long articleId) {
        // Locking on the DAO keeps two threads from both building the query at once.
        synchronized (this) {
            if (article_LikedUserQuery == null) {
                QueryBuilder<User> queryBuilder = queryBuilder();
                // Joins each user to link rows whose UserId equals the user's key, keeping rows
                // for one article; the articleId here only fills the parameter slot while
                // building.
                queryBuilder.join(JoinArticleWithUser.class, JoinArticleWithUserDao.Properties.UserId)
                    .where(JoinArticleWithUserDao.Properties.ArticleId.eq(articleId));
                article_LikedUserQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads; parameter 0 is the ArticleId condition, so articleId 7
        // returns the users linked to article 7.
        Query<User> query = article_LikedUserQuery.forCurrentThread();
        query.setParameter(0, articleId);
        return query.list();
    }

}
