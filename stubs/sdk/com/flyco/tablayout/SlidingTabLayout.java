/*
 * Lays tabs out as a plain horizontal row that neither scrolls nor draws an indicator, whereas the
 * library's SlidingTabLayout is a HorizontalScrollView with an indicator.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbezo.commons.Androids;

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout): one tab per title of a ViewPager; a tap
 * selects the page, the selected tab is dark and bold, and each tab has a small dot that showDot/hideMsg toggle.
 */
public class SlidingTabLayout extends LinearLayout {

    private float tabWidthDp = -1;
    private int tabPaddingPx = Androids.dp2px(10);

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Titles are never checked against the pager: the library throws for empty titles or a count
     * unlike the adapter's, while this stub builds one tab per title.
     */
    public void setViewPager(final ViewPager vp, String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER));
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.RED);
            dot.setBackground(shape);
            dot.setVisibility(GONE);
            tab.addView(dot, new FrameLayout.LayoutParams(Androids.dp2px(6), Androids.dp2px(6), Gravity.TOP | Gravity.RIGHT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        applyTabSize();
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        updateSelection(vp.getCurrentItem());
    }

    public void setTabWidth(float tabWidthDp) {
        this.tabWidthDp = tabWidthDp;
        applyTabSize();
    }

    public void setTabPadding(float tabPaddingDp) {
        this.tabPaddingPx = Androids.dp2px(tabPaddingDp);
        applyTabSize();
    }

    public void setMsgMargin(int position, float leftPaddingDp, float bottomPaddingDp) {
        View dot = getDot(position);
        if (dot != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dot.getLayoutParams();
            params.rightMargin = Androids.dp2px(leftPaddingDp);
            params.topMargin = Androids.dp2px(bottomPaddingDp);
            dot.setLayoutParams(params);
        }
    }

    public void showDot(int position) {
        View dot = getDot(position);
        if (dot != null) {
            dot.setVisibility(VISIBLE);
        }
    }

    public void hideMsg(int position) {
        View dot = getDot(position);
        if (dot != null) {
            dot.setVisibility(GONE);
        }
    }

    private View getDot(int position) {
        return position < getChildCount() ? ((FrameLayout) getChildAt(position)).getChildAt(1) : null;
    }

    private void applyTabSize() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setPadding(tabPaddingPx, 0, tabPaddingPx, 0);
            tab.setLayoutParams(new LayoutParams(tabWidthDp > 0 ? Androids.dp2px(tabWidthDp) : -2, -1));
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            // Colors and bold are fixed here; the library takes them from its layout attributes.
            title.setTextColor(i == position ? 0xFF16181E : 0xFF9A9A9A);
            title.getPaint().setFakeBoldText(i == position);
            title.invalidate();
        }
    }
}
