/*
 * Callback for a special-category page load: on success it gets the category, which is null on
 * later pages, and the built list items; on failure it gets errors.
 */
package com.galbetor.app.info.view.specialcategory.loader;

import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.info.view.specialcategory.ListItem;

import java.util.List;

public interface ItemListener {

    void onSuccess(SpecialCategory category, List<ListItem> list);

    void onFail(List<com.zenbezo.http.okhttp.Error> errorList);

}
