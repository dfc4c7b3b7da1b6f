/*
 * Turns each progress report from measuring the sources into the copy or move task's totals, then
 * publishes the task's state.
 */
package compat;

import app.files.FileUtils;
import app.filetask.CopyMoveTask;

/**
 * Progress callback whose kind picks the receiver: 18 shows a copy or move task's running totals
 * while its sources are still being measured.
 */
public final class DispatchCallback implements FileUtils.ProgressListener {
    public final Object target;
    public final int kind;

    public DispatchCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onProgress(FileUtils.FilesAttr attr) {
        switch (kind) {
            case 18:
            // Every kind takes this branch, so target must be a CopyMoveTask or the cast throws
            // ClassCastException.
            default: {
                CopyMoveTask task = (CopyMoveTask) target;
                // Files and folders both count toward the total; 10 files in 2 folders give 12.
                task.state.totalCount = attr.fileCount + attr.dirCount;
                task.state.totalLength = attr.totalLength;
                task.publishProgress(task.state);
                break;
            }
        }
    }
}
