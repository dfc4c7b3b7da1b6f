/*
 * Runnable that passes the stored position and 0 to RedundantFileFloatingView.animateCount for the
 * empty-folder counter and hands on the stored callback. This lets the next step, built the same
 * way as LogFileRunnable, start when this count finishes.
 */
package analyzer.ui;

import android.widget.TextView;

import com.velvonor.lib.fileanalyzer.view.RedundantFileFloatingView;
import com.zenvevan.file.manager.R;

public final class EmptyFolderRunnable implements Runnable {

    public final RedundantFileFloatingView view;
    public final int position;
    public final Runnable callback;

    public EmptyFolderRunnable(RedundantFileFloatingView view, int position, Runnable callback) {
        this.view = view;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RedundantFileFloatingView view = this.view;
        TextView emptyFolderView = view.findViewById(R.id.empty_folder);
        RedundantFileFloatingView.animateCount(emptyFolderView, this.position, 0, this.callback);
    }
}
