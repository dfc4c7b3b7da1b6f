/*
 * OkHttp interceptor that reports each request to the download manager's stats and then lets the
 * chain carry it on. Both stats calls finish before the network call starts.
 */
package app.network;

import java.io.IOException;

import download.DownloadManager2;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        DownloadManager2.getInstance().stats.onRequest(chain.request());
        DownloadManager2.getInstance().stats.onRequestDone();

        return chain.proceed(chain.request());
    }
}
