/*
 * Wraps an InputConnection so rich content committed by an input method goes to CallbackDispatcher
 * first. It reaches the wrapped connection only when the dispatcher does not fully consume it.
 */
package app.inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitContentCallback callbacks;
    
    public ContentCommitConnection(InputConnection target, CallbackDispatcher callbacks) {
        // False makes the wrapped target fixed, so setTarget cannot replace it later.
        super(target, false);
        this.callbacks = callbacks;
    }
    
    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        CommitContentCallback callbacks = this.callbacks;
        // Content is wrapped only for non-null info on API 25 or later; otherwise null is passed
        // on.
        InputContentCompat content = inputContentInfo == null || Build.VERSION.SDK_INT < 25 ? null
                : new InputContentCompat(new InputContentCompat.Api25Impl(inputContentInfo));
        if (((CallbackDispatcher) callbacks).handleCommitContent(content, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
