/*
 * Turns a past moment into a relative Chinese description, using the largest unit whose count
 * fits: seconds, minutes, hours, days, then weeks, and beyond that a plain year-month-day date.
 */
package com.zenbezo.commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */

public class Dates {

    /**
     * 时间戳 -> 时间描述 (单位: 秒)
     * @param timestampSecond 时间戳(秒)
     * @return 描述
     */
    public static String getDescriptionFromTimestamp(long timestampSecond){
        // Seconds become milliseconds; the multiplication is done in long because the parameter is
        // long.
        return Dates.getDescriptionFromDate(new Date(1000 * timestampSecond));
    }

    /**
     * 日期 -> 时间描述
     * @param date 日期
     * @return 描述
     */
    public static String getDescriptionFromDate(Date date) {
        String dateString = "未知时间";
        if (date != null) {
            // Elapsed whole seconds. Each unit below divides this same count, so values truncate:
            // 119 s gives 1 minute, and 172799 s gives 47 hours, which shows as 1 day.
            long secLong = (System.currentTimeMillis() - date.getTime()) / 1000;


            long minLong = secLong / 60;
            long hourLong = secLong / 3600;

            long dayLong = secLong / (24 * 3600);
            long weekLong = secLong / (24 * 3600 * 7);

            if (secLong < 60) {
                // Zero or negative elapsed time, including a date in the future, reads as just
                // now.
                if (secLong <= 0) {
                    dateString = "刚刚";
                } else {
                    dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 秒前", secLong);
                }

            } else if (minLong < 60) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 分钟前", minLong);
            } else if (hourLong < 24) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 小时前", hourLong);
            } else if (dayLong < 7) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 天前", dayLong);
            } else if (weekLong <= 4) {
                dateString = String.format(Locale.SIMPLIFIED_CHINESE, "%d 周前", weekLong);
            } else {
                dateString = timestampToString(date.getTime(), "yyyy-M-d");
            }

        }
        return dateString;
    }

    /**
     * 时间戳转字符串
     *
     * @param timestamp 时间戳(毫秒)
     * @param format    格式
     * @return 字符串时间
     */
    public static String timestampToString(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }
}
