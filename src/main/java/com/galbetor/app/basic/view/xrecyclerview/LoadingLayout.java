/*
 * Wraps two stacked frame containers, one holding a loading view and one a no-more view, and shows
 * at most one of them according to a status value. Construction inflates default layouts into both
 * containers and applies the initial EMPTY status. setStatus then switches visibility, while
 * setLoading and setNoMore swap a container's content without touching visibility.
 */
package com.galbetor.app.basic.view.xrecyclerview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.app.R;

public class LoadingLayout extends FrameLayout{
    private FrameLayout flLoading;
    private FrameLayout flNoMore;
    /**
     * Starts as EMPTY, so both containers stay hidden until setStatus is called.
     */
    private Status status = Status.EMPTY;
    public LoadingLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Each value maps to one visibility combination in update: LOADING shows only the loading
     * container, NO_MORE only the no-more container, and EMPTY neither.
     */
    enum Status {
        LOADING,
        NO_MORE,
        EMPTY,
    }

    private void init() {
        // RecyclerView layout params let this view sit directly as a row of a RecyclerView,
        // spanning its width and sizing to its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        flLoading = new FrameLayout(getContext());
        flNoMore = new FrameLayout(getContext());
        addView(flLoading);
        addView(flNoMore);

        // addView has already given each child default params, so they are edited in place here
        // before the first layout.
        ViewGroup.LayoutParams lpLoading = flLoading.getLayoutParams();
        lpLoading.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpLoading.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams lpNoMore = flNoMore.getLayoutParams();
        lpNoMore.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpNoMore.width = ViewGroup.LayoutParams.MATCH_PARENT;

        addDefaultLayout();
    }

    private void addDefaultLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.layout_loading, flLoading,true);
        layoutInflater.inflate(R.layout.layout_no_more, flNoMore,true);
        // Applies the current status right after inflation, so the freshly built containers start
        // hidden.
        update();
    }

    public void setStatus(Status status){
        this.status = status;
        update();
    }

    /**
     * Replaces whatever the loading container held, including the default layout, with the given
     * view; visibility still follows the current status.
     */
    public void setLoading(View view){
        flLoading.removeAllViews();
        flLoading.addView(view);
    }

    public void setNoMore(View view){
        flNoMore.removeAllViews();
        // A null view restores the default no-more layout instead of leaving the container empty.
        if (view==null){
            LayoutInflater.from(getContext()).inflate(R.layout.layout_no_more, flNoMore,true);
        }else {
            flNoMore.addView(view);
        }

    }

    private void update(){
        switch (status){
            case LOADING:
                flLoading.setVisibility(View.VISIBLE);
                flNoMore.setVisibility(View.GONE);
                break;
            case NO_MORE:
                flLoading.setVisibility(View.GONE);
                flNoMore.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                flLoading.setVisibility(View.GONE);
                flNoMore.setVisibility(View.GONE);
                break;
        }
    }
}
