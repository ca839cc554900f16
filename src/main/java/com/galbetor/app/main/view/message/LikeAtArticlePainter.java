/*
 * Paints rows for likes and favorites of an article (article_like, article_fav): the notice text
 * plus an article box with title and cover, with no comment or quote line. Both the box and the
 * whole row open the article detail after saveArticle has stored the article.
 */
package com.galbetor.app.main.view.message;

import android.text.TextUtils;
import android.view.View;

import com.galbetor.app.R;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

// 赞过文章 收藏过文章
class LikeAtArticlePainter extends MsgItemPainter {
    @Override
    public void paint(MsgHolder holder) {
        super.paint(holder);
        holder.tvMessage.setVisibility(View.VISIBLE);
        holder.tvQuote.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.GONE);
        holder.llArticle.setVisibility(View.VISIBLE);
        holder.tvArticle.setVisibility(View.VISIBLE);
        holder.ivPicture.setVisibility(View.VISIBLE);
        holder.tvMessage.setText(holder.message.getMessage());
        String article = (String) holder.message.getParams().get("article_title");
        // An empty title hides the box, so neither the title nor the cover shows.
        if (TextUtils.isEmpty(article)) {
            holder.llArticle.setVisibility(View.GONE);
        } else {
            holder.tvArticle.setText(article);
            String cover = (String) message.getParams().get("article_cover");
            // A missing cover uses the default picture at once; a given one shows the default
            // while loading and on error.
            if (!TextUtils.isEmpty(cover)) {
                ImageManager.with(holder.getContext())
                        .load(cover)
                        .error(R.drawable.default_picture)
                        .placeholder(R.drawable.default_picture)
                        .into(holder.ivPicture);
            } else {
                holder.ivPicture.setImageResource(R.drawable.default_picture);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_article:
            // The row and the box share one action.
            case R.id.rl_message:
                // Errors from saveArticle, such as a missing or non-numeric article_id, or from
                // opening the detail are ignored.
                try {
                    Article article = saveArticle();
                    ArticleDetailRouter.open(article);
                } catch (Exception ignore) {
                }
                break;
            default:
                break;
        }
    }
}
