/*
 * Sets horizontal margins for an item in a horizontal list by its position: 20dp before the first
 * item, 16dp between items, 20dp after the last.
 */
package com.galbetor.app.main.view.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbezo.commons.Androids;

public class MarginHelper {
    /**
     * First is checked before last, so with count 1 and index 0 the single item gets left 20dp and
     * right 0. The layout params must be RecyclerView.LayoutParams or the cast throws.
     */
    public static void setup(int index, int count, View itemView) {
        boolean isFirst = index == 0;
        boolean isLast = index == count - 1;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        if (isFirst) {
            params.leftMargin = Androids.dp2px(20);
            params.rightMargin = Androids.dp2px(0);
        } else if (isLast) {
            params.leftMargin = Androids.dp2px(16);
            params.rightMargin = Androids.dp2px(20);
        } else {
            params.leftMargin = Androids.dp2px(16);
            params.rightMargin = Androids.dp2px(0);
        }
    }
}
