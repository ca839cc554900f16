/*
 * Receives the real page index of the banner item the user tapped.
 */
package com.galbetor.app.basic.view.infinity_view_pager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
