/*
 * Turns dates into short Chinese relative-time labels, and uses a plain formatted date for
 * anything a week old or older. A null date gives an empty string.
 */
package com.galbetor.app.basic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Dates {

    public static String getDescriptionFromDate(Date date) {
        String dateString = "";
        if (date != null) {
            // Elapsed whole seconds. A future date gives zero or less, which is labelled as just
            // now. Example: 5400 s gives minute 90 and hour 1, so the result is "1 小时前".
            long second = (System.currentTimeMillis() - date.getTime()) / 1000;
            long minute = second / 60;
            long hour = second / 3600;
            long day = second / 3600 / 24;


            if (second < 60) {
                if (second <= 0) {
                    dateString = "刚刚";
                } else {
                    dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 秒前", second);
                }
            } else if (minute < 60) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 分钟前", minute);
            } else if (hour < 24) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 小时前", hour);
            } else if (day < 7) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 天前", day);
            } else {
                // A week or more shows year, month and day without zero padding.
                dateString = timestampToString(date.getTime(), "yyyy-M-d");
            }
        }
        return dateString;
    }

    public static String timestampToString(long timestamp, String format) {
        // A new SimpleDateFormat is made on each call because instances are not safe to share
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }
}
