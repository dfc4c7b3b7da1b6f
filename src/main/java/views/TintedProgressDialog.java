/*
 * Tinting waits for onStart, by which time the dialog's views exist.
 */
package views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * A progress dialog whose spinner and bar take {@link #tintColor} (0 keeps the theme's colour)
 * when the dialog shows.
 */
public class TintedProgressDialog extends ProgressDialog {
    public int tintColor;

    public TintedProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // android.R.id.progress is the bar's id in the platform layout; a layout without it is
        // left untinted.
        ProgressBar bar = findViewById(android.R.id.progress);
        if (bar != null && tintColor != 0) {
            ColorStateList tint = ColorStateList.valueOf(tintColor);
            // Both tint lists are set because the bar may run as an indeterminate spinner or as a
            // determinate bar.
            bar.setIndeterminateTintList(tint);
            bar.setProgressTintList(tint);
        }
    }
}
