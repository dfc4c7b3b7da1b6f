package app.downloader.ui;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.u_2;

import app.download.DownloadInfo;
import app.download.DownloadListener2;
import app.download.DownloadStore;

import qk.p_2;

import rk.h_2;

import zk.a0_2;
import zk.g0_2;
import zk.v_2;

public final class DownloaderDetailViewModel extends e0_2 implements DownloadListener2 {
    public final u_2<DownloadInfo> mutableInfo = new u_2<>();

    /**
     * info and mutableInfo are the same instance.
     */
    public final u_2<DownloadInfo> info = mutableInfo;

    @Override
    public final void onUpdate(DownloadInfo downloadInfo) {
        h_2.e(downloadInfo, "downloadInfo");
        v_2 scope = i9.d_2.P(this);
        g0_2 dispatcher = a0_2.a;
        @lk.e_2(c = "com.zenvevan.file.manager.tools.downloader.ui.DownloaderDetailViewModel$onUpdate$1", f = "DownloaderDetailViewModel.kt", l = {}, m = "invokeSuspend")
        final class UpdateLambda extends lk.g_2 implements p_2 {
            UpdateLambda(jk.d_2 completion) {
                super(completion);
            }

            @Override
            public final Object f(Object obj, Object obj2) {
                return ((UpdateLambda) (Object) g((v_2) obj, (jk.d_2) obj2)).i(gk.f.a);
            }

            @Override
            public final jk.d_2<gk.f> g(Object obj, jk.d_2<?> completion) {
                return (jk.d_2<gk.f>) (jk.d_2) new UpdateLambda((jk.d_2) completion);
            }

            @Override
            public final Object i(Object obj) {
                s0_2.b0(obj);
                // Captures the downloadInfo passed to onUpdate. A null argument fails the check at
                // the top, so this never publishes null.
                mutableInfo.k(downloadInfo);
                return gk.f.a;
            }
        }
        cc.a0_2.q(scope, bl.h_2.a, new UpdateLambda(null), 2);
    }

    @Override
    public final void g() {
        DownloadStore.SORT_ORDER.removeListener(this);
    }
}
