/*
 * HomeItem subclass that adds a package-visible long timestamp.
 */
package com.galbetor.app.main.view.home.loader;

import com.galbetor.app.main.view.home.HomeItem;

public class SortableHomeItem extends HomeItem {
    long timestamp;
}
