/*
 * Exposes reading and setting an expanded state, with optional animation.
 */
package com.galbetor.app.basic.view.xrecyclerview;

public interface AppBarLayoutCallback {
    boolean isExpanded();
    void setExpanded(boolean expanded,boolean animate);
}
