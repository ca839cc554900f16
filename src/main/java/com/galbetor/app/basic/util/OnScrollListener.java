/*
 * Scroll callback reporting the first visible item, the visible and total counts, and the first
 * item's bottom edge.
 */
package com.galbetor.app.basic.util;

public interface OnScrollListener {
    void onScroll(int first, int visibleCount, int total, int firstItemBottom);
}
