/*
 * Models a category tree in which each Category is a row linked to its parent by pid. Its child
 * list is filled in one of two ways: directly through setChildren, as when built from an HTTP
 * response, or lazily from the CATEGORY table through the DaoSession that CategoryDao attaches.
 * assembleCategoryIds walks that tree depth first to build a comma-separated id list, so it needs
 * either children that were set or an attached session.
 */
package com.galbetor.app.basic.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * An article category. Children are stored as categories whose pid is this id; the JSON "sub"
 * object is mapped by hand (main/api/Http.mappingCategories), not by Gson.
 */
public class Category extends Model {

    private Long id;
    private Long pid;
    private String title;

    /**
     * Null means not yet loaded; getChildren queries while it is null, and resetChildren puts it
     * back to that state.
     */
    private List<Category> children;

    public Category() {
    }

    public Category(Long id, Long pid, String title) {
        this.id = id;
        this.pid = pid;
        this.title = title;
    }

    /**
     * The id of the category and of all its descendants, joined with commas, e.g. "27,32,33".
     */
    public static String assembleCategoryIds(Category category) {
        // Pre-order walk: for a category 27 with children 32 and 33, where 33 has no children,
        // this appends "27", then ",32", then ",33", giving "27,32,33".
        StringBuilder ids = new StringBuilder(String.valueOf(category.getId()));
        // Goes through getChildren, so a detached category whose children were never set throws
        // DaoException here.
        List<Category> children = category.getChildren();
        if (children != null) {
            for (Category child : children) {
                ids.append(',').append(assembleCategoryIds(child));
            }
        }
        return ids.toString();
    }

    @KeepIt
    @ForHttpOnly("getChildren")
    public List<Category> getChildrenHttp() {
        // Returns the field as it is and never queries, so it works on detached entities and may
        // return null.
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Category> getChildren() {
        if (children == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // The query runs outside the lock; if two threads race, both query, but the second
            // null check keeps only the first result.
            List<Category> childrenNew = targetDao._queryCategory_Children(id);
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        children = null;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
