/*
 * Shows the keyboard for a dialog's text field. It is posted to the field so that it runs after
 * the field is attached and can take focus.
 */
package app.clean;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Posted to a dialog's text field (kind 1): focuses it and opens the soft keyboard.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final EditText input;
    public final int kind;

    public ShowKeyboardRunnable(EditText input, int kind) {
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Focus comes first because showSoftInput works only for the view that has focus.
        input.requestFocus();
        InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks the system for the keyboard without forcing it, and a missing service
        // is skipped.
        if (manager != null) manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
