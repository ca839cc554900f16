/*
 * Subclasses supply only afterTextChanged; the other two TextWatcher callbacks do nothing here,
 * whatever the change.
 */
package com.galbetor.app.basic.util;

import android.text.TextWatcher;

/**
 * TextWatcher for those who only need afterTextChanged.
 */
public abstract class AfterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
