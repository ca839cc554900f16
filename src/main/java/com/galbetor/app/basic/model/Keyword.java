/*
 * Holds one hot search keyword; with no setter or constructor, only reflective parsing fills key.
 */
package com.galbetor.app.basic.model;

/**
 * A hot search keyword, parsed from {"key":"…"}.
 */
public class Keyword {
    private String key;

    public String getKey() {
        return key;
    }
}
