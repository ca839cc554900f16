/*
 * Database-backed CacheManager: the index lives in a ResourceDao and keys are SHA-1 hashes of
 * URLs. Downloads run as FileTasks queued in TaskManager, and a resource is re-downloaded once it
 * has been served MAX_USE_COUNT times. One shared instance is created by the Holder class on first
 * getInstance call.
 */
package com.galbetor.app.content.cache;

import com.galbetor.app.basic.App;
import com.galbetor.app.content.db.Database;
import com.zenbezo.commons.Encrypts;
import com.zenbezo.task.Task;
import com.zenbezo.task.TaskManager;

import java.io.File;
import java.util.Date;

@Deprecated public class DbCacheManager extends CacheManager {
    /**
     * 如果当前资源已经使用为次数达到Max次，则触发更新
     */
    private static final int MAX_USE_COUNT = 2;
    private ResourceDao resourceDao;

    public DbCacheManager() {
        resourceDao = Database.getInstance().getDaoSession().getResourceDao();
    }

    public static CacheManager getInstance() {
        return Holder.cacheManager;
    }

    @Override protected String getKey(String url) {
        return Encrypts.encryptSHA1ToString(url);
    }

    @Override protected boolean hasDiskIndex(String key) {
        Resource resource = resourceDao.load(key);
        return resource != null;
    }

    @Override protected Resource loadResource(String key) {
        return resourceDao.load(key);
    }

    @Override protected void downloadInBackground(String key, String url) {
        // The file name hashes the key together with the current time, so each download writes to
        // a fresh file and never overwrites a copy that is still being read.
        File outputFile = new File(App.getExternalCacheDirectory() + File.separator + getKey(key + System.currentTimeMillis()));
        // The mime type and encoding are placeholders that FileTask overwrites from the
        // Content-Type header; the use count starts at 0.
        Resource resource = new Resource(key, url, "text/plain", "utf-8", outputFile, new Date(), 0);
        Task task = new FileTask(resource);
        TaskManager.addTask(task);
    }

    protected void saveResource(Resource resource) {
        resourceDao.insertOrReplace(resource);
    }

    @Override protected void removeResource(Resource resource) {
        resourceDao.delete(resource);
    }

    @Override protected boolean needRefresh(Resource resource) {
        return resource.useCount >= MAX_USE_COUNT;
    }

    /**
     * A refresh is simply another download under the same key; its resource replaces the old row
     * when the download event is handled.
     */
    @Override protected void refresh(String key, String url) {
        downloadInBackground(key, url);
    }

    private static class Holder {
        static CacheManager cacheManager = new DbCacheManager();
    }
}
