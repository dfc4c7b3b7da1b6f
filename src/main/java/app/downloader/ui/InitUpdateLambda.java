package app.downloader.ui;

import androidx.fragment.app.s0_2;

import app.download.DownloadInfo;
import app.download.DownloadStore;

import qk.p_2;

import zk.v_2;

@lk.e_2(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$init$1$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class InitUpdateLambda extends lk.g_2 implements p_2 {
    public final DownloadInfo info;
    public final DownloadStore store;
    public final DownloaderDetailViewModel viewModel;

    public InitUpdateLambda(DownloadInfo downloadInfo, DownloadStore downloadStore, DownloaderDetailViewModel downloaderDetailViewModel, jk.d_2 completion) {
        super(completion);
        this.store = downloadStore;
        this.viewModel = downloaderDetailViewModel;
        this.info = downloadInfo;
    }

    @Override
    public final Object f(Object o, Object o1) {
        return ((InitUpdateLambda) (Object) g((v_2) o, (jk.d_2) o1)).i(gk.f.a);
    }

    @Override
    public final jk.d_2<gk.f> g(Object obj, jk.d_2<?> completion) {
        return (jk.d_2<gk.f>) (jk.d_2) new InitUpdateLambda(this.info, this.store, this.viewModel, completion);
    }


    @Override
    public final Object i(Object obj) {
        s0_2.b0(obj);
        // Publishes first, even when info is null, so the detail view gets a value before any
        // re-registration.
        this.viewModel.mutableInfo.k(this.info);

        DownloadInfo downloadInfo = this.info;
        // Only entries with a downloaderImplKey and status 1 or 2 are passed back to store.update
        // with this view model.
        if ((downloadInfo != null ? downloadInfo.downloaderImplKey : null) != null) {
            int status = downloadInfo.status;
            boolean active = (status == 1 || status == 2);
            // When update returns false, the value published above is replaced with null.
            if (active && !this.store.update(downloadInfo, this.viewModel)) {
                this.viewModel.mutableInfo.k(null);
            }
        }
        return gk.f.a;
    }


}
