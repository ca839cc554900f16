/*
 * Answers web resource requests from a local cache, or returns null and starts a download. get
 * tries the in-memory map first, then the subclass's storage index, and otherwise schedules
 * downloadInBackground. The subclass supplies keys, storage, refresh policy and downloading. The
 * constructor subscribes to events named after FileTask, so finished downloads reach onEvent,
 * which puts them into memory and storage for later calls.
 */
package com.galbetor.app.content.cache;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class CacheManager implements Observer {

    /**
     * Maps keys to resources and is filled from storage hits and finished downloads; an entry is
     * dropped once its file is found missing.
     */
    protected Map<String, Resource> memoryIndex = new HashMap<>();

    public CacheManager() {
        EventCenter.getInstance().addObserver(FileTask.class.getSimpleName(), this);
    }

    /**
     * 获取url对应的缓存，若无则返回null
     *
     * @param url
     *         当前html中动态资源的url地址，如：https://cdn.example/xxx.js
     * @return 缓存对应的资源，若无则返回null
     */
    public final WebResourceResponse get(String url) {
        WebResourceResponse webResponse = null;
        String key = getKey(url);
        if (hasMemoryIndex(key)) {
            Resource resource = memoryIndex.get(key);
            // Null here means the file was missing, so the entry was removed, or the stream could
            // not be opened; the lookup then falls through to storage.
            webResponse = transformResourceOrDelete(resource);
            if (webResponse != null) {
                return webResponse;
            }
        }
        if (hasDiskIndex(key)) {
            Resource resource = loadResource(key);
            if (resource != null) {
                memoryIndex.put(key, resource);//保存进内存
                webResponse = transformResourceOrDelete(resource);
                if (webResponse != null) {
                    return webResponse;
                }
            }
        }
        // The caller gets null this time and fetches the resource itself; once the download event
        // arrives, later calls are served from cache.
        downloadInBackground(key, url);
        return null;
    }

    protected abstract String getKey(String url);

    /**
     * 检查是否有硬盘索引
     */
    protected abstract boolean hasDiskIndex(String key);

    protected abstract Resource loadResource(String key);

    private boolean hasMemoryIndex(String key) {
        return memoryIndex.containsKey(key);
    }

    /**
     * 如果当前资源的本地缓存文件存在，则返回它，否则删除该资源
     *
     * @return 如果能成功返回，否则返回null
     */
    private WebResourceResponse transformResourceOrDelete(final Resource resource) {
        WebResourceResponse response = null;
        // This is decided from the use count before it is incremented. With a refresh limit of 2,
        // the third serving sees count 2, so it is served one last time and a new download is
        // started.
        final boolean needRefresh = needRefresh(resource);
        if (resource.file != null && resource.file.exists()) {
            try {
                resource.setUseCount(resource.getUseCount() + 1);
                // When a refresh is pending, the old file is deleted only after the reader closes
                // the stream, so the current response can still read all of it.
                DeleteFileInputStream.CloseListener closeListener = new DeleteFileInputStream.CloseListener() {
                    @Override
                    public void onClose() {
                        //如果要更新，删除原来的文件
                        if (needRefresh && resource.file != null && resource.file.exists()) {
                            resource.file.delete();
                        }
                    }
                };
                InputStream is = new DeleteFileInputStream(resource.file, closeListener);
                response = new WebResourceResponse(resource.mime,
                        resource.encoding, is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//若遇到文件不存在情况（外部删除等），删除当前rescource(都不存在了，需要更新了把)
            // A resource whose file is gone is removed from both memory and storage, so the lookup
            // moves on to storage and then to a new download.
            memoryIndex.remove(resource.key);
            removeResource(resource);
        }
        if (needRefresh) {
            refresh(resource.key, resource.url);
        }
        return response;
    }

    protected abstract void saveResource(Resource resource);

    protected abstract void removeResource(Resource resource);

    protected abstract boolean needRefresh(Resource resource);

    protected abstract void refresh(String key, String url);

    protected abstract void downloadInBackground(String key, String url);

    @Override
    public void onEvent(String eventName, Object... arguments) {
        // Expects the first event argument to be a FileTask; only tasks whose file exists are
        // indexed, replacing any older resource under the same key.
        FileTask task = (FileTask) arguments[0];
        if (task.isSuccess()) {
            memoryIndex.put(task.resource.key, task.resource);//保存进内存
            saveResource(task.resource);
        }
    }

}
