/*
 * Paints rows of types with no layout of their own, comment_like included: only the message text
 * shows, in the content line, and clicks do nothing.
 */
package com.galbetor.app.main.view.message;

import android.view.View;

class DefaultPainter extends MsgItemPainter {
    @Override
    public void paint(MsgHolder holder) {
        super.paint(holder);
        holder.tvMessage.setVisibility(View.GONE);
        holder.tvQuote.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.VISIBLE);
        holder.tvArticle.setVisibility(View.GONE);
        holder.llArticle.setVisibility(View.GONE);
        holder.tvContent.setText(holder.message.getMessage());
    }

    @Override
    public void onClick(View v) {
    }
}
