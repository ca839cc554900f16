/*
 * Callback with the year, month and day of a tapped day.
 */
package com.galbetor.app.info.view.weekdateview;

public interface OnDayClickListener {
    void onClickDate(int year, int month, int day);
}
