/*
 * Fills a message row for a reply to a comment (types comment_comment and comment_reply): the
 * notice, a quote line with the replied text after a blue label, the new comment, and the article
 * title behind a fixed prefix. No cover picture is shown for this kind of message. Clicks on the
 * quote, the comment or the row open the article's comment list. A click on the article box opens
 * the article. Each of these clicks first stores the article with saveArticle.
 */
package com.galbetor.app.main.view.message;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.content.util.ArticleDetailRouter;
import com.galbetor.app.content.util.BlueSpan;

// 回复了评论
class CommentAtComment extends MsgItemPainter {
    @Override
    public void paint(MsgHolder holder) {
        // Sets the message field that the params reads below and saveArticle depend on.
        super.paint(holder);
        holder.tvMessage.setVisibility(View.VISIBLE);
        holder.tvQuote.setVisibility(View.VISIBLE);
        holder.tvContent.setVisibility(View.VISIBLE);
        holder.llArticle.setVisibility(View.VISIBLE);
        holder.tvArticle.setVisibility(View.VISIBLE);
        // The picture stays hidden for replies even though the article box itself is shown.
        holder.ivPicture.setVisibility(View.GONE);
        holder.tvMessage.setText(message.getMessage());
        // The unread dot shows only when the flag prints as "1"; 0 or null hide it.
        if ("1".equals(String.valueOf(holder.message.getIsNew()))) {
            holder.viewMsgDot.setVisibility(View.VISIBLE);
        } else {
            holder.viewMsgDot.setVisibility(View.GONE);
        }
        String replyContent = (String) message.getParams().get("replyContent");
        String author = "我：";
        // The blue span covers only the two characters of "我：". Its end is exclusive, so the reply
        // appended after it stays plain. A message without the replied text shows "我：" alone.
        SpannableString ss = new SpannableString(author);
        ss.setSpan(new BlueSpan(), 0, author.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvQuote.setText(ss);
        if (replyContent != null) {
            holder.tvQuote.append(replyContent);
        }
        // Set even when absent: a null comment leaves the content line empty but still visible and
        // clickable.
        String content = (String) message.getParams().get("comment_content");
        holder.tvContent.setText(content);
        String article = (String) holder.message.getParams().get("article_title");
        // Only the title line is hidden here. The box around it stays visible and still opens the
        // article on click. Example: the title "Spring" is shown as "原文：Spring".
        if (TextUtils.isEmpty(article)) {
            holder.tvArticle.setVisibility(View.GONE);
        } else {
            String prefix = "原文：";
            article = prefix + article;
            holder.tvArticle.setText(article);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Quote and comment share one branch, and both open the comment list.
            case R.id.tv_quote:
            case R.id.tv_content:
                // A failure in saveArticle or in routing is swallowed, so the click has no effect.
                try {
                    Article article = saveArticle();
                    ARouter.getInstance().build("/basic/empty")
                            .withString("fragment", "/content/comments")
                            .withLong("id", article.getId())
                            .navigation();
                } catch (Exception ignore) {
                }
                break;
            case R.id.ll_article:
                try {
                    Article article = saveArticle();
                    ArticleDetailRouter.open(article);
                } catch (Exception ignore) {
                }
                break;
            // The row click repeats the comment-list action.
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
