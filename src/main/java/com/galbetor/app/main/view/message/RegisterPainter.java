/*
 * Paints a row as a system push notification: after the base painting it shows the fixed title and
 * the message's text, and hides the quote and the article block.
 */
package com.galbetor.app.main.view.message;

import android.view.View;

class RegisterPainter extends MsgItemPainter {
  @Override
  public void paint(MsgHolder holder) {
    super.paint(holder);
    holder.tvMessage.setVisibility(View.VISIBLE);
    holder.tvQuote.setVisibility(View.GONE);
    holder.tvContent.setVisibility(View.VISIBLE);
    holder.llArticle.setVisibility(View.GONE);
    holder.tvMessage.setText("系统推送通知");
    holder.tvContent.setText(holder.message.getMessage());
  }
}
