/*
 * Process-wide static queue of SortableHomeItems: offer replaces the whole contents, next removes
 * and returns the front item or null once empty, and hasNext tells whether anything is left.
 */
package com.galbetor.app.main.view.home.loader;

import java.util.LinkedList;
import java.util.List;

public class ResultCache {
    private static LinkedList<SortableHomeItem> modules = new LinkedList<>();

    public static boolean hasNext() {
        return !modules.isEmpty();
    }

    public static SortableHomeItem next() {
        return modules.pollFirst();
    }

    public static void offer(List<SortableHomeItem> sortableHomeItems) {
        modules.clear();
        modules.addAll(sortableHomeItems);
    }
}
