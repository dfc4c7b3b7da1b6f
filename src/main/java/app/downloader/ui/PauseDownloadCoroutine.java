/*
 * Coroutine body that pauses one download through DownloadStore.SORT_ORDER and passes the store's
 * result to the view model's onUpdate.
 */
package app.downloader.ui;

import app.download.DownloadInfo;
import app.download.DownloadStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderViewModel$pause$1", f = "DownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class PauseDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadInfo downloadInfo;
    public final DownloaderViewModel viewModel;

    // Arity 2 matches the (scope, continuation) call; the captured view model and download are
    // kept for create.
    public PauseDownloadCoroutine(DownloaderViewModel viewModel, DownloadInfo downloadInfo, Continuation<? super PauseDownloadCoroutine> completion) {
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation builds a fresh instance with create and runs its body once with Unit.
        return ((PauseDownloadCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new PauseDownloadCoroutine(viewModel, downloadInfo, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The body has no suspension point, so the pause and the update finish in a single step
        // before Unit is returned.
        viewModel.onUpdate(DownloadStore.SORT_ORDER.pause(downloadInfo));
        return Unit.INSTANCE;
    }
}
