/*
 * List item for an HTML ol or ul that keeps each li's inner HTML and whether the list is ordered.
 * Its holder joins them into one string of lines that an HtmlView displays with no link listener.
 */
package com.galbetor.app.content.parser;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.content.view.html_view.HtmlConverter;
import com.galbetor.app.content.view.html_view.HtmlView;

import java.util.ArrayList;
import java.util.List;

public class ListItem extends Item {

    /**
     * The constructor replaces this empty list with its argument, which is kept as the same list
     * object.
     */
    private List<String> options = new ArrayList<>();
    private boolean isOrdered = false;

    public ListItem(List<String> options, boolean isOrdered) {
        this.options = options;
        this.isOrdered = isOrdered;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new ListHolder(createView(parent, R.layout.item_list));
    }

    private static class ListHolder extends BaseHolder<ListItem> {

        private HtmlView hvList;

        public ListHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            hvList = findViewById(R.id.hv_list);
        }

        @Override
        public void setData(ListItem listItem) {
            hvList.setHtml(assemble(listItem), null);
        }

        private String assemble(ListItem listItem) {
            return listItem.isOrdered ? assembleOrder(listItem) : assembleUnOrder(listItem);
        }

        /**
         * Each option keeps its markup and gets a bullet prefix, so tags inside items still reach
         * HtmlView.
         */
        private String assembleUnOrder(ListItem listItem) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String option : listItem.options) {
                stringBuilder.append("• ")
                        .append(option)
                        .append("\n");
            }
            return stringBuilder.toString();
        }

        /**
         * Each option is first converted to spans with a TagSoup parser and flattened by toString,
         * which drops its markup, and is then numbered from 1. For example, "a" and "<b>b</b>"
         * become "1. " plus the text of a, then "2. " plus the text of b.
         */
        private String assembleOrder(ListItem listItem) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < listItem.options.size(); ++i) {
                String option = listItem.options.get(i) + "\n";
                HtmlConverter converter = new HtmlConverter(option, new org.ccil.cowan.tagsoup.Parser(), null);
                Spanned spanned = converter.convert();
                stringBuilder.append(i + 1)
                        .append(". ")
                        .append(spanned.toString());
            }
            return stringBuilder.toString();
        }
    }
}
