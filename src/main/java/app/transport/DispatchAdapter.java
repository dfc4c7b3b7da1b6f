/*
 * One class stands in for many single-method callbacks, and each is bound to the object held in
 * target, which every method casts to the type it expects. Where one method serves several
 * callbacks (apply, invoke and onChanged), kind picks the branch, and the other methods ignore it.
 * In apply, kind 0 posts a gzip-compressed body with a JSON content type over HTTP and maps the
 * outcome to a status, a redirect URL and a wait value; its other branch feeds cursor rows to a
 * receiver. The remaining methods forward events: player listener calls, refresh-rate timing,
 * analytics listener registration, copy progress, UI refreshes and a latch countdown.
 */
package app.transport;

import androidx.activity.result.ActivityResultCallback;
import a8.m_2;

import android.database.Cursor;
import android.util.Log;
import android.view.Display;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;
import app.clean.DirectoryFragment;
import app.clean.HomeFragment;
import app.dialogs2.DeleteDialog;
import app.documents.HomeViewModel;
import app.files.FileUtils;
import app.filetask.CopyMoveQueue;
import format.FileSizeFormatter;
import model.DocumentInfo;


import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.velvonor.lib.fileanalyzer.view.RecentFileFloatingView;
import com.zenvevan.file.manager.NoteActivity;
import com.zenvevan.file.manager.picker.FileChooserActivity;
import com.zenvevan.file.manager.ui.LineColorPicker;
import com.zenvevan.file.manager.ui.MaterialColorPreference;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import i9.j_2;
import provider.Provider;
import provider.Subscribable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import mm.o_2;

import app.transport.d_2;

import x5.r;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Util;

/**
 * Shared callback implementation; {@code kind} selects which body runs where one method serves several callbacks.
 */
