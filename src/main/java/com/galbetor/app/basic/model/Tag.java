/*
 * Tag entity for the TAG table, read and written through TagDao. insertWith combines each field
 * with a previously stored copy using Model.compare, then saves the result.
 */
package com.galbetor.app.basic.model;

import com.galbetor.app.content.db.Database;

public class Tag extends Model {

    private Long id;
    private String title;

    public Tag() {
    }

    public Tag(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Merges with the stored copy, then writes this object over the row with the same id.
     */
    @KeepIt
    public void insertWith(Tag oldTag) {
        // Merges title with the older copy's through compare before saving; oldTag must not be
        // null.
        setTitle(compare(getTitle(), oldTag.getTitle()));
        // Writes through the app-wide session; a row with the same id is replaced, and a null id
        // inserts a new row.
        Database.getInstance().getDaoSession().getTagDao().insertOrReplace(this);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
