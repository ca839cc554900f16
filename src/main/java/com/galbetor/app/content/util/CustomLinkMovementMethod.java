/*
 * One shared instance, created on first use by getInstance, handles touches on text views. For a
 * press or a release it maps the touch point to a character offset and looks for a ClickableSpan
 * there. A press selects the link's text, a release runs its onClick, and both consume the event.
 * Otherwise the selection is cleared and false is returned, so the view handles the touch.
 */
package com.galbetor.app.content.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps go to the ClickableSpan only; any other tap falls through to the view's own click
 * listener.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts to layout coordinates by removing padding and adding scroll. A tap at x 50
            // with 20 padding and 10 scroll is x 40 in the layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                    // The view has already posted its own click for this tap; the link takes it.
                    widget.cancelPendingInputEvents();
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }
}
