/*
 * Shows the app analyzer's "done/total" count on the main thread, using values captured when it
 * was posted.
 */
package progress;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

/**
 * Shows the app analyzer's progress as "done/total" on the main thread.
 */
public final class ProgressUpdate implements Runnable {
    public final AppsAnalyzeActivity host;
    public final int done;
    public final int total;

    public ProgressUpdate(AppsAnalyzeActivity host, int done, int total) {
        this.host = host;
        this.done = done;
        this.total = total;
    }

    @Override
    public void run() {
        // The numbers were fixed at construction, so a late run shows the count as it was when
        // posted. For example, done 7 and total 30 give "7/30".
        host.progressText.setText(done + "/" + total);
    }
}
