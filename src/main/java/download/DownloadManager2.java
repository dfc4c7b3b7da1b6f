/*
 * Keeps one process-wide set of request counters behind getInstance. started and finished are
 * atomic, so any thread can bump them without a lock, and their difference counts requests started
 * but not yet finished. last is volatile, so other threads see the newest request.
 */
package download;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

/**
 * Counts the HTTP requests that pass NetworkInterceptor: how many started and how many finished,
 * and the last one seen.
 */
public final class DownloadManager2 {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();
    public final RequestStats stats = new RequestStats();

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /** The request counters. */
    public static final class RequestStats {
        public final AtomicInteger started = new AtomicInteger();
        public final AtomicInteger finished = new AtomicInteger();
        public volatile Request last;

        public void onRequest(Request request) {
            last = request;
            started.incrementAndGet();
        }

        public void onRequestDone() {
            finished.incrementAndGet();
        }
    }
}
