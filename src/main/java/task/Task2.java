/*
 * Contract for a runnable task with a type code and a progress snapshot, plus the listener
 * callbacks through which it reports its lifecycle.
 */
package task;

import app.progress.TaskProgressInfo;

public interface Task2<Arg, Progress, Result> extends Runnable {

    int getTaskType();

    TaskProgressInfo getProgress();

    interface TaskListener<P, R> {

        void onStart();

        void onError(Throwable err);

        void onProgress(P progress);

        void onResult(R result);

        void onCancelled();

        void onFinished();
    }
}
