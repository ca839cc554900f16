/*
 * An article row for the home list whose binding is wholly inherited; setData only delegates to
 * the base article holder.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.View;

import com.galbetor.app.main.view.home.HomeItem;

public class SpecialArticleHolder extends BaseArticleHolder {

    public SpecialArticleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(HomeItem current) {
        super.setData(current);
    }

}
