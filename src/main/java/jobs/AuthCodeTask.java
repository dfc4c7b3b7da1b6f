/*
 * Exchanges a code for an account by calling authorize on the file system on whatever thread runs
 * the task. It then posts the account, or null, to the main thread through a DispatchRunnable that
 * carries the activity.
 */
package jobs;

import app.base.BaseActivity;
import app.scheduler.DispatchRunnable;

import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudUser;

import concurrent.ThreadHelper;

/**
 * Exchanges an OAuth authorization code for the signed-in account off the main thread, then
 * reports the account (null on failure) to the sign-in result screen on the main thread.
 */
public final class AuthCodeTask implements Runnable {
    public final CloudFileSystem fileSystem;
    public final String code;
    public final BaseActivity activity;
    /** The attempt count the caller allows; the exchange itself is tried once. */
    public final int attempts;

    public AuthCodeTask(CloudFileSystem fileSystem, String code, BaseActivity activity, int attempts) {
        this.fileSystem = fileSystem;
        this.code = code;
        this.activity = activity;
        this.attempts = attempts;
    }

    @Override
    public void run() {
        // This blocks the calling thread until authorize returns; a failed exchange yields null,
        // and that null is still posted.
        CloudUser user = fileSystem.authorize(code);
        // The result crosses to the main thread because the activity's views may only be touched
        // there.
        ThreadHelper.runOnMain(new DispatchRunnable(9, user, activity));
    }
}