public final class DispatchAdapter implements
        SwipeRefreshLayout.OnRefreshListener, Observer,
        ActivityResultCallback, PathIndicatorView.OnPathClickListener,
        m_2.b_2.a_2, Subscribable.Handler, ListenerSet.IterationFinishedEvent, ListenerSet.Event, FileUtils.ProgressListener, Continuation,
        DeleteDialog.DeleteItems.OnCompleteListener, LineColorPicker.OnColorChangedListener, r.a_2, o_2.b_2, AnalyzeItem.SizeProvider {
    /**
     * Selects which body runs in apply, invoke and onChanged; the other methods ignore it.
     */
    public final int kind;
    /**
     * The object every callback acts on; if it has the wrong type for the method called, the cast
     * fails with ClassCastException.
     */
    public final Object target;

    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** The seek converter of a FLAC stream: a time in microseconds to its sample number. */
    public long timeUsToTargetTime(long timeUs) {
        // target must be FlacStreamMetadata here; the product sampleRate * timeUs is formed before
        // dividing, so sub-second times keep their precision.
        FlacStreamMetadata metadata = (FlacStreamMetadata) target;
        // Scales timeUs by the sample rate over one million, bounded by 0 and totalSamples - 1;
        // with a rate of 1000 and timeUs = 2,500,000 the value is 2,500.
        return Util.constrainValue((metadata.sampleRate * timeUs) / 1000000, 0L, metadata.totalSamples - 1);
    }

    @Override
    public Object apply(Object obj) {
        try {
            switch (kind) {
                case 0:
                    {
                        // kind 0: target is the backend, which holds the read timeout g and the
                        // object a that writes the body. obj is the request, which carries URL a,
                        // body b and an optional API key c.
                        d_2 backend = (d_2) target;
                        d_2.a_2 request = (d_2.a_2) obj;
                        URL url = request.a;
                        String requestTag = u5.a_2.c("CctTransportBackend");
                        if (Log.isLoggable(requestTag, 4)) {
                            Log.i(requestTag, String.format("Making request to: %s", url));
                        }
                        HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(backend.g);
                        connection.setDoOutput(true);
                        // Redirects are not followed automatically, so 301, 302 and 307 come back
                        // to the caller together with the Location URL.
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.7"));
                        connection.setRequestProperty("Content-Encoding", "gzip");
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Accept-Encoding", "gzip");
                        String apiKey = request.c;
                        if (apiKey != null) {
                            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                        }
                        // Only failures while opening the stream or writing the body are mapped
                        // here. Connection and host-lookup errors become 500, and encoding or
                        // other I/O errors become 400, each with no URL and zero wait. Closing the
                        // gzip stream finishes the compressed body before the response is read.
                        try (OutputStream outputStream = connection.getOutputStream();
                             OutputStream stream = new GZIPOutputStream(outputStream)) {
                            backend.a.a(request.b, new BufferedWriter(new OutputStreamWriter(stream)));
                        } catch (ConnectException | UnknownHostException e) {
                            u5.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                            return new d_2.b_2(500, null, 0L);
                        } catch (ta.b_2 | IOException e) {
                            u5.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                            return new d_2.b_2(400, null, 0L);
                        }
                        // Errors from here on are not mapped to a status; they reach the outer
                        // catch and are rethrown unchanged.
                        int responseCode = connection.getResponseCode();
                        String statusTag = u5.a_2.c("CctTransportBackend");
                        if (Log.isLoggable(statusTag, 4)) {
                            Log.i(statusTag, String.format("Status Code: %d", responseCode));
                        }
                        u5.a_2.a(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
                        u5.a_2.a(connection.getHeaderField("Content-Encoding"), "CctTransportBackend",
                                "Content-Encoding: %s");
                        // Example: 307 skips both inner checks and returns the Location URL, 404
                        // returns only its code, and only 200 reads the body.
                        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                            if (responseCode != 200) {
                                return new d_2.b_2(responseCode, null, 0L);
                            }
                            d_2.b_2 response;
                            // The body is unzipped only when the server labels it gzip; otherwise
                            // the raw stream is parsed.
                            try (InputStream inputStream = connection.getInputStream();
                                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                         ? new GZIPInputStream(inputStream) : inputStream) {
                                // Field a of the parsed result becomes the third value of the
                                // response, in the place where the failure paths pass 0.
                                long nextRequestWait = o5.n_2.a(new BufferedReader(new InputStreamReader(stream))).a;
                                response = new d_2.b_2(responseCode, null, nextRequestWait);
                            }
                            return response;
                        }
                        String location = connection.getHeaderField("Location");
                        return new d_2.b_2(responseCode, new URL(location), 0L);
                    }
                default:

                    // Any kind other than 0: for each cursor row, column 0 as an int and column 1
                    // as a string go to the receiver with the MESSAGE_TOO_OLD reason. The cursor
                    // is only advanced here, not closed.
                    r receiver = (r) target;
                    Cursor cursor = (Cursor) obj;
                    while (cursor.moveToNext()) {
                        receiver.b(cursor.getInt(0), t5.c_2.a_2.MESSAGE_TOO_OLD, cursor.getString(1));
                    }
                    return null;
            }
        } catch (Throwable th) {
            // Checked exceptions, such as an IOException from getResponseCode, leave apply without
            // being declared.
            throw rethrow(th);
        }
    }


    /**
     * Turns the display refresh rate into a frame period in nanoseconds. At 60 Hz, k =
     * 1,000,000,000 / 60 = 16,666,666, and l, which is 80 percent of k, is 13,333,332. Multiplying
     * before dividing keeps l in whole nanoseconds.
     */
    public void b(Display display) {
        m_2 helper = (m_2) target;
        if (display != null) {
            helper.k = ((long) (1000000000d / (double) display.getRefreshRate()));
            helper.l = helper.k * 80 / 100;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display, both fields take the same fixed constant instead of a computed
            // period.
            helper.k = -9223372036854775807L;
            helper.l = -9223372036854775807L;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kinds 3 and 4 pass target to the listener, as track parameters or as an error; any other
        // kind calls onRenderedFirstFrame and ignores target.
        switch (kind) {
            case 3:

                TrackSelectionParameters parameters = (TrackSelectionParameters) target;
                ((Player.Listener) obj).onTrackSelectionParametersChanged(parameters);
                return;
            case 4:

                PlaybackException error = (PlaybackException) target;
                ((Player.Listener) obj).onPlayerError(error);
                return;
            default:

                ((Player.Listener) obj).onRenderedFirstFrame();
                return;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        NoteActivity activity = (NoteActivity) target;
        // A null result throws NullPointerException on unboxing. True loads a note with a null
        // argument, and false closes the activity.
        if ((Boolean) obj) {
            activity.loadNote(null);
        } else {
            activity.finish();
        }
    }

    @Override
    public void invoke(Object obj, FlagSet flags) {
        // Wraps the flag set in Player.Events so the listener gets the player and every flag of
        // one iteration in a single onEvents call.
        Player player = (Player) target;
        ((Player.Listener) obj).onEvents(player, new Player.Events(flags));
    }

    @Override
    public void handle(Provider obj) {
        fa.a_2 analyticsDeps = (fa.a_2) target;
        s0_2 logger = s0_2.crashLog;
        logger.debug("AnalyticsConnector now available.");
        ca.a_2 analyticsConnector = (ca.a_2) obj.get();
        j_2 connectorLogger = new j_2(analyticsConnector);
        fa.b_2 listener = new fa.b_2();
        // Registration tries the "clx" origin first and falls back to "crash"; if both return
        // null, only the closing warning runs.
        ca.b_2 handle = analyticsConnector.f("clx", listener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = analyticsConnector.f("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.");
            ha.d_2 eventReceiver = new ha.d_2();
            ha.c_2 blockingLogger = new ha.c_2(connectorLogger, TimeUnit.MILLISECONDS);
            // While the lock on analyticsDeps is held, each item queued in its list c is replayed
            // into the new receiver. The receiver and logger are then installed on both the
            // listener and analyticsDeps, so the drain and the swap form one step for any code
            // that locks the same object.
            synchronized (analyticsDeps) {
                Iterator it = analyticsDeps.c.iterator();
                while (it.hasNext()) {
                    eventReceiver.b((ia.a_2) it.next());
                }
                listener.b = eventReceiver;
                listener.a = blockingLogger;
                analyticsDeps.b = eventReceiver;
                analyticsDeps.a = blockingLogger;
            }
            return;
        }
        logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
    }

    @Override
    public void onProgress(FileUtils.FilesAttr obj) {
        CopyMoveQueue.QueuedTask copyMoveQueue = (CopyMoveQueue.QueuedTask) target;
        // Calls every registered listener in list order on the calling thread.
        for (Object listener : copyMoveQueue.listeners) {
            ((CopyMoveQueue.QueuedTask.QueuedTaskListener) listener).onProgress(obj);
        }
    }

    @Override
    public String getSize() {
        // Formats selected.size anew on each call, so the text follows later changes to the
        // selection.
        return FileSizeFormatter.format(((AnalyzeState) target).selected.size);
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        DirectoryFragment directoryFragment = (DirectoryFragment) target;
        directoryFragment.loadDirectory(true, false);
    }

    @Override // com.zenvevan.file.manager.ui.LineColorPicker.OnColorChangedListener
    public void onColorChanged(int color) {
        MaterialColorPreference.ColorDialogFragment colorfulDialog = (MaterialColorPreference.ColorDialogFragment) target;
        colorfulDialog.titleView.setBackgroundColor(color);
    }


    @Override
    public void onPathClick(DocumentInfo documentInfo) {
        FileChooserActivity activity = (FileChooserActivity) target;
        activity.openDirectory(documentInfo);
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 12:

                // kind 12: loading shows while the value is false and hides when it is true; a
                // null value throws on unboxing.
                HomeFragment homeFragment = (HomeFragment) target;
                Boolean bool = (Boolean) obj;
                homeFragment.showLoading(!(bool));
                return;
            default:

                HomeViewModel viewModel = (HomeViewModel) target;
                List it = (List) obj;
                MutableLiveData shortcutsData = viewModel.shortcuts;
                List shortcuts = viewModel.shortcutItems;
                // fixedRoots come before shortcutItems in the arguments to plus, and the incoming
                // list is passed ahead of both.
                List items = kotlin.collections.CollectionsKt.plus(viewModel.fixedRoots, shortcuts);
                // Example: incoming [A], fixedRoots [R] and shortcutItems [S] give [A, R, S].
                // setValue must run on the main thread, as LiveData requires.
                shortcutsData.setValue(kotlin.collections.CollectionsKt.plus(it, items));
                return;
        }
    }

    @Override
    public void onComplete() {
        RecentFileFloatingView view = (RecentFileFloatingView) target;
        view.updateButtonState();
        view.refreshView();
    }

    @Override
    public Object then(Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) target;
        // Releases one count whatever the task's outcome, success or failure, and returns null as
        // the continuation result.
        countDownLatch.countDown();
        return null;
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
