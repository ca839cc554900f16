/*
 * Header row for search results that shows the keyword, a total-count sentence and, when the count
 * is below one, an empty-state image. The one-argument constructor sets the count to 0, so that
 * header always shows the empty image.
 */
package com.galbetor.app.main.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;

/**
 * 显示搜索结果的Item的head
 */

public class SearchResultHeadItem extends Item {
    protected String keyword;
    protected int num;

    public SearchResultHeadItem(String keyword) {
        this(keyword, 0);
    }

    public SearchResultHeadItem(String keyword, int num) {
        this.keyword = keyword;
        this.num = num;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new SearchResultHeadHolder(createView(parent, R.layout.search_result_head));
    }

    private static class SearchResultHeadHolder extends BaseHolder<SearchResultHeadItem> {
        /**
         * Field initializers run right after super(itemView) returns and before the constructor
         * body, so these lookups happen once per holder.
         */
        private TextView tvKeyword = findViewById(R.id.tv_keyword);
        private TextView tvNum = findViewById(R.id.tv_num);
        private ImageView ivEmpty = findViewById(R.id.iv_empty);

        SearchResultHeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(SearchResultHeadItem headItem) {
            tvKeyword.setText(headItem.keyword);
            // A count of 5 gives "共 5 条相关内容".
            tvNum.setText("共 " + headItem.num + " 条相关内容");

            // Zero or negative counts show the image; both branches set visibility, so a reused
            // holder never keeps the previous result's state.
            if (headItem.num < 1) {
                ivEmpty.setVisibility(View.VISIBLE);
            } else {
                ivEmpty.setVisibility(View.GONE);
            }

        }
    }
}
