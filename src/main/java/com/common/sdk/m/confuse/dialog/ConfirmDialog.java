/*
 * A two-button confirmation dialog whose views are built in code and stacked vertically. Callers
 * chain the setters to fill in the title, the message and each button's text and listener, then
 * show the dialog. The fixed button ids let other code find the buttons with findViewById, as the
 * login tests do to accept the agreement with button1 or decline it with button2.
 */
package com.common.sdk.m.confuse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog built in code: title, message and two buttons (ids android.R.id.button1 and button2). */
public class ConfirmDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        layout.addView(title);
        layout.addView(message);
        layout.addView(positive);
        layout.addView(negative);
        setContentView(layout);
    }

    /**
     * Sets this dialog's own title TextView, not the window title; returning this lets the calls
     * chain.
     */
    public ConfirmDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public ConfirmDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    /**
     * The listener alone decides what a click does, because nothing here dismisses the dialog
     * after a click.
     */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        return this;
    }
}
