/*
 * Coroutine body that restarts a list of downloads from scratch: for each entry it refreshes the
 * stored record, deletes whatever is at its file path, and launches a separate
 * ResumeDownloadCoroutine on the IO dispatcher for a copied record. The resumes run in the view
 * model's scope and are not awaited, so this body returns as soon as all of them are launched.
 */
package app.downloader.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.download.DownloadInfo;
import app.download.DownloadStore;
import app.files.FileUtils;
import external.ExternalAppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderViewModel$reDownload$1", f = "DownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class ReDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<DownloadInfo> downloads;
    public final DownloaderViewModel viewModel;

    public ReDownloadCoroutine(List<DownloadInfo> downloads, DownloaderViewModel viewModel, Continuation<? super ReDownloadCoroutine> completion) {
        super(2, (Continuation) completion);
        this.downloads = downloads;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ReDownloadCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ReDownloadCoroutine(downloads, viewModel, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Items are handled one by one in list order; an empty list launches nothing.
        final Iterator<DownloadInfo> it = downloads.iterator();
        final ReDownloadCoroutine coroutine = ReDownloadCoroutine.this;
        while (it.hasNext()) {
            final DownloadInfo info = it.next();
            DownloadStore.SORT_ORDER.refresh(info);
            // Entries with no file path have nothing to delete.
            if (!info.getFilePath().isEmpty()) {
                FileUtils.deleteRecursively(new File(info.getFilePath()));
            }
            // The resume gets a copy of the record built with the given null and zero arguments,
            // not the refreshed original.
            final DownloadInfo newInfo = DownloadInfo.copy(info, null, 0, 0L, 0L, 0L, 0L, null, null, 14271);
            // Each launch starts at once and runs independently of this loop.
            kotlinx.coroutines.BuildersKt.launch(ExternalAppUtils.getViewModelScope(coroutine.viewModel), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ResumeDownloadCoroutine(coroutine.viewModel, newInfo, null));
        }
        return Unit.INSTANCE;
    }
}
