/*
 * Runs on the main dispatcher after DownloaderInitLambda's lookup. It first posts the found entry,
 * possibly null, to the view model's mutableInfo. Then, for an entry that has a downloaderImplKey
 * and status 1 or 2, it asks the store to update that entry with the view model as listener. If
 * the store returns false, null is posted in place of the entry. create and invoke follow the same
 * fresh-instance pattern as the lookup lambda.
 */
package app.downloader.ui;

import kotlin.ResultKt;

import app.download.DownloadInfo;
import app.download.DownloadStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$init$1$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class InitUpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadInfo info;
    public final DownloadStore store;
    public final DownloaderDetailViewModel viewModel;

    public InitUpdateLambda(DownloadInfo downloadInfo, DownloadStore downloadStore, DownloaderDetailViewModel downloaderDetailViewModel, Continuation completion) {
        super(2, completion);
        this.store = downloadStore;
        this.viewModel = downloaderDetailViewModel;
        this.info = downloadInfo;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((InitUpdateLambda) (Object) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new InitUpdateLambda(this.info, this.store, this.viewModel, completion);
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Posted before the store call, so observers get the entry even when the update below is
        // skipped.
        this.viewModel.mutableInfo.postValue(this.info);

        DownloadInfo downloadInfo = this.info;
        // A null entry or a missing downloaderImplKey skips the store call, and the posted value
        // stays as it is.
        if ((downloadInfo != null ? downloadInfo.downloaderImplKey : null) != null) {
            int status = downloadInfo.status;
            // Only statuses 1 and 2 reach store.update. Any other status keeps the entry just
            // posted.
            boolean active = (status == 1 || status == 2);
            if (active && !this.store.update(downloadInfo, this.viewModel)) {
                // For example, status 2 with update returning false posts the entry and then null.
                // Because postValue keeps only the latest value, observers may see only the null.
                this.viewModel.mutableInfo.postValue(null);
            }
        }
        return Unit.INSTANCE;
    }


}
