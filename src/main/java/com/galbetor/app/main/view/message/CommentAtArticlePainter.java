/*
 * Fills a message row for a comment left on an article: the notice text, the comment itself, and a
 * box with the article's title and cover, all read from the message's params map. After the base
 * paint has set the sender, the time and the click listeners, paint makes each optional view
 * visible again and then hides the ones whose data is empty, since the same holder may already
 * have been painted for another message. Clicks on the comment or on the row open the article's
 * comment list, and a click on the box opens the article; both first store the article through
 * saveArticle.
 */
package com.galbetor.app.main.view.message;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.zenbezo.imagecache.ImageManager;

// 对文章进行的回复
class CommentAtArticlePainter extends MsgItemPainter {
    @Override
    public void paint(MsgHolder holder) {
        // Must run first: it sets the message field that the code below and saveArticle read.
        super.paint(holder);

        holder.tvMessage.setVisibility(View.VISIBLE);
        holder.tvQuote.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.VISIBLE);
        holder.llArticle.setVisibility(View.VISIBLE);
        holder.tvArticle.setVisibility(View.VISIBLE);
        holder.ivPicture.setVisibility(View.VISIBLE);

        holder.tvMessage.setText(message.getMessage());

        // String.valueOf turns the flag into text whatever its boxed type, so only a value that
        // prints as "1" shows the unread dot; a null flag becomes "null" and hides it.
        if ("1".equals(String.valueOf(holder.message.getIsNew()))) {
            holder.viewMsgDot.setVisibility(View.VISIBLE);
        } else {
            holder.viewMsgDot.setVisibility(View.GONE);
        }

        String content = (String) holder.message.getParams().get("comment_content");
        // An empty or missing comment hides the content line, so there is nothing to click there.
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setText(content);
        }

        String article = (String) holder.message.getParams().get("article_title");
        // An empty title hides the whole article box, cover included, so a cover is never loaded
        // without a title.
        if (TextUtils.isEmpty(article)) {
            holder.llArticle.setVisibility(View.GONE);
        } else {
            holder.tvArticle.setText(article);
            // Without a cover URL the default picture is set directly; with one, the loader shows
            // the default picture while loading and on failure.
            String cover = (String) message.getParams().get("article_cover");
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
            case R.id.tv_content:
                // Any exception, such as a missing or non-numeric article_id inside saveArticle,
                // is swallowed and the click does nothing.
                try {
                    Article article = saveArticle();
                    // The comment list opens as a fragment inside the generic "/basic/empty" host,
                    // keyed by the article id just stored.
                    ARouter.getInstance().build("/basic/empty")
                            .withString("fragment", "/content/comments")
                            .withLong("id", article.getId())
                            .navigation();
                } catch (Exception ignore) {
                }
                break;
            // The article box opens the article detail with the same stored Article.
            case R.id.ll_article:
                try {
                    Article article = saveArticle();
                    ArticleDetailRouter.open(article);
                } catch (Exception ignore) {
                }
                break;
            // A click on the row behaves the same as a click on the comment line.
            case R.id.rl_message:
                try {
                    Article article = saveArticle();
                    ARouter.getInstance().build("/basic/empty")
                            .withString("fragment", "/content/comments")
                            .withLong("id", article.getId())
                            .navigation();
                } catch (Exception ignore) {
                }
                break;
            default:
                break;
        }
    }
}
