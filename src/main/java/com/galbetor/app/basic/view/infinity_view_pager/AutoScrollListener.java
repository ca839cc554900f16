/*
 * Receives the page index reduced to 0..pageSize-1 when the pager changes page.
 */
package com.galbetor.app.basic.view.infinity_view_pager;

public interface AutoScrollListener {
    void onScroll(int position);
}
