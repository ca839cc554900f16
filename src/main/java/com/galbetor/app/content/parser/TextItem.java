/*
 * List item for a block of rich text that keeps an element's outer HTML. Its holder renders the
 * HTML in an HtmlView and registers itself as the link click listener.
 */
package com.galbetor.app.content.parser;

import android.view.View;
import android.view.ViewGroup;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.content.view.html_view.HtmlView;
import com.galbetor.app.content.view.html_view.UrlSpanClickListener;

public class TextItem extends Item {

    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new TextHolder(createView(parent, R.layout.item_text));
    }

    private static class TextHolder extends BaseHolder<TextItem> implements UrlSpanClickListener {

        private HtmlView hvText;

        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(String url) {
        }

        @Override
        public void setData(TextItem textItem) {
            // The holder is passed as the UrlSpanClickListener for links inside this text.
            hvText.setHtml(textItem.text, this);
        }

        @Override
        protected void bindViews() {
            hvText = findViewById(R.id.hv_text);
        }
    }
}
