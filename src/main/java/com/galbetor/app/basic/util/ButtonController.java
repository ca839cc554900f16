/*
 * Keeps enabled state and opacity in step: enable gives alpha 1, while disable gives alpha 0.5 and
 * stops clicks.
 */
package com.galbetor.app.basic.util;

import android.widget.Button;

/**
 * Switches a button between enabled and a faded, disabled look.
 */
public class ButtonController {

    private final Button button;

    public ButtonController(Button button) {
        this.button = button;
    }

    public void enable() {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    public void disable() {
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }
}
