/*
 * List item for a block quote that keeps the quote's inner HTML, and its holder renders it with
 * Html.fromHtml into the one TextView of item_block_quote.
 */
package com.galbetor.app.content.parser;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

public class BlockQuoteItem extends Item {

    private String html;

    public BlockQuoteItem(String html) {
        this.html = html;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new BlockQuoteHolder(createView(parent, R.layout.item_block_quote));
    }

    private static class BlockQuoteHolder extends BaseHolder<BlockQuoteItem> {

        private TextView textView;

        public BlockQuoteHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(BlockQuoteItem blockQuoteItem) {
            // Relies on bindViews having filled textView first, and the HTML is parsed again on
            // every bind.
            textView.setText(Html.fromHtml(blockQuoteItem.html));
        }

        @Override
        protected void bindViews() {
            textView = findViewById(R.id.tv_block_quote);
        }
    }
}
