/*
 * Holds the views of one message row and fills them for a MsgItem. setData stores the message and
 * draws what every type shows: avatar, sender name, time, unread dot and text. It also wires the
 * avatar to the sender's profile. Then the painter for the message type adjusts visibility, text
 * and click handling. The painters read and set this holder's package-private fields directly.
 */
package com.galbetor.app.main.view.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.model.User;
import com.galbetor.app.basic.util.Dates;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;
import com.zenbezo.imagecache.ImageManager;

public class MsgHolder extends BaseHolder<MsgItem> {
    /**
     * Views found once in bindViews; painters switch their visibility for each message type.
     */
    ImageView ivAvatar;
    TextView tvUsername;
    TextView tvDatetime;
    TextView tvMessage;
    TextView tvQuote;
    TextView tvContent;
    LinearLayout llArticle;
    TextView tvArticle;
    View viewMsgDot;
    RatioRoundedImageView ivPicture;
    /**
     * The message last bound, set in setData and read by the painters and by the avatar click.
     */
    Message message;

    public MsgHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    protected void bindViews() {
        ivAvatar = findViewById(R.id.iv_author_avatar);
        tvUsername = findViewById(R.id.tv_username);
        tvDatetime = findViewById(R.id.tv_datetime);
        tvQuote = findViewById(R.id.tv_quote);
        tvArticle = findViewById(R.id.tv_article);
        tvContent = findViewById(R.id.tv_content);
        tvMessage = findViewById(R.id.tv_message);
        viewMsgDot = findViewById(R.id.view_msg_dot);
        llArticle = findViewById(R.id.ll_article);
        ivPicture = findViewById(R.id.iv_picture);
    }

    @Override
    public void setData(MsgItem msgItem) {
        this.message = msgItem.message;
        // A message whose sender is not stored (it came without one) shows the default avatar and
        // no name.
        User sender = this.message.getSendByUser();

        // A missing sender gives the loader a null path, with the default avatar set as
        // placeholder and error image.
        ImageManager.with(itemView.getContext())
                .load(sender == null ? null : sender.getAvatarPath())
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(ivAvatar);

        // A new listener is set on each bind, and it reads the message field at click time, so a
        // reused holder opens the current sender's profile. With no sender the click does nothing.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getSendByUser() == null) {
                    return;
                }
                ARouter.getInstance().build("/basic/empty")
                        .withString("fragment", "/account/personal")
                        .withString("userId", message.getSendByUser().getId())
                        .withString("name", message.getSendByUser().getUsername())
                        .navigation();
            }
        });

        // Drawn here for every type; some painters set the dot again from the same flag.
        if ("1".equals(String.valueOf(message.getIsNew()))) {
            viewMsgDot.setVisibility(View.VISIBLE);
        } else {
            viewMsgDot.setVisibility(View.GONE);
        }

        tvUsername.setText(sender == null ? null : sender.getUsername());
        tvDatetime.setText(Dates.getDescriptionFromDate(this.message.getCreatedAt()));
        // Text written here may be replaced or hidden by the painter below.
        tvContent.setText(this.message.getMessage());

        // A fresh painter is made on each bind and becomes the click listener of the row and its
        // parts, replacing the previous painter. The message type must not be null, since
        // getPainter switches on it.
        MsgItemPainter.getPainter(this.message.getMsgType()).paint(this);
    }
}
