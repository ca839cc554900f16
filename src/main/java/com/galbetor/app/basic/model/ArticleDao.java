/*
 * Maps Article entities to the ARTICLE table for greenDAO. Properties lists each field's ordinal,
 * Java type and column name, createTable and dropTable manage the schema, bindValues writes an
 * entity into a statement, and readEntity builds or refills an entity from a cursor row. All of
 * these share one column order: property ordinal n is bind index n + 1 and cursor column offset +
 * n. Dates are stored as epoch milliseconds and specialParams as text through ExtraConverter.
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
 * DAO for table "ARTICLE".
*/
public class ArticleDao extends AbstractDao<Article, Long> {

    /**
     * The SQL in createTable and dropTable spells this name literally, so a rename must change
     * those strings too.
     */
    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property with pk true; its column _id is the table's INTEGER
         * PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Guide = new Property(2, String.class, "guide", false, "GUIDE");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Vcover = new Property(4, String.class, "vcover", false, "VCOVER");
        public final static Property Keyword = new Property(5, String.class, "keyword", false, "KEYWORD");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        /**
         * int properties map to NOT NULL columns; the Long, String and Date ones allow NULL.
         */
        public final static Property TemplateId = new Property(7, int.class, "templateId", false, "TEMPLATE_ID");
        public final static Property BanEdit = new Property(8, int.class, "banEdit", false, "BAN_EDIT");
        public final static Property BanComment = new Property(9, int.class, "banComment", false, "BAN_COMMENT");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Audit = new Property(11, int.class, "audit", false, "AUDIT");
        public final static Property LTemplateId = new Property(12, int.class, "lTemplateId", false, "L_TEMPLATE_ID");
        public final static Property ViewNumber = new Property(13, int.class, "viewNumber", false, "VIEW_NUMBER");
        public final static Property CommentNumber = new Property(14, int.class, "commentNumber", false, "COMMENT_NUMBER");
        public final static Property FavoriteNumber = new Property(15, int.class, "favoriteNumber", false, "FAVORITE_NUMBER");
        public final static Property LikeNumber = new Property(16, int.class, "likeNumber", false, "LIKE_NUMBER");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property PushAt = new Property(17, java.util.Date.class, "pushAt", false, "PUSH_AT");
        public final static Property CreateAt = new Property(18, java.util.Date.class, "createAt", false, "CREATE_AT");
        public final static Property UpdateAt = new Property(19, java.util.Date.class, "updateAt", false, "UPDATE_AT");
        public final static Property RelativeTime = new Property(20, String.class, "relativeTime", false, "RELATIVE_TIME");
        public final static Property Content = new Property(21, String.class, "content", false, "CONTENT");
        public final static Property LikeStatus = new Property(22, int.class, "likeStatus", false, "LIKE_STATUS");
        public final static Property FavoriteStatus = new Property(23, int.class, "favoriteStatus", false, "FAVORITE_STATUS");
        public final static Property AuthorId = new Property(24, String.class, "authorId", false, "AUTHOR_ID");
        /**
         * A boxed Long, so unlike the int columns a category id can be absent.
         */
        public final static Property CategoryId = new Property(25, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(26, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CatId = new Property(27, String.class, "catId", false, "CAT_ID");
        public final static Property TypeId = new Property(28, int.class, "typeId", false, "TYPE_ID");
        /**
         * Typed String because the column holds the converter's text, while the entity keeps a
         * HashMap.
         */
        public final static Property SpecialParams = new Property(29, String.class, "specialParams", false, "SPECIAL_PARAMS");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * entities.
     */
    private DaoSession daoSession;

    /**
     * Converts specialParams between the entity's map and the stored text, for both the bind and
     * read paths.
     */
    private final ExtraConverter specialParamsConverter = new ExtraConverter();

    public ArticleDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY aliases the row id. An insert with a NULL id therefore
        // gets a new id, which updateKeyAfterInsert copies into the entity. The column order here
        // must match the property ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"GUIDE\" TEXT ," + // 2: guide
                "\"COVER\" TEXT ," + // 3: cover
                "\"VCOVER\" TEXT ," + // 4: vcover
                "\"KEYWORD\" TEXT ," + // 5: keyword
                "\"DESCRIPTION\" TEXT ," + // 6: description
                "\"TEMPLATE_ID\" INTEGER NOT NULL ," + // 7: templateId
                "\"BAN_EDIT\" INTEGER NOT NULL ," + // 8: banEdit
                "\"BAN_COMMENT\" INTEGER NOT NULL ," + // 9: banComment
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"AUDIT\" INTEGER NOT NULL ," + // 11: audit
                "\"L_TEMPLATE_ID\" INTEGER NOT NULL ," + // 12: lTemplateId
                "\"VIEW_NUMBER\" INTEGER NOT NULL ," + // 13: viewNumber
                "\"COMMENT_NUMBER\" INTEGER NOT NULL ," + // 14: commentNumber
                "\"FAVORITE_NUMBER\" INTEGER NOT NULL ," + // 15: favoriteNumber
                "\"LIKE_NUMBER\" INTEGER NOT NULL ," + // 16: likeNumber
                "\"PUSH_AT\" INTEGER ," + // 17: pushAt
                "\"CREATE_AT\" INTEGER ," + // 18: createAt
                "\"UPDATE_AT\" INTEGER ," + // 19: updateAt
                "\"RELATIVE_TIME\" TEXT ," + // 20: relativeTime
                "\"CONTENT\" TEXT ," + // 21: content
                "\"LIKE_STATUS\" INTEGER NOT NULL ," + // 22: likeStatus
                "\"FAVORITE_STATUS\" INTEGER NOT NULL ," + // 23: favoriteStatus
                "\"AUTHOR_ID\" TEXT ," + // 24: authorId
                "\"CATEGORY_ID\" INTEGER ," + // 25: categoryId
                "\"CATEGORY_NAME\" TEXT ," + // 26: categoryName
                "\"CAT_ID\" TEXT ," + // 27: catId
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 28: typeId
                "\"SPECIAL_PARAMS\" TEXT);"); // 29: specialParams
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Article entity) {
        // Clearing first leaves every nullable field skipped below bound as NULL, instead of
        // keeping a value from the statement's previous use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which on insert lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String guide = entity.getGuide();
        if (guide != null) {
            stmt.bindString(3, guide);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String vcover = entity.getVcover();
        if (vcover != null) {
            stmt.bindString(5, vcover);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(6, keyword);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
        // Primitive fields are always bound, so their NOT NULL columns never get NULL. Each bind
        // index is the ordinal plus one; templateId, for example, has ordinal 7 and binds at 8.
        stmt.bindLong(8, entity.getTemplateId());
        stmt.bindLong(9, entity.getBanEdit());
        stmt.bindLong(10, entity.getBanComment());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getAudit());
        stmt.bindLong(13, entity.getLTemplateId());
        stmt.bindLong(14, entity.getViewNumber());
        stmt.bindLong(15, entity.getCommentNumber());
        stmt.bindLong(16, entity.getFavoriteNumber());
        stmt.bindLong(17, entity.getLikeNumber());
 
        java.util.Date pushAt = entity.getPushAt();
        if (pushAt != null) {
            // Written as milliseconds, which readEntity wraps back into a Date.
            stmt.bindLong(18, pushAt.getTime());
        }
 
        java.util.Date createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(19, createAt.getTime());
        }
 
        java.util.Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(20, updateAt.getTime());
        }
 
