/*
 * Adapts a two-value ProgressListener to an UncompressProgressListener, reading the entry name and
 * two counters through shared Ref holders at each call so the owner can change them between
 * reports.
 */
package zipcompress;

import archive.UncompressProgressListener;

import kotlin.jvm.internal.Ref;

import app.reader.ProgressListener;

public final class ProgressForwarder implements ProgressListener {
    public final UncompressProgressListener callback;
    public final Ref.IntRef first;
    public final Ref.ObjectRef<String> name;
    public final Ref.IntRef second;

    public ProgressForwarder(UncompressProgressListener uncompressProgressListener, Ref.ObjectRef<String> nameRef, Ref.IntRef firstRef, Ref.IntRef secondRef) {
        this.callback = uncompressProgressListener;
        this.name = nameRef;
        this.first = firstRef;
        this.second = secondRef;
    }

    /**
     * Completion is not passed on to the wrapped listener.
     */
    @Override
    public final void onComplete() {
    }

    @Override
    public final void onProgress(long current, long total) {
        // Passes -1 for the two middle size arguments and forwards current and total unchanged.
        this.callback.onProgress(this.name.element, this.first.element, this.second.element, -1L, -1L, current, total);
    }
}
