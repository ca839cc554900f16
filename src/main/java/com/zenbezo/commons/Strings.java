/*
 * Tells whether a char sequence is exactly 11 digits, starting with 1 and then a digit from 3 to
 * 9; null gives false.
 */
package com.zenbezo.commons;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class Strings {

    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland China mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
