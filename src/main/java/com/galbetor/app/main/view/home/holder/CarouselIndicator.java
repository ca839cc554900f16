/*
 * Draws a row of dots for a paging indicator. setCount rebuilds one ImageView per page.
 * setCurrentPosition, also reached through onScroll, paints every dot with the normal background
 * and then the chosen one with the selected background. The count field must hold the new value
 * before the dots are rebuilt, since setCurrentPosition checks it.
 */
package com.galbetor.app.main.view.home.holder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbetor.app.R;
import com.galbetor.app.basic.view.infinity_view_pager.Indicator;

public class CarouselIndicator extends LinearLayout implements Indicator {

    private int count = 0;

    public CarouselIndicator(Context context) {
        super(context);
        init();
    }

    public CarouselIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CarouselIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        // count is still 0 here, so construction leaves the layout empty until setCount runs.
        initDots(count);
    }

    private void initDots(int count){
        removeAllViews();

        for(int i = 0; i < count; i++){
            View imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            // The params are changed after being set but before addView, so these sizes still
            // apply; at density 3.0 each dot is 18px square with a 24px left margin.
            LayoutParams lParams = (LayoutParams) imageView.getLayoutParams();
            int margin = (int) (8 * getDensity());
            lParams.setMargins(margin, 0 ,0, 0);
            lParams.width = (int) (6 * getDensity());
            lParams.height = (int) (6 * getDensity());

            addView(imageView);
        }
        // Resets the highlight to the first dot; with no dots this returns at once.
        setCurrentPosition(0);
    }

    private float getDensity(){
        return getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void setCount(int count) {
        // Assigned before initDots so that the reset to position 0 sees the new count.
        this.count = count;
        initDots(count);
    }

    @Override
    public void setCurrentPosition(int position) {
        if(count == 0){
            return;
        }
        // An out-of-range position falls back to 0, e.g. position 5 with count 3 selects the first
        // dot.
        if(position < 0 || position >= count){
            position = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.banner_indicator_normal);
        }
        getChildAt(position).setBackgroundResource(R.drawable.banner_indicator_selected);
    }

    @Override
    public void onScroll(int position) {
        setCurrentPosition(position);
    }

}
