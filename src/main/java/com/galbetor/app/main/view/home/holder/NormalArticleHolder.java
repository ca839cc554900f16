/*
 * Uses BaseArticleHolder unchanged, adding only a constructor that passes the item view up.
 */
package com.galbetor.app.main.view.home.holder;

import android.view.View;

public class NormalArticleHolder extends BaseArticleHolder {
    public NormalArticleHolder(View itemView) {
        super(itemView);
    }
}
