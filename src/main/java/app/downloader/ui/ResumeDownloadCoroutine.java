/*
 * Coroutine body that resumes one download through DownloadStore.SORT_ORDER, handing it the view
 * model, and passes the returned record to the view model's onUpdate.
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

@DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderViewModel$resumeDownload$1", f = "DownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class ResumeDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadInfo downloadInfo;
    public final DownloaderViewModel viewModel;

    public ResumeDownloadCoroutine(DownloaderViewModel viewModel, DownloadInfo downloadInfo, Continuation<? super ResumeDownloadCoroutine> completion) {
        // Keeps the view model and download so that create can copy them into each new instance.
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance with create, then runs its body once with Unit as the prior
        // result.
        return ((ResumeDownloadCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ResumeDownloadCoroutine(viewModel, downloadInfo, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Runs without suspending: the value returned by resume goes straight to onUpdate, and
        // Unit is returned.
        viewModel.onUpdate(DownloadStore.SORT_ORDER.resume(downloadInfo, viewModel));
        return Unit.INSTANCE;
    }
}
