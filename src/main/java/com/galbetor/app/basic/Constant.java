/*
 * Process-wide mutable strings that keep their initial values until AppApplication.onCreate
 * assigns them.
 */
package com.galbetor.app.basic;

/**
 * Server and folder settings, set by AppApplication at start.
 */
public class Constant {

    /**
     * The server base URL, no trailing '/'.
     */
    public static String HTTPS_API_HOST = "";

    /**
     * Where the downloaded article template (template.html) is kept.
     */
    public static String EXTERNAL_TEMPLATE_DIR = "";

    public static String EXTERNAL_CACHE_DIR = "";
}
