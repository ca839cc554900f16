/*
 * Page indicator that the pager updates via setCount with the page count and via onScroll on page
 * changes.
 */
package com.galbetor.app.basic.view.infinity_view_pager;

public interface Indicator extends AutoScrollListener {
    void setCurrentPosition(int position);

    void setCount(int count);
}
