/*
 * Shows a full-screen, focusable popup with a text field and a send button for replying to an
 * entity of any type. Tapping send with text passes the entity and the text to the listener, hides
 * the keyboard and closes the window; empty text only shows a toast. Tapping the mask view or
 * pressing back closes it, and every dismiss hides the keyboard and clears the field. When the
 * entity is a Comment with an author, the field's hint names that author.
 */
package com.galbetor.app.content.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.app.R;
import com.galbetor.app.basic.model.Comment;
import com.zenbezo.commons.Androids;

public class ReplyWindow<T> extends PopupWindow implements View.OnClickListener {

    private T entity;

    private Context context;

    private EditText etReply;

    /**
     * Without a listener, send still rejects empty text but otherwise does nothing, and the window
     * stays open.
     */
    public ReplyWindow(@NonNull View contentView, T entity) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.entity = entity;
        initialize(contentView.getContext(), contentView, null);
    }

    public ReplyWindow(View contentView, T entity, final OnClickListener<T> listener) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.entity = entity;
        initialize(contentView.getContext(), contentView, listener);
    }

    private void initialize(final Context context, final View contentView, final OnClickListener<T> listener) {
        this.context = context;
        setFocusable(true);
        // Resizes the window when the soft keyboard appears, so the input row stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View vMask = contentView.findViewById(R.id.view_mask);
        etReply = contentView.findViewById(R.id.et_reply);
        TextView tvSend = contentView.findViewById(R.id.tv_send);
        vMask.setOnClickListener(this);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etReply.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "不能发送空评论", Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onSendClick(entity, content);
                    Androids.hideSoftInput(contentView);
                    dismiss();
                }
            }
        });
        if (entity instanceof Comment) {
            Comment comment = (Comment) entity;
            if (comment != null && comment.getAuthor() != null) {
                etReply.setHint(String.format("回复%s：", comment.getAuthor().getUsername()));
            }
        }
        etReply.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key so the field closes the popup instead of passing the key
                // on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Requests the keyboard for the given view, then shows the popup at the bottom of that view's
     * window.
     */
    public void show(View view) {
        Androids.showSoftInput(view);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        hideSoftKeyboard();
        // Clearing here means the next show starts with an empty field.
        etReply.setText("");
        super.dismiss();
    }

    private void hideSoftKeyboard() {
        Androids.hideSoftInput(etReply);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_mask:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the entity given to the constructor together with the typed text.
     */
    public interface OnClickListener<T> {
        void onSendClick(T entity, String content);
    }
}
