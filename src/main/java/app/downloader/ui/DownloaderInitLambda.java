/*
 * Searches the store's downloads for the current entry that has the same downloadId as a given
 * DownloadInfo, then launches InitUpdateLambda with the result on the main dispatcher in the view
 * model's scope. create copies the three captured fields into a fresh instance for each start, and
 * invoke builds that instance and runs it straight away. The result is null when no stored entry
 * has that id, and InitUpdateLambda posts that null as the initial value.
 */
package app.downloader.ui;

import kotlin.ResultKt;

import app.download.DownloadInfo;
import app.download.DownloadStore;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$init$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloaderInitLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    // The entry whose downloadId is searched for. Only its id is used here, not its other fields.
    public final DownloadInfo info;
    // Source of the download list, and passed on so InitUpdateLambda can ask it for updates.
    public final DownloadStore store;

    public final DownloaderDetailViewModel viewModel;

    public DownloaderInitLambda(DownloadInfo downloadInfo, DownloadStore downloadStore, DownloaderDetailViewModel downloaderDetailViewModel, Continuation completion) {
        super(2, completion);
        this.store = downloadStore;
        this.viewModel = downloaderDetailViewModel;
        this.info = downloadInfo;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // invokeSuspend runs with Unit as its result argument. It has no suspension points, so the
        // work finishes in this one call.
        return ((DownloaderInitLambda) (Object) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DownloaderInitLambda(this.info, this.store, this.viewModel, completion);
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Linear scan over every stored entry, which costs time proportional to the number of
        // downloads.
        Iterable<DownloadInfo> downloads = this.store.getDownloads();
        DownloadInfo info = this.info;
        Iterator<DownloadInfo> it = downloads.iterator();
        DownloadInfo found;
        // Stops at the first entry whose id matches. For example, stored ids 3, 7, 7 searched for
        // 7 give the first 7. If the iterator runs out, found stays null.
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            DownloadInfo next = it.next();
            if (next.downloadId == info.downloadId) {
                found = next;
                break;
            }
        }
        DownloadInfo downloadInfo = found;

        CoroutineScope scope = androidx.lifecycle.ViewModelKt.getViewModelScope(this.viewModel);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // The lookup runs on whatever dispatcher started this coroutine. Posting the result and
        // calling store.update happen in a second coroutine on the main dispatcher.
        kotlinx.coroutines.BuildersKt.launch(scope, mainDispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new InitUpdateLambda(downloadInfo, this.store, this.viewModel, null));
        return Unit.INSTANCE;
    }

}
