/*
 * Adapts a string array to the wheel: one centred 18 sp text row per element, padded by 12 dp
 * converted to pixels. The array is held by reference and read on each bind. Data-set observers
 * are accepted but never called.
 */
package com.galbetor.app.account.citypicker.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each string of a fixed array as a centred text item.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

    private Context context;
    private String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView; otherwise it builds a new one.
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        // Converts 12 dp to pixels; at density 2.0 this gives 24.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        // The one-argument setTextSize takes scaled pixels (sp).
        textView.setTextSize(18);
        textView.setText(items[index]);
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
