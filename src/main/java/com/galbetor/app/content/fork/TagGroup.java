/*
 * Lays out its children left to right and starts a new row when the next child would pass the
 * inner width. setTags replaces all children with one TextView per tag. onMeasure and onLayout run
 * the same wrapping walk, so the row breaks found while measuring are the ones used in layout, and
 * the two methods must change together.
 */
package com.galbetor.app.content.fork;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows tags as a row of labels that wraps onto new lines.
 */
public class TagGroup extends ViewGroup {

    /**
     * Gap between tags and between rows, and the base of each tag's padding: 8 dp, which is 16 px
     * at density 2.
     */
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView tvTag = new TextView(getContext());
            tvTag.setText(tag);
            tvTag.setTextColor(Color.parseColor("#007AFF"));
            tvTag.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            tvTag.setBackgroundColor(Color.parseColor("#FFF2F3F5"));
            addView(tvTag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps at least one child on each row, so a tag wider than the row
            // sits alone instead of leaving an empty row. Example: maxWidth 300, spacing 16,
            // widths 120 and 200. After the first child x is 136, and 136 + 200 > 300 starts a new
            // row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because y only grows when a following row starts.
        // With no children the height is just the padding.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
