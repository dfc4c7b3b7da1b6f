/*
 * A single-method interface; returning false leaves the content to the wrapped connection.
 */
package app.inputcontent;

import android.os.Bundle;

/**
 * Receives content that an input method commits (an image or a file), before the wrapped input
 * connection does. Returns true when it took the content.
 */
public interface CommitContentCallback {
    boolean handleCommitContent(InputContentCompat content, int flags, Bundle opts);
}
