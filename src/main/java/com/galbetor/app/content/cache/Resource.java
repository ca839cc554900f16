/*
 * Holds one row of the RESOURCE table. ResourceDao reads and writes its package-private fields
 * directly, so from outside this package only mime, encoding and useCount can be changed.
 */
package com.galbetor.app.content.cache;

import java.io.File;
import java.util.Date;

/**
 * A cached web resource: the file downloaded from url under key, with its mime type, encoding,
 * the time it was stored and how often it was served.
 */
public class Resource {

    /**
     * Primary key. ResourceDao keeps it as given on insert, so it has to be set before the entity
     * is saved.
     */
    String key;
    String url;
    String mime;
    String encoding;
    File file;
    Date date;
    int useCount;

    public Resource() {
    }

    public Resource(String key, String url, String mime, String encoding, File file, Date date, int useCount) {
        this.key = key;
        this.url = url;
        this.mime = mime;
        this.encoding = encoding;
        this.file = file;
        this.date = date;
        this.useCount = useCount;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

}
