/*
 * User entity, shared by articles, comments and messages and saved through the app-wide session's
 * UserDao. insertWith merges the name, avatar and introduction with an older stored copy through
 * Model.compare and then writes this object. generateAndSetId gives a user without a server id a
 * random key, and isSpecialUser flags such users locally.
 */
package com.galbetor.app.basic.model;

import com.galbetor.app.content.db.Database;

import java.util.UUID;

/**
 * A user as articles, comments and messages carry it. isSpecialUser is local only: it marks
 * senders that came without an id and are keyed by username.
 */
public class User extends Model {

    /**
     * String primary key; it is null until set from input or by generateAndSetId.
     */
    private String id;
    private String username;
    private String avatarPath;
    private String introduce;
    /**
     * transient, so serializers that skip transient fields leave this flag out.
     */
    private transient boolean isSpecialUser;

    public User() {
    }

    public User(String id, String username, String avatarPath, String introduce, boolean isSpecialUser) {
        this.id = id;
        this.username = username;
        this.avatarPath = avatarPath;
        this.introduce = introduce;
        this.isSpecialUser = isSpecialUser;
    }

    /**
     * Merges with the stored copy, then writes this object over the row with the same id.
     */
    @KeepIt
    public void insertWith(User oldUser) {
        // Each field is merged with the older copy's value before saving; oldUser must not be
        // null.
        setUsername(compare(getUsername(), oldUser.getUsername()));
        setAvatarPath(compare(getAvatarPath(), oldUser.getAvatarPath()));
        setIntroduce(compare(getIntroduce(), oldUser.getIntroduce()));
        // Replaces any row with the same id; id must already be set, for example by
        // generateAndSetId.
        Database.getInstance().getDaoSession().getUserDao().insertOrReplace(this);
    }

    @KeepIt
    public void generateAndSetId() {
        // Uses a random UUID string, so each call gives a different id and a repeat call leaves
        // the user under a new key.
        setId(UUID.randomUUID().toString());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean getIsSpecialUser() {
        return isSpecialUser;
    }

    public void setIsSpecialUser(boolean isSpecialUser) {
        this.isSpecialUser = isSpecialUser;
    }

}
