/*
 * Toggles selection with no selection limit and no tag-click listener, both of which the library's
 * TagFlowLayout offers.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout): shows the adapter's tags in a FlowLayout; a tap
 * toggles the tag's selection and calls the adapter's onSelected or unSelected.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag.setSelected(!tag.isSelected());
                    if (tag.isSelected()) {
                        adapter.onSelected(position, tag);
                    } else {
                        adapter.unSelected(position, tag);
                    }
                }
            });
            addView(tag);
        }
    }
}
