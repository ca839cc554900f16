/*
 * Chooses and runs the type-specific drawing of a message row, and acts as that row's click
 * handler. getPainter maps a message type to a subclass. paint fills the shared header and sends
 * clicks on the row, content, quote and article box to the painter's own onClick. saveArticle
 * turns the article fields in the message params into a stored Article for the click actions that
 * open it.
 */
package com.galbetor.app.main.view.message;

import android.view.View;

import com.galbetor.app.R;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.content.db.Database;
import com.zenbezo.imagecache.ImageManager;

public class MsgItemPainter implements View.OnClickListener {
    /**
     * Returns a new instance on every call. Both comment_like and any unlisted type fall to
     * DefaultPainter. messageType must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    static MsgItemPainter getPainter(String messageType) {
        MsgItemPainter painter;
        switch (messageType) {
            case "article_like":
            case "article_fav":
                painter = new LikeAtArticlePainter();
                break;
            case "comment_comment":
            case "comment_reply":
                painter = new CommentAtComment();
                break;
            case "comment_article":
                painter = new CommentAtArticlePainter();
                break;
            case "comment_like":
                painter = new DefaultPainter();
                break;
            case "register":
                painter = new RegisterPainter();
                break;
            default:
                painter = new DefaultPainter();
                break;
        }
        return painter;
    }

    /**
     * No action here; subclasses that react to clicks override it and switch on the view id.
     */
    @Override
    public void onClick(View view) {

    }

    Message message;

    /**
     * Subclasses call this first, because it sets message, which their own code and saveArticle
     * read. Clicks stay routed to this painter until the next bind replaces it; ivPicture gets no
     * listener.
     */
    public void paint(MsgHolder holder) {
        message = holder.message;
        User sender = holder.message.getSendByUser();
        ImageManager.with(holder.itemView.getContext())
                .load(sender == null ? null : sender.getAvatarPath())
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(holder.ivAvatar);
        holder.tvUsername.setText(sender == null ? null : sender.getUsername());
        holder.tvDatetime.setText(Dates.getDescriptionFromDate(holder.message.getCreatedAt()));
        holder.itemView.setOnClickListener(this);
        holder.tvContent.setOnClickListener(this);
        holder.llArticle.setOnClickListener(this);
        holder.tvQuote.setOnClickListener(this);
    }

    Article saveArticle() {
        // article_id must be held in params as a Double. A missing value or another type throws,
        // and the callers catch that. Example: 1024.0 rounds to 1024.
        long articleId = Math.round((Double) message.getParams().get("article_id"));
        String articleTitle = (String) message.getParams().get("article_title");
        String cover = (String) message.getParams().get("article_cover");
        Article article = new Article();
        article.setId(articleId);
        article.setTitle(articleTitle);
        article.setCover(cover);
        // Stores the article under its id, replacing any row with that id. Title and cover may be
        // null here.
        Database.getInstance().getDaoSession().getArticleDao().insertOrReplace(article);
        return article;
    }
}
