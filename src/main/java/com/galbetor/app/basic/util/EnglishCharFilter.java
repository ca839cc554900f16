/*
 * Input filter that limits length in units: characters with code 255 or below count as one unit
 * and all others as two. Text that would pass maxLen is cut to fit. calculateLength gives the same
 * kind of count for any text.
 */
package com.galbetor.app.basic.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EnglishCharFilter implements InputFilter {
    int maxLen = 0;

    public EnglishCharFilter(int len) {
        maxLen = len;
    }

    /**
     * Counts low characters as half a unit and others as one, then rounds. With englishMaxLen the
     * total is doubled to match the filter's units. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, or 4
     * when doubled.
     */
    public static int calculateLength(CharSequence c,
                                      boolean englishMaxLen) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            char ch = c.charAt(i);
            if (ch <= 255) {
                len += 0.5;
            } else {
                len++;
            }
        }
        if (englishMaxLen) {
            // 英文作为最大值
            len = len * 2;
        }
        return (int) Math.round(len);
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int dindex = 0;
        int count = 0;

        // Counts the text that stays after the edit, stopping early once the count passes maxLen.
        while (count <= maxLen && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            if (dindex > dstart && dindex <= dend) {
                // The selected range dstart..dend is replaced by src, so it does not count.
                continue;
            }
            if (c <= 255) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        // Existing text already exceeds the limit, so nothing more is inserted.
        if (count > maxLen) {


            return "";
        }

        // Adds source characters until the limit is passed, then drops the one that passed it.
        // Example: maxLen 4, existing "ab" (2), source "中文": 中 brings the count to 4 and 文 to 6,
        // so sindex falls from 2 to 1 and only "中" is kept.
        int sindex = 0;
        while (count <= maxLen && sindex < src.length()) {
            char c = src.charAt(sindex++);
            if (c <= 255) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLen) {


            sindex--;

            return src.subSequence(0, sindex);
        }

        // null keeps the input unchanged
        return null;
    }
}
