/*
 * Wraps a Calendar and reads year, month and day of month from it on each call, so later changes
 * to that Calendar show through. outOfDay is only stored and returned.
 */
package com.galbetor.app.info.view.weekdateview;

import java.util.Calendar;

/**
 * One cell of the week row. The month is Calendar's 0-based month.
 */
public class Day {

    private Calendar calendar;
    private boolean outOfDay;

    public Day(Calendar calendar, boolean outOfDay) {
        this.calendar = calendar;
        this.outOfDay = outOfDay;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isOutOfDay() {
        return outOfDay;
    }
}
