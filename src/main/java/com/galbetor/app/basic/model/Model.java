package com.galbetor.app.basic.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, so every field a subclass adds must itself be serializable or transient.
 */
public class Model implements Serializable {

    // Prefers the new value; falls back to the old one only when just the new one is empty.
    protected String compare(@Nullable String newString, @Nullable String oldString) {
        boolean isNewEmpty = TextUtils.isEmpty(newString), isOldEmpty = TextUtils.isEmpty(oldString);
        // For example, compare("", "a") returns "a", but compare("", null) returns "", the new
        // value.
        if((isNewEmpty && isOldEmpty) || (!isNewEmpty && !isOldEmpty)) return newString;
        else return isNewEmpty ? oldString : newString;
    }

    // Prefers the new date; falls back to the old one only when just the new one is null.
    @Nullable
    protected Date compare(@Nullable Date newDate, @Nullable Date oldDate) {
        boolean isNewEmpty = newDate == null, isOldEmpty = oldDate == null;
        if((isNewEmpty && isOldEmpty) || (!isNewEmpty && !isOldEmpty)) return newDate;
        else return isNewEmpty ? oldDate : newDate;
    }

}
