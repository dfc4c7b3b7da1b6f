/*
 * A hand-written suspend lambda for deleting a batch of downloads. create clones the task around a
 * new continuation, invoke runs that clone's invokeSuspend with Unit, and invokeSuspend works
 * through the list in order without ever suspending.
 */
package app.downloader.ui;

import java.util.List;

import app.download.DownloadInfo;
import download.cache.DownloadManager2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Body of the coroutine that deletes the chosen downloads (run on the IO dispatcher): each task
 * and record is removed, and its files too unless keepFiles (the dialog's check box) is set; the
 * store then tells the view model, which drops the rows.
 */
public final class DownloadListTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<DownloadInfo> downloads;
    public final DownloaderViewModel viewModel;
    public final boolean keepFiles;

    public DownloadListTask(List<DownloadInfo> downloads, DownloaderViewModel viewModel, boolean keepFiles, Continuation<? super Unit> completion) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, (Continuation) completion);
        this.downloads = downloads;
        this.viewModel = viewModel;
        this.keepFiles = keepFiles;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Each invoke builds a new instance through create, so starting the same object twice
        // shares no coroutine state.
        return ((DownloadListTask) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DownloadListTask(downloads, viewModel, keepFiles, (Continuation) completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        for (DownloadInfo info : downloads) {
            // Deletions run one at a time in list order; an exception from one ends the loop, and
            // the later entries are not reached.
            DownloadManager2.INSTANCE.delete(info, keepFiles);
        }
        // Unit is returned directly and COROUTINE_SUSPENDED never is, because nothing here
        // suspends.
        return Unit.INSTANCE;
    }
}
