/*
 * Holds the DownloadInfo shown on a download detail screen and keeps it current. As a
 * DownloadListener2, onUpdate launches a coroutine in the view-model scope on the main dispatcher,
 * and that coroutine posts the new entry into mutableInfo. InitUpdateLambda writes the same field
 * with the initial lookup result. onCleared removes the view model from DownloadStore.SORT_ORDER's
 * listeners, so store callbacks stop reaching a view model that is gone.
 */
package app.downloader.ui;

import kotlin.ResultKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import app.download.DownloadInfo;
import app.download.DownloadListener2;
import app.download.DownloadStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DownloaderDetailViewModel extends ViewModel implements DownloadListener2 {
    /**
     * Written from onUpdate and from InitUpdateLambda, which may post null when no entry is found
     * or the store update fails.
     */
    public final MutableLiveData<DownloadInfo> mutableInfo = new MutableLiveData<>();

    /**
     * The same LiveData instance as mutableInfo, not a copy, so observers of info see every value
     * posted to mutableInfo.
     */
    public final MutableLiveData<DownloadInfo> info = mutableInfo;

    @Override
    public final void onUpdate(DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        CoroutineScope scope = androidx.lifecycle.ViewModelKt.getViewModelScope(this);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        @DebugMetadata(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$onUpdate$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
        final class UpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
            UpdateLambda(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ((UpdateLambda) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new UpdateLambda((Continuation) completion);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                ResultKt.throwOnFailure(obj);
                // postValue delivers on the main thread. If several updates are posted before it
                // runs, observers get only the last one.
                mutableInfo.postValue(downloadInfo);
                return Unit.INSTANCE;
            }
        }
        // Each update starts its own coroutine on the main dispatcher in the view-model scope.
        // That scope ends these coroutines once the view model is cleared.
        kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateLambda(null));
    }

    @Override
    protected final void onCleared() {
        // Without this removal the store would keep calling onUpdate on a view model whose scope
        // is already cancelled.
        DownloadStore.SORT_ORDER.removeListener(this);
    }
}
