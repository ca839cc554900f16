/*
 * List item for a footer element that keeps the footer's inner HTML, and its holder shows it,
 * parsed by Html.fromHtml, in the TextView of item_footer.
 */
package com.galbetor.app.content.parser;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class FooterItem extends Item {

    private String html;

    public FooterItem(String html) {
        this.html = html;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new FooterHolder(createView(parent, R.layout.item_footer));
    }

    private static class FooterHolder extends BaseHolder<FooterItem> {

        private TextView tvFooter;

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(FooterItem footerItem) {
            // Needs bindViews to have set tvFooter first, and markup turns into styled spans
            // rather than literal tags.
            tvFooter.setText(Html.fromHtml(footerItem.html));
        }

        @Override
        protected void bindViews() {
            tvFooter = findViewById(R.id.tv_footer);
        }
    }
}
