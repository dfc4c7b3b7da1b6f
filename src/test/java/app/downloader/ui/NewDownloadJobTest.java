/*
 * Runs a real NewDownloadJob against an in-process NanoHTTPD server on loopback, with a file.txt
 * already in the target folder. The job runs inside runBlocking on a worker thread while the test
 * thread idles the main looper and polls DownloadManager2's records for the entry with this URL.
 * After the worker ends, the test checks that no throwable escaped, that the completion callback
 * ran, and that the body was written to file(1).txt.
 */
package app.downloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.DownloadInfo;

import download.cache.DownloadManager2;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The downloader: a new download from the dialog is stored, fetched from a loopback server
 * into the chosen folder under a name no other download uses, and recorded as complete.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void downloadIsStoredFetchedAndCompleted() throws Exception {
        // Serves a fixed body and honours a single bytes=from-to Range header with a 206 status
        // and a Content-Range; HEAD gets a zero-length body. For the 15-byte body and bytes=0-99,
        // from is 0, to is clamped to 14, and length is 15.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                byte[] body = "downloaded body".getBytes(StandardCharsets.UTF_8);
                String range = session.getHeaders().get("range");
                int from = 0;
                int to = body.length - 1;
                // Only the from-to form is parsed; an open range such as bytes=5- keeps the whole
                // body but still gets a 206 status and the header bytes 0-14/15.
                if (range != null && range.matches("bytes=\\d+-\\d+")) {
                    from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    to = Math.min(to, Integer.parseInt(range.substring(range.indexOf('-') + 1)));
                }
                int length = session.getMethod() == Method.HEAD ? 0 : to - from + 1;
                Response response = newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT,
                        "text/plain", new ByteArrayInputStream(body, from, length), length);
                if (range != null) response.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                return response;
            }

            @Override
            protected boolean useGzipWhenAccepted(Response response) {
                return false;
            }
        };
        // A 5000 ms socket read timeout, and true runs the server thread as a daemon.
        server.start(5000, true);
        try {
            File dir = temp.getRoot();
            // The existing file.txt means the download must take another name, which is checked
            // below to be file(1).txt.
            Files.write(new File(dir, "file.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/file.txt";
            // A one-element array so the callback lambda can set it.
            boolean[] completed = {false};
            NewDownloadJob job = new NewDownloadJob("file.txt", new DownloaderViewModel(), dir.getAbsolutePath(), url, () -> {
                completed[0] = true;
                return kotlin.Unit.INSTANCE;
            });
            AtomicReference<Throwable> failure = new AtomicReference<>();
            // Running the job on its own thread leaves the test thread free to idle the main
            // looper while the job runs; any throwable is kept for the check after join.
            Thread worker = new Thread(() -> {
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.execute(continuation));
                } catch (Throwable e) {
                    failure.set(e);
                }
            });
            worker.start();
            File target = new File(dir, "file(1).txt");
            DownloadInfo info = null;
            // Polls up to 1000 times, 10 ms apart, until the record with this URL reaches status
            // 4, the value asserted below.
            for (int i = 0; i < 1000 && (info == null || info.status != 4); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                // Locks the records list while iterating it, and keeps the last record whose URL
                // matches exactly.
                synchronized (DownloadManager2.INSTANCE.records()) {
                    for (DownloadInfo record : DownloadManager2.INSTANCE.records()) {
                        if (url.equals(record.url)) info = record;
                    }
                }
            }
            worker.join(5000);
            assertEquals(null, failure.get());
            assertTrue(completed[0]);
            assertEquals(4, info.status);
            assertEquals("file(1).txt", info.fileName);
            assertEquals("downloaded body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }
}
