/*
 * A queued step that, when run, marks a finished loader result as sandbox-restricted. Kind 16 is
 * the only kind that changes anything.
 */
package deferred;

import model.LoaderResult;

/**
 * Hands a finished load on to its screen (kind 16: the directory screen's empty result inside an
 * app sandbox without a grant), marking it restricted so the list shows the sandbox notice.
 */
public final class LoaderResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final LoaderResult result;

    public LoaderResultRunnable(int kind, Object target, LoaderResult result) {
        this.kind = kind;
        this.target = target;
        this.result = result;
    }

    @Override
    public void run() {
        // A null result is skipped, so an empty load cannot throw here.
        if (kind == 16 && result != null) {
            result.sandboxRestricted = true;
        }
    }
}
