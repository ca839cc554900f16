/*
 * Drives the look of a text input and its companion error label. Focus gain, focus loss, edits and
 * the public show and dismiss calls each map to a state code handled by a single switch. Three
 * tinted copies of one background drawable mark the active, inactive and error states, and the
 * label shows the error text. Validation runs only when focus leaves the field, and any edit
 * clears the error. The constructor installs the focus and text listeners, so the controller works
 * as soon as it is built.
 */
package com.galbetor.app.basic.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbetor.app.R;

public class EditTextController {

    /**
     * State codes passed to change(); they only need to be distinct.
     */
    private static final int EDIT_TEXT_ACTIVATE = 1;
    private static final int EDIT_TEXT_INACTIVATE = 2;
    private static final int EDIT_TEXT_CHANGE = 3;
    private static final int ERROR_SHOW = 4;
    private static final int ERROR_DISMISS = 5;


    /**
     * ARGB colors. The first three tint the backgrounds, and the error color also tints the text
     * while an error shows.
     */
    private int activateColor = 0xff3fa9ff;
    private int inactivateColor = 0xffe7e9ea;
    private int errorColor = 0xffff596c;
    private int normalTextColor = 0xff415967;
    private Drawable activateDrawable;
    private Drawable inactivateDrawable;
    private Drawable errorDrawable;
    private EditText editText;
    private TextView textView;
    private InputValidator inputValidator;

    /**
     * Returns an error message, or null or empty text when the input is valid.
     */
    public interface InputValidator {
        String isValid(String inputString);
    }

    /**
     * The validator may be null. In that case, on focus loss the label's current text decides
     * whether the field shows as an error.
     */
    public EditTextController(EditText editText, TextView textView, @Nullable InputValidator inputValidator) {
        this.editText = editText;
        this.textView = textView;
        this.inputValidator = inputValidator;
        init();
    }

    public EditTextController(EditText editText, TextView textView) {
        this(editText, textView, null);

    }


    public void dismissError() {
        change(ERROR_DISMISS);
    }

    public void showError(String msg) {
        change(ERROR_SHOW, msg);
    }

    private void change(int type) {

        change(type, null);
    }

    private void change(int type, @Nullable String msg) {
        switch (type) {
            case EDIT_TEXT_ACTIVATE:
                // 1. edit text -> activate
                if (textView.getVisibility() == View.VISIBLE) {
                    editText.setBackgroundDrawable(errorDrawable);
                    editText.setTextColor(errorColor);
                } else {
                    editText.setBackgroundDrawable(activateDrawable);
                    editText.setTextColor(normalTextColor);
                }

                break;
            case EDIT_TEXT_INACTIVATE:
                // 2. edit text -> inactivate
                String inputError;
                if (inputValidator != null) {
                    inputError = inputValidator.isValid(editText.getText().toString());
                } else {
                    // Without a validator, the label's text is the error. It is non-empty only if
                    // showError ran after the last edit, because every edit clears it.
                    inputError = textView.getText().toString();
                }
                // 1. if input is good and textView's text is empty
                if (TextUtils.isEmpty(inputError)) {
                    editText.setBackgroundDrawable(inactivateDrawable);
                    textView.setVisibility(View.INVISIBLE);
                    editText.setTextColor(normalTextColor);
                } else {
                    // 2. if input is bad and the textView's text is not empty
                    editText.setBackgroundDrawable(errorDrawable);
                    editText.setTextColor(errorColor);

                    textView.setVisibility(View.VISIBLE);
                    textView.setText(inputError);
                }
                break;
            case EDIT_TEXT_CHANGE:
                // 3. edit text change
                editText.setBackgroundDrawable(activateDrawable);
                editText.setTextColor(normalTextColor);
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
                break;

            case ERROR_SHOW:
                // 4. show error msg
                editText.setBackgroundDrawable(errorDrawable);
                editText.setTextColor(errorColor);
                textView.setText(msg);
                textView.setVisibility(View.VISIBLE);
                break;
            case ERROR_DISMISS:
                // 5. dismiss error msg
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
                // The background follows the current focus, so dismissing an error restores
                // whichever state the field would otherwise be in.
                if (editText.hasFocus()) {
                    editText.setBackgroundDrawable(activateDrawable);
                } else {
                    editText.setBackgroundDrawable(inactivateDrawable);
                }
                editText.setTextColor(normalTextColor);
                break;
        }
    }

    private void init() {
        // All three drawables come from the same resource and are tinted with MULTIPLY, so one
        // background asset serves every state.
        activateDrawable = editText.getContext().getResources().getDrawable(R.drawable.bg_input);
        inactivateDrawable = editText.getContext().getResources().getDrawable(R.drawable.bg_input);
        errorDrawable = editText.getContext().getResources().getDrawable(R.drawable.bg_input);

        activateDrawable.setColorFilter(activateColor, PorterDuff.Mode.MULTIPLY);
        inactivateDrawable.setColorFilter(inactivateColor, PorterDuff.Mode.MULTIPLY);
        errorDrawable.setColorFilter(errorColor, PorterDuff.Mode.MULTIPLY);



        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    change(EDIT_TEXT_ACTIVATE);
                } else {
                    change(EDIT_TEXT_INACTIVATE);
                }
            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged also fires for text set in code, so setting text clears any
                // shown error as well.
                change(EDIT_TEXT_CHANGE);
            }
        });

    }


}
