package app.downloader.ui;

import androidx.fragment.app.s0_2;

import app.download.DownloadInfo;
import app.download.DownloadStore;

import java.util.Iterator;

import qk.p_2;

import zk.a0_2;
import zk.g0_2;
import zk.t0_2;
import zk.v_2;

@lk.e_2(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$init$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloaderInitLambda extends lk.g_2 implements p_2 {
    public final DownloadInfo info;
    public final DownloadStore store;

    public final DownloaderDetailViewModel viewModel;

    public DownloaderInitLambda(DownloadInfo downloadInfo, DownloadStore downloadStore, DownloaderDetailViewModel downloaderDetailViewModel, jk.d_2 completion) {
        super(completion);
        this.store = downloadStore;
        this.viewModel = downloaderDetailViewModel;
        this.info = downloadInfo;
    }

    @Override
    public final Object f(Object o, Object o1) {
        // Each run works on a fresh instance made by g with the same captured info, store and view
        // model.
        return ((DownloaderInitLambda) (Object) g((v_2) o, (jk.d_2) o1)).i(gk.f.a);
    }

    @Override
    public final jk.d_2<gk.f> g(Object obj, jk.d_2<?> completion) {
        return (jk.d_2<gk.f>) (jk.d_2) new DownloaderInitLambda(this.info, this.store, this.viewModel, completion);
    }


    @Override
    public final Object i(Object obj) {
        s0_2.b0(obj);
        // This is a linear scan of the store for the entry with the same downloadId; the stored
        // entry, not the passed one, is what gets published.
        Iterable<DownloadInfo> downloads = this.store.getDownloads();
        DownloadInfo info = this.info;
        Iterator<DownloadInfo> it = downloads.iterator();
        DownloadInfo found;
        while (true) {
            if (!it.hasNext()) {
                // When no entry matches, null is still forwarded and ends up published.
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

        v_2 scope = i9.d_2.P(this.viewModel);
        g0_2 dispatcher = a0_2.a;
        t0_2 mainDispatcher = bl.h_2.a;
        // The lookup result, possibly null, is handed to InitUpdateLambda together with the same
        // store and view model.
        cc.a0_2.q(scope, mainDispatcher, new InitUpdateLambda(downloadInfo, this.store, this.viewModel, null), 2);
        return gk.f.a;
    }

}
