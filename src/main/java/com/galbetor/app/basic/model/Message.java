/*
 * Message entity, stored by MessageDao and also parsed from HTTP responses. Its sender is a lazy
 * to-one link: getSendByUser loads the User whose id equals sendById through the attached
 * DaoSession and caches it. MessageDao.attachEntity supplies that session when a Message is loaded
 * through it. A Message parsed from HTTP has no session, so its sender is read through
 * getSendByUserHttp instead.
 */
package com.galbetor.app.basic.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.greendao.DaoException;

/**
 * A notice for the logged-in user. sendById "0" or empty means a system sender, which is stored
 * under a generated id (see ApiUtil.saveMessage). isNew is 1 for unread.
 */
public class Message extends Model {

    private Long id;
    private String msgType;
    private String message;
    private String sendById;
    private Long isNew;
    /**
     * Maps the JSON field "created_at" onto createdAt; MessageDao stores it as epoch milliseconds.
     */
    @SerializedName("created_at")
    private Date createdAt;
    /**
     * Held in the PARAMS column as text produced by ExtraConverter.
     */
    private HashMap<String, Object> params;

    /**
     * Cache for the sender; it is filled either by getSendByUser's lookup or directly by parsing.
     */
    private User sendByUser;

    public Message() {
    }

    public Message(Long id, String msgType, String message, String sendById, Long isNew, Date createdAt,
            HashMap<String, Object> params) {
        this.id = id;
        this.msgType = msgType;
        this.message = message;
        this.sendById = sendById;
        this.isNew = isNew;
        this.createdAt = createdAt;
        this.params = params;
    }

    /**
     * Returns the cached sender with no database lookup, so it works on detached messages where
     * getSendByUser would throw.
     */
    @KeepIt
    @ForHttpOnly("getSendByUser")
    public User getSendByUserHttp() {
        return sendByUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendById() {
        return sendById;
    }

    public void setSendById(String sendById) {
        this.sendById = sendById;
    }

    public Long getIsNew() {
        return isNew;
    }

    public void setIsNew(Long isNew) {
        this.isNew = isNew;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * The sendById value the cached sender was loaded for, so a changed sendById triggers a
     * reload; transient keeps it out of serialization.
     */
    private transient String sendByUser__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public User getSendByUser() {
        // Reads the key once so the lookup and the recorded key agree.
        String __key = this.sendById;
        // When sendById is null, resolvedKey is set back to null, so every call goes to the DAO
        // again.
        if (sendByUser__resolvedKey == null || sendByUser__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            // A Message that never went through MessageDao.attachEntity has no session, and its
            // sender cannot be loaded.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // Loads outside the lock; a missing row gives a null sender, which is cached like any
            // other result.
            User sendByUserNew = targetDao.load(__key);
            // Writes the sender and its key together so another thread never sees one without the
            // other.
            synchronized (this) {
                sendByUser = sendByUserNew;
                sendByUser__resolvedKey = __key;
            }
        }
        return sendByUser;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // MessageDao.attachEntity calls this with its own session right after the base class
        // attaches the entity.
        this.daoSession = daoSession;
    }

}