        String relativeTime = entity.getRelativeTime();
        if (relativeTime != null) {
            stmt.bindString(21, relativeTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(22, content);
        }
        // likeStatus and favoriteStatus, ordinals 22 and 23, are primitive and always bound.
        stmt.bindLong(23, entity.getLikeStatus());
        stmt.bindLong(24, entity.getFavoriteStatus());
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(25, authorId);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(26, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(27, categoryName);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(28, catId);
        }
        stmt.bindLong(29, entity.getTypeId());
 
        java.util.HashMap<String, Object> specialParams = entity.getSpecialParams();
        if (specialParams != null) {
            // The map is written as its converter text; a null map leaves the column NULL.
            stmt.bindString(30, specialParamsConverter.convertToDatabaseValue(specialParams));
        }
    }

    /**
     * Binds the same values as the DatabaseStatement form above, but on the platform
     * SQLiteStatement. The two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Article entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String guide = entity.getGuide();
        if (guide != null) {
            stmt.bindString(3, guide);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String vcover = entity.getVcover();
        if (vcover != null) {
            stmt.bindString(5, vcover);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(6, keyword);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
        // Uses the same index scheme: ordinals 7 to 16 bind at indexes 8 to 17.
        stmt.bindLong(8, entity.getTemplateId());
        stmt.bindLong(9, entity.getBanEdit());
        stmt.bindLong(10, entity.getBanComment());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getAudit());
        stmt.bindLong(13, entity.getLTemplateId());
        stmt.bindLong(14, entity.getViewNumber());
        stmt.bindLong(15, entity.getCommentNumber());
        stmt.bindLong(16, entity.getFavoriteNumber());
        stmt.bindLong(17, entity.getLikeNumber());
 
        java.util.Date pushAt = entity.getPushAt();
        if (pushAt != null) {
            stmt.bindLong(18, pushAt.getTime());
        }
 
        java.util.Date createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(19, createAt.getTime());
        }
 
        java.util.Date updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(20, updateAt.getTime());
        }
 
        String relativeTime = entity.getRelativeTime();
        if (relativeTime != null) {
            stmt.bindString(21, relativeTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(22, content);
        }
        stmt.bindLong(23, entity.getLikeStatus());
        stmt.bindLong(24, entity.getFavoriteStatus());
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(25, authorId);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(26, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(27, categoryName);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(28, catId);
        }
        // typeId, ordinal 28, binds at 29, between the catId and specialParams strings.
        stmt.bindLong(29, entity.getTypeId());
 
        java.util.HashMap<String, Object> specialParams = entity.getSpecialParams();
        if (specialParams != null) {
            stmt.bindString(30, specialParamsConverter.convertToDatabaseValue(specialParams));
        }
    }

    @Override
    protected final void attachEntity(Article entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity after the base attach; the session is null when
        // this DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the cell at offset + 0; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Article readEntity(Cursor cursor, int offset) {
        // Every read adds offset to the ordinal, so the entity's columns may start anywhere in the
        // row. Arguments follow the constructor's parameter order, which must match the ordinals.
        // NULL cells become null for object types, while the NOT NULL int columns are read
        // directly with getInt.
        Article entity = new Article( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guide
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vcover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // keyword
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.getInt(offset + 7), // templateId
            cursor.getInt(offset + 8), // banEdit
            cursor.getInt(offset + 9), // banComment
            cursor.getInt(offset + 10), // status
            cursor.getInt(offset + 11), // audit
            cursor.getInt(offset + 12), // lTemplateId
            cursor.getInt(offset + 13), // viewNumber
            cursor.getInt(offset + 14), // commentNumber
            cursor.getInt(offset + 15), // favoriteNumber
            cursor.getInt(offset + 16), // likeNumber
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // pushAt
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // createAt
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // updateAt
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // relativeTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // content
            cursor.getInt(offset + 22), // likeStatus
            cursor.getInt(offset + 23), // favoriteStatus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // authorId
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // categoryId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // categoryName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // catId
            cursor.getInt(offset + 28), // typeId
            cursor.isNull(offset + 29) ? null : specialParamsConverter.convertToEntityProperty(cursor.getString(offset + 29)) // specialParams
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Article entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor form
        // above; both must change together when a column is added.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuide(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVcover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeyword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTemplateId(cursor.getInt(offset + 7));
        entity.setBanEdit(cursor.getInt(offset + 8));
        entity.setBanComment(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setAudit(cursor.getInt(offset + 11));
        entity.setLTemplateId(cursor.getInt(offset + 12));
        entity.setViewNumber(cursor.getInt(offset + 13));
        entity.setCommentNumber(cursor.getInt(offset + 14));
        entity.setFavoriteNumber(cursor.getInt(offset + 15));
        entity.setLikeNumber(cursor.getInt(offset + 16));
        // A NULL cell becomes a null Date; otherwise the stored milliseconds are wrapped back into
        // a Date.
        entity.setPushAt(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setCreateAt(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setUpdateAt(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setRelativeTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setContent(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLikeStatus(cursor.getInt(offset + 22));
        entity.setFavoriteStatus(cursor.getInt(offset + 23));
        entity.setAuthorId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // categoryId reads as null from a NULL cell, unlike the int columns around it.
        entity.setCategoryId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setCategoryName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCatId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTypeId(cursor.getInt(offset + 28));
        // The stored text goes back through the converter into a map; a NULL cell leaves the map
        // null.
        entity.setSpecialParams(cursor.isNull(offset + 29) ? null : specialParamsConverter.convertToEntityProperty(cursor.getString(offset + 29)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Article entity, long rowId) {
        // Copies the new row id into the entity, so a later update or delete of the same object
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Article entity) {
        // A null entity has no key and gives null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Article entity) {
        // An entity has a key once its id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for Article entities.
        return true;
    }
    
}
