/*
 * Shows one column entry with a round icon, the column name and its article count, and opens the
 * column page when tapped. setData stores the SpecialCategory taken from the list item and fills
 * the views, and onClick reads that stored category to build the route.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.SpecialCategory;
import com.galbetor.app.basic.view.CircleImageView;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

/**
 * 阅读 - 专栏 - 列表
 */
@SuppressWarnings("all")
public class ColumnHolder extends BaseHolder<ListItem> implements View.OnClickListener {
    private CircleImageView ivColumn;
    private TextView tvColumn;
    private TextView tvNum;
    private SpecialCategory specialCategory;

    public ColumnHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        tvColumn = findViewById(R.id.tv_column);
        tvNum = findViewById(R.id.tv_num);
        ivColumn = findViewById(R.id.iv_column);
    }

    @Override
    public void onClick(View v) {
        // Taps before any category is bound, or after a null entity was bound, do nothing.
        if (specialCategory == null) return;

        // Opens the /basic/empty host, which the fragment extra tells to show /info/column_info
        // for this column's name and id.
        ARouter.getInstance().build("/basic/empty")
                .withString("fragment", "/info/column_info")
                .withString("name", specialCategory.getName())
                .withString("id", specialCategory.getId())
                .navigation();
    }

    @Override
    public void setData(ListItem current) {
        specialCategory = (SpecialCategory) current.getEntity();
        // A null entity leaves the icon and texts from the layout or an earlier binding.
        if (specialCategory != null) {
            Context context = itemView.getContext();
            ImageManager.with(context)
                    .load(specialCategory.getIcon())
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture)
                    .into(ivColumn);
            tvColumn.setText(specialCategory.getName());
            // The count is followed by a fixed suffix, so a column with 12 articles shows "12
            // 篇文章".
            tvNum.setText(specialCategory.getArticleNum() + " 篇文章");
        }
    }
}
