/*
 * Runs a deferred step for one task id. Every kind, unknown ones included, removes that task from
 * TaskProgressManager.
 */
package actions;

import app.progress2.TaskProgressManager;

/**
 * A step posted for later on a task: kind 2 removes a finished task's floating card.
 */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final long taskId;
    public final int kind;

    public DelayedAction(Object target, long taskId, int kind) {
        this.target = target;
        this.taskId = taskId;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            default:
                ((TaskProgressManager) target).removeTask(taskId);
                break;
        }
    }
}
