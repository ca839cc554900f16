/*
 * Formats a Double or numeric String for display, dropping the ".0" from whole values.
 */
package com.galbetor.app.basic.util;

import android.text.TextUtils;

public class DoubleUtil {

    /**
     * 整数去掉小数点，小数则保留；
     * 传入一个Object，当Object为Double或String时接受该参数，
     * 无法解析的非空String原样返回
     */
    public static String doubleTrans(Object num) {
        // Any other type, including null, leaves d at 0, so the result is "0". An empty string
        // fails to parse, is not returned as is, and also yields "0".
        double d = 0;
        try {
            if (num instanceof Double) {
                d = (Double) num;
            } else if (num instanceof String) {
                d = Double.parseDouble((String) num);
            }
        } catch (Exception e) {
            if (num instanceof String) {
                if (!TextUtils.isEmpty((String) num)) {
                    return (String) num;
                }
            }
        }
        String result;
        try {
            // A whole value prints as a long and a fraction as a double. Example: 3.0 gives "3"
            // and 3.5 gives "3.5".
            if (Math.round(d) - d == 0) {
                // 如果是整数
                result = String.valueOf((long) d);
            } else {
                // 如果是小数
                result = String.valueOf(d);
            }
        } catch (Exception e) {
            // 如果是其他
            result = "";
        }
        return result;
    }
}
