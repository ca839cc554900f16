/*
 * Shows the seven days, Sunday through Saturday, of the week that holds a chosen date, in seven
 * cells from the inflated layout. setSelectDay builds dayList from that date and binds each cell
 * with its day number, a dimmed colour for days after today, and a marker on the selected day.
 * Tapping a day that is not after today moves the selection, refreshes only the markers and
 * notifies the OnDayClickListener. Today is read once when the view is built, and nothing is bound
 * until setSelectDay is first called.
 */
package com.galbetor.app.info.view.weekdateview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetor.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekDateView extends LinearLayout {

    /**
     * Fields numbered 1 to 7 match positions 0 to 6 in the getter switches below.
     */
    private TextView tvDay1;
    private TextView tvDay2;
    private TextView tvDay3;
    private TextView tvDay4;
    private TextView tvDay5;
    private TextView tvDay6;
    private TextView tvDay7;

    private ImageView ivSelect1;
    private ImageView ivSelect2;
    private ImageView ivSelect3;
    private ImageView ivSelect4;
    private ImageView ivSelect5;
    private ImageView ivSelect6;
    private ImageView ivSelect7;

    private RelativeLayout rlDay1;
    private RelativeLayout rlDay2;
    private RelativeLayout rlDay3;
    private RelativeLayout rlDay4;
    private RelativeLayout rlDay5;
    private RelativeLayout rlDay6;
    private RelativeLayout rlDay7;

    /**
     * Same colour as normalDayColor with a partial alpha prefix, used to dim days after today.
     */
    private int outOfDayColor = Color.parseColor("#4C16181E");
    private int normalDayColor = Color.parseColor("#16181E");
    /**
     * The displayed week in date order, Sunday first; countOtherDay rebuilds it.
     */
    private ArrayList<Day> dayList = new ArrayList<>();

    /**
     * Today's date with Calendar's zero-based month, read once in initToday.
     */
    private int mCurrYear;
    private int mCurrMonth;
    private int mCurrDay;
    /**
     * The selected date in the same form; all zero until setSelectDay runs.
     */
    private int mSelectYear;
    private int mSelectMonth;
    private int mSelectDay;

    private OnDayClickListener onDayClickListener;

    public WeekDateView(Context context) {
        super(context);
        init(context);
    }

    public WeekDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WeekDateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        View.inflate(context, R.layout.view_week_date, this);
        tvDay1 = findViewById(R.id.tv_day1);
        tvDay2 = findViewById(R.id.tv_day2);
        tvDay3 = findViewById(R.id.tv_day3);
        tvDay4 = findViewById(R.id.tv_day4);
        tvDay5 = findViewById(R.id.tv_day5);
        tvDay6 = findViewById(R.id.tv_day6);
        tvDay7 = findViewById(R.id.tv_day7);

        ivSelect1 = findViewById(R.id.iv_select1);
        ivSelect2 = findViewById(R.id.iv_select2);
        ivSelect3 = findViewById(R.id.iv_select3);
        ivSelect4 = findViewById(R.id.iv_select4);
        ivSelect5 = findViewById(R.id.iv_select5);
        ivSelect6 = findViewById(R.id.iv_select6);
        ivSelect7 = findViewById(R.id.iv_select7);

        rlDay1 = findViewById(R.id.rl_day1);
        rlDay2 = findViewById(R.id.rl_day2);
        rlDay3 = findViewById(R.id.rl_day3);
        rlDay4 = findViewById(R.id.rl_day4);
        rlDay5 = findViewById(R.id.rl_day5);
        rlDay6 = findViewById(R.id.rl_day6);
        rlDay7 = findViewById(R.id.rl_day7);

        setFont();
        // Today must be known before any week is built, since countOtherDay marks each day against
        // it.
        initToday();
    }

    private void initToday() {
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * Only year, month and day are kept, so the time of day is ignored; the week is then rebuilt
     * around this date.
     */
    public void setSelectDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mSelectYear = calendar.get(Calendar.YEAR);
        mSelectMonth = calendar.get(Calendar.MONTH);
        mSelectDay = calendar.get(Calendar.DAY_OF_MONTH);
        countOtherDay(calendar);
    }

    private void update() {
        // Caps the loop at the seven cells; countOtherDay always produces exactly seven days.
        int size = Math.min(dayList.size(), 7);
        for (int i = 0; i < size; i++) {
            setDayView(i);
        }
    }

    /**
     * Refreshes only the selection markers, leaving the text, colours and click listeners that
     * setDayView bound.
     */
    private void updateSelect() {
        int size = Math.min(dayList.size(), 7);
        for (int i = 0; i < size; i++) {
            Day day = dayList.get(i);
            boolean isSelect = isSelectDay(day.getCalendar());
            if (isSelect) {
                getSelectImageView(i).setVisibility(VISIBLE);
            } else {
                getSelectImageView(i).setVisibility(INVISIBLE);
            }
        }
    }

    private void setDayView(int position) {
        final Day day = dayList.get(position);
        getDayTextView(position).setText(day.getDay() + "");

        if (day.isOutOfDay()) {
            getDayTextView(position).setTextColor(outOfDayColor);
        } else {
            getDayTextView(position).setTextColor(normalDayColor);
        }

        boolean isSelect = isSelectDay(day.getCalendar());
        if (isSelect) {
            getSelectImageView(position).setVisibility(VISIBLE);
        } else {
            getSelectImageView(position).setVisibility(INVISIBLE);
        }

        // Each bind replaces the cell's click listener, and the listener keeps this position's
        // Day, so it stays correct until the week is rebuilt.
        getDayRelativeLayout(position).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on days after today are ignored.
                if (!day.isOutOfDay()) {
                    mSelectDay = day.getDay();
                    mSelectMonth = day.getMonth();
                    mSelectYear = day.getYear();
                    updateSelect();
                    if(onDayClickListener != null) {
                        // mSelectMonth is held in Calendar's zero-based form, as setSelectDay
                        // stores it, so one is added before notifying.
                        onDayClickListener.onClickDate(mSelectYear, mSelectMonth + 1, mSelectDay);
                    }
                }
            }
        });
    }

    private void setFont() {
        // Loads the typeface from the app's assets each time the view is built and sets it on the
        // paint of each of the seven day labels.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
        for (int i = 0; i < 7; i++) {
            getDayTextView(i).getPaint().setTypeface(typeface);
        }
    }

    /**
     * Positions 0 to 6 map to the seven cells; any other position gets a new detached layout, so
     * changes to it show nowhere.
     */
    private RelativeLayout getDayRelativeLayout(int position) {
        RelativeLayout rlDay;
        switch (position) {
            case 0:
                rlDay = rlDay1;
                break;
            case 1:
                rlDay = rlDay2;
                break;
            case 2:
                rlDay = rlDay3;
                break;
            case 3:
                rlDay = rlDay4;
                break;
            case 4:
                rlDay = rlDay5;
                break;
            case 5:
                rlDay = rlDay6;
                break;
            case 6:
                rlDay = rlDay7;
                break;
            default:
                rlDay = new RelativeLayout(getContext());
                break;
        }
        return rlDay;


    }

    /**
     * Same mapping as getDayRelativeLayout, for the day labels.
     */
    private TextView getDayTextView(int position) {
        TextView tvDay;
        switch (position) {
            case 0:
                tvDay = tvDay1;
                break;
            case 1:
                tvDay = tvDay2;
                break;
            case 2:
                tvDay = tvDay3;
                break;
            case 3:
                tvDay = tvDay4;
                break;
            case 4:
                tvDay = tvDay5;
                break;
            case 5:
                tvDay = tvDay6;
                break;
            case 6:
                tvDay = tvDay7;
                break;
            default:
                tvDay = new TextView(getContext());
                break;
        }
        return tvDay;
    }

    /**
     * Same mapping again, for the selection markers.
     */
    private ImageView getSelectImageView(int position) {
        ImageView ivSelect;
        switch (position) {
            case 0:
                ivSelect = ivSelect1;
                break;
            case 1:
                ivSelect = ivSelect2;
                break;
            case 2:
                ivSelect = ivSelect3;
                break;
            case 3:
                ivSelect = ivSelect4;
                break;
            case 4:
                ivSelect = ivSelect5;
                break;
            case 5:
                ivSelect = ivSelect6;
                break;
            case 6:
                ivSelect = ivSelect7;
                break;
            default:
                ivSelect = new ImageView(getContext());
                break;
        }
        return ivSelect;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayOfWeek - 1 days come before the
     * chosen date and 7 - dayOfWeek after it, seven in all. A Wednesday (4) gets three before and
     * three after; a Sunday (1) gets none before and six after.
     */
    private void countOtherDay(Calendar selectCalendar) {
        dayList.clear();
        int dayOfWeek = selectCalendar.get(Calendar.DAY_OF_WEEK);

        addBeforeDay(dayOfWeek - 1, selectCalendar);

        Day selectDay = new Day(selectCalendar, isOutOfToday(selectCalendar));
        dayList.add(selectDay);

        addAfterDay(7 - dayOfWeek, selectCalendar);
        update();
    }

    /**
     * Each day is a fresh Calendar copied from the chosen one, so the argument is never shifted.
     * Inserting at index 0 while i grows leaves the list ascending: one day back goes in first,
     * then two days back lands ahead of it.
     */
    private void addBeforeDay(int count, Calendar currentCalendar) {
        for (int i = 1; i <= count; i++) {
            Calendar beforeCalendar = Calendar.getInstance();
            beforeCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            beforeCalendar.add(Calendar.DAY_OF_MONTH, -i);
            Day day = new Day(beforeCalendar, isOutOfToday(beforeCalendar));
            dayList.add(0, day);
        }
    }

    /**
     * Appends the following days in ascending order, again working on copies of the chosen
     * calendar.
     */
    private void addAfterDay(int count, Calendar currentCalendar) {
        for (int i = 1; i <= count; i++) {
            Calendar nextCalendar = Calendar.getInstance();
            nextCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
            nextCalendar.add(Calendar.DAY_OF_MONTH, i);
            Day day = new Day(nextCalendar, isOutOfToday(nextCalendar));
            dayList.add(day);
        }
    }

    /**
     * Matches on calendar date only, ignoring the time of day.
     */
    private boolean isSelectDay(Calendar currentCalendar) {
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

        return year == mSelectYear && month == mSelectMonth && day == mSelectDay;
    }

    /**
     * Returns true only for dates after today, comparing year, then month, then day; today and
     * earlier dates give false. In today's year and month, day mCurrDay + 1 gives true and
     * mCurrDay gives false.
     */
    private boolean isOutOfToday(Calendar currentCalendar) {
        boolean isOutOfDay = true;
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

        if (year > mCurrYear) {
            isOutOfDay = true;
        } else if (year == mCurrYear) {
            if (month > mCurrMonth) {
                isOutOfDay = true;
            } else if (month == mCurrMonth) {
                if (day > mCurrDay) {
                    isOutOfDay = true;
                } else {
                    isOutOfDay = false;
                }
            } else {
                isOutOfDay = false;
            }
        } else {
            isOutOfDay = false;
        }

        return isOutOfDay;
    }


}
