/*
 * Binds a knowledge-snippet row with a title, a collapsible guide and a 展开/收起 toggle with an
 * arrow, and prefetches the author's avatar. The expanded state lives on the ListItem rather than
 * the holder, so a recycled holder redraws each item the way the user left it. Tapping the row
 * opens the knowledge-share page with the whole article passed as a serializable extra, while
 * tapping the toggle only flips the guide.
 */
package com.galbetor.app.info.view.category.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.view.EllipsizeTextView;
import com.galbetor.app.info.view.category.ListItem;
import com.zenbezo.imagecache.ImageManager;

import java.io.File;

@SuppressWarnings("all")
public class KnowledgeHolder extends BaseHolder<ListItem> implements View.OnClickListener {

    private TextView tvTitle;
    private EllipsizeTextView tvGuide;
    private TextView tvExpend;
    private ImageView ivAction;
    private LinearLayout llExpend;
    private Article article;

    public KnowledgeHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A holder that never bound an article ignores taps.
        if (article != null) {
            ARouter.getInstance().build("/basic/toolbar")
                    .withString("fragment", "/info/knowledge_share")
                    .withSerializable("article", article)
                    .navigation();
        }
    }

    @Override
    protected void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvGuide = findViewById(R.id.tv_guide);
        tvExpend = findViewById(R.id.tv_expend);
        ivAction = findViewById(R.id.iv_action);
        llExpend = findViewById(R.id.ll_expend);
    }

    @Override
    public void setData(ListItem current) {
        // When the entity is not an Article, the article from an earlier binding is reused. If
        // none has been bound yet, binding stops.
        Object entity = current.getEntity();
        if (entity instanceof Article) {
            article = (Article) entity;
        } else {
            if (article == null) {
                return;
            }
        }
        tvTitle.setText(article.getTitle());
        tvGuide.setText(article.getGuide());
        changeExpand(current.isExpand());
        // A new listener replaces the old one on every bind, so it captures this item. It updates
        // the visible lines and writes the new state back to the ListItem for later bindings.
        llExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current.isExpand()) {
                    changeExpand(false);
                    current.setExpand(false);
                } else {
                    changeExpand(true);
                    current.setExpand(true);
                }
            }
        });
        downloadAuthorAvatar(article.getAuthor());
    }

    /**
     * Collapsed shows at most two guide lines with a down caret and 展开. Expanded raises the cap to
     * 100000 lines with an up caret and 收起.
     */
    private void changeExpand(boolean expand) {
        if (expand) {
            tvExpend.setText("收起");
            ivAction.setImageResource(R.drawable.caret_up);
            tvGuide.setMaxLines(100000);
        } else {
            tvExpend.setText("展开");
            ivAction.setImageResource(R.drawable.caret_down);
            tvGuide.setMaxLines(2);
        }
    }

    /**
     * Skips a null author or an empty path, downloads only when ImageManager has no existing file
     * for the path, and swallows any exception.
     */
    private void downloadAuthorAvatar(User author) {
        try {
            Context context = itemView.getContext();

            if (author == null) {
                return;
            }

            String avatarPath = author.getAvatarPath();
            if (TextUtils.isEmpty(avatarPath)) {
                return;
            }

            File file = ImageManager.getFile(avatarPath);
            if (file == null || !file.exists()) {
                ImageManager.download(context.getApplicationContext(), avatarPath);
            }
        } catch (Exception e) {
            // do nothing.
        }
    }
}
