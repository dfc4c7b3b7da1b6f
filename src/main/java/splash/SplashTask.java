/*
 * Runnable for the splash screen. Kind 0 finishes the activity directly, and any other kind calls
 * finishAfterDelay with a zero delay, which leaves the finishing steps to the activity.
 */
package splash;

import com.zenvevan.file.manager.splash.SplashActivity;

public final class SplashTask implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashTask(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> activity.finish();
            default -> {
                SplashActivity activity = this.activity;
                int initialCode = SplashActivity.initialCode;
                activity.finishAfterDelay(0);
            }
        }
    }
}
