/*
 * Shows an endlessly swipeable, self-advancing banner of pageSize pictures. The adapter reports a
 * fixed large virtual count whenever pageSize is non-zero, and maps each virtual position back to
 * a real index with position % pageSize. That real index is what the image loader, the click
 * listener and the scroll listeners receive. AutoScrollHandler advances one page after interval
 * milliseconds, and each page selection, manual or automatic, notifies listeners and restarts that
 * countdown. setPageSize rebuilds the adapter and jumps to a middle position aligned to page 0. An
 * Indicator is simply a registered listener that also receives the count.
 */
package com.galbetor.app.basic.view.infinity_view_pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galbetor.app.R;
import com.galbetor.app.basic.view.ratio_rounded_imageview.RatioRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends ViewPager {
    /**
     * The only message type; removeMessages(WHAT) drops a pending advance.
     */
    private static final int WHAT = 0;
    /**
     * Number of real pages; 0 makes the adapter report no pages at all.
     */
    private int pageSize;

    private AutoScrollHandler handler;
    /**
     * Delay in milliseconds between automatic advances, 5000 by default.
     */
    private int interval;

    private List<AutoScrollListener> autoScrollListeners;
    private ImageLoader imageLoader;
    private Indicator indicator;

    private OnItemClickListener onItemClickListener;

    /**
     * handler must exist before init(), which schedules the first advance.
     */
    public AutoViewPager(Context context) {
        super(context);
        pageSize = 0;
        handler = new AutoScrollHandler();
        interval = 5000;
        autoScrollListeners = new ArrayList<>();

        init();
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageSize = 0;
        handler = new AutoScrollHandler();
        interval = 5000;
        autoScrollListeners = new ArrayList<>();

        init();
    }

    private void init() {
        setAdapter(new AutoViewPagerAdapter());
        handler.next();

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                notifyPositionChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        notifyFirstPosition();
    }

    private void notifyPositionChanged(int position) {
        if (!autoScrollListeners.isEmpty()) {
            // Example: virtual position 107374 with pageSize 5 gives 107374 % 5 = 4.
            int positionInViews = ((AutoViewPagerAdapter) getAdapter()).getPositionInPages(position);
            for (AutoScrollListener autoScrollListener : autoScrollListeners) {
                autoScrollListener.onScroll(positionInViews);
            }
        }

        // Restarting here makes a manual swipe also reset the countdown.
        handler.removeMessages(WHAT);
        handler.next();
    }

    private void notifyFirstPosition() {
        if (!autoScrollListeners.isEmpty()) {
            for (AutoScrollListener listener : autoScrollListeners) {
                listener.onScroll(0);
            }
        }
    }

    /**
     * A fresh adapter forces the pager to rebuild all pages for the new size.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (indicator != null) {
            indicator.setCount(pageSize);
        }
        setAdapter(new AutoViewPagerAdapter());
        // Skipped for 0 because getPositionInPages would divide by zero.
        if (pageSize != 0) {
            setCurrentItem(((AutoViewPagerAdapter) getAdapter()).getFirstPositionInViewPager());
        }
    }

    /**
     * Clears the pending advance so the new interval applies at once instead of after the old
     * delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        handler.removeMessages(WHAT);
        handler.next();
    }

    public void addAutoScrollListener(AutoScrollListener autoScrollListener) {
        autoScrollListeners.add(autoScrollListener);
    }

    public void removeAutoScrollListener(AutoScrollListener autoScrollListener) {
        autoScrollListeners.remove(autoScrollListener);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The old indicator is unregistered so it stops receiving onScroll. The new one gets the
     * current count immediately.
     */
    public void setupWithViewPagerIndicator(@Nullable Indicator viewPagerIndicator) {
        if (indicator != null) {
            removeAutoScrollListener(indicator);
            indicator = null;
        }

        indicator = viewPagerIndicator;
        if (indicator != null) {
            indicator.setCount(pageSize);
            addAutoScrollListener(viewPagerIndicator);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public synchronized boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Does not clear pending messages first, so pair each onStart with onStop to avoid queuing two
     * advances.
     */
    public void onStart() {
        handler.next();
    }

    public void onStop() {
        handler.removeMessages(WHAT);
    }

    @SuppressLint("HandlerLeak")
    private class AutoScrollHandler extends Handler {
        /**
         * Posts through the outer handler field, which is this same instance, and reads the
         * current interval each time.
         */
        void next() {
            handler.sendEmptyMessageDelayed(WHAT, interval);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                // Moves one virtual page forward; the real index wraps through the modulo in the
                // adapter.
                setCurrentItem(getCurrentItem() + 1);
                next();
            }
        }
    }

    private class AutoViewPagerAdapter extends PagerAdapter {
        /**
         * Virtual page count used whenever pageSize is non-zero.
         */
        private static final int PAGE_COUNT = 214748;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; container.addView attaches it below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, null);
            RatioRoundedImageView imageView = itemView.findViewById(R.id.iv_picture);
            if (imageLoader != null) {
                imageLoader.load(imageView, getPositionInPages(position));
            }
            // onItemClickListener is read at click time, so a listener set later still works on
            // pages already created.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getPositionInPages(position));
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        int getPositionInPages(int position) {
            // Requires pageSize above zero; getCount returns 0 otherwise, so the pager never asks
            // for a position.
            return position % pageSize;
        }

        // Start near the middle of the virtual range, aligned to the first page
        int getFirstPositionInViewPager() {
            // Example: 214748 >> 1 is 107374; with pageSize 5 that is page 4, so 107374 - 4 =
            // 107370, which maps to page 0.
            return (PAGE_COUNT >> 1) - getPositionInPages(PAGE_COUNT >> 1);
        }

        @Override
        public int getCount() {
            return pageSize == 0 ? 0 : PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
