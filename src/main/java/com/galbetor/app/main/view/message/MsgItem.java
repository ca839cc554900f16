/*
 * Wraps one Message as a list item; its holder is a MsgHolder built from the one row layout that
 * every message type shares.
 */
package com.galbetor.app.main.view.message;

import android.view.ViewGroup;

import com.galbetor.app.R;
import com.galbetor.app.basic.holder.BaseHolder;
import com.galbetor.app.basic.list.Item;
import com.galbetor.app.basic.model.Message;

public class MsgItem extends Item {
    Message message;

    public MsgItem(Message message) {
        this.message = message;
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return new MsgHolder(createView(parent, R.layout.item_complex_message));
    }
}
