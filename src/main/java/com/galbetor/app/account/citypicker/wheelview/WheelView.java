/*
 * A ListView used as a single-choice column. currentItem marks the chosen row, getView paints that
 * row with a highlight background, and taps go through setCurrentItem. setViewAdapter wraps the
 * given WheelViewAdapter in a BaseAdapter and silently resets the choice to 0. setCurrentItem
 * repaints and notifies listeners only on a real change.
 */
package com.galbetor.app.account.citypicker.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galbetor.app.account.citypicker.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of items with one current item, shown highlighted. Tapping an item makes it
 * current and notifies the changing listeners.
 */
public class WheelView extends ListView {

    private WheelViewAdapter viewAdapter;
    /**
     * Row index of the choice; it starts at 0 and goes back to 0 on every setViewAdapter.
     */
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // This reset does not call the changing listeners, so they never see an onChanged for an
        // adapter swap.
        currentItem = 0;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return viewAdapter.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                // Rows are built from viewAdapter.getItem in getView, so no item object is needed
                // here.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = viewAdapter.getItem(position, convertView, parent);
                // The highlight is decided when a row is bound, so a new currentItem shows only
                // after notifyDataSetChanged rebinds the rows.
                view.setBackgroundColor(position == currentItem ? Color.parseColor("#E6E8EB") : Color.TRANSPARENT);
                return view;
            }
        });
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Tapping the row that is already current does nothing, so listeners never get oldValue
        // equal to newValue.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        // The field changes before the repaint and the listener calls below. Rebound rows
        // highlight the new index, and listeners reading getCurrentItem already see it.
        currentItem = index;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
