/*
 * Keeps one copy task, fixed at construction, where a stream target can reach it while the
 * transfer runs.
 */
package app.files;

import app.filetask.CopyMoveTask;

/**
 * Handed to DocumentIds.openTargetStream with the copy task that runs the transfer, so that a
 * target which copies by itself can report to that task.
 */
public final class CopyCallback {
    public final CopyMoveTask task;

    public CopyCallback(CopyMoveTask task) {
        this.task = task;
    }
}
