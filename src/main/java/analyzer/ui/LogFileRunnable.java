/*
 * Runnable that passes the stored position and 0 to RedundantFileFloatingView.animateCount for the
 * log-file counter, then hands completion to the stored callback, for example a CleaningRunnable,
 * which continues the sequence.
 */
package analyzer.ui;

import android.widget.TextView;

import com.velvonor.lib.fileanalyzer.view.RedundantFileFloatingView;
import com.zenvevan.file.manager.R;

public final class LogFileRunnable implements Runnable {
    public final RedundantFileFloatingView view;
    public final int position;
    public final Runnable callback;

    public LogFileRunnable(RedundantFileFloatingView redundantFileFloatingView, int position, Runnable cleaningRunnable) {
        this.view = redundantFileFloatingView;
        this.position = position;
        this.callback = cleaningRunnable;
    }

    @Override
    public final void run() {
        TextView logView = this.view.findViewById(R.id.log_file);
        RedundantFileFloatingView.animateCount(logView, this.position, 0, this.callback);
    }
}
