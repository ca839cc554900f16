package com.zenbezo.imagecache;

import java.io.File;

/**
 * Writes one cache entry's content into the file the cache hands out.
 */
public interface CacheWriter {
    /**
     * @param file 文件
     * @return true 表示写入成功
     */
    boolean write(File file);
}
