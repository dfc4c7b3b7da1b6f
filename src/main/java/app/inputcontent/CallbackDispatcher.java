/*
 * Routes many unrelated callback interfaces through one object: each instance holds an owner and a
 * kind number, and every callback casts the owner to the type it needs and acts on it. Only the
 * methods with a switch read the kind. Each picks between two branches (apply: 3,
 * onActivityResult: 19, then with an argument: 13, then with a task: 11), and any other value
 * falls to the default branch. The caller must pair each kind with an owner of the matching type,
 * since a mismatch fails with a ClassCastException at the cast. handleCommitContent is reached
 * from ContentCommitConnection when an input method commits rich content.
 */
package app.inputcontent;

import androidx.activity.result.ActivityResultCallback;
import android.content.ClipData;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.DeferredBreadcrumbs;

import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.PendingBreadcrumbSource;

import app.cast.CastMenuController;

import app.clean.DirectoryFragment;
import app.clean.DownloaderFragment;
import clean.GroupedListFragment;

import codec.CodecInfo;
import codec.CodecUtil;

import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;
import com.zenvevan.file.manager.picker.FileChooserActivity;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import config.ConfigContainer;

import crashreports.ReportWithSessionId;
import crashreports.TaskUtils;

import lazy.Deferred;
import provider.Provider;

import model.DocumentInfo;

import encoding.Encoding;

import app.tasks.EventSource;

import format.FileSizeFormatter;

import sync.SyncGuard;

import com.google.android.exoplayer2.util.ListenerSet;

import media.MediaState;

import nativecomponent.NativeComponent;
import nativecomponent.NativeComponentHolder;

import persistence.ConfigsReadyContinuation;
import eventstore.EventStore;
import persistence.GuardedWork;

import com.google.android.exoplayer2.Format;
import player.PlayerEvents;

import remoteconfig.ConfigClient;

import scroll.FastScroller;

import strings.StringUtils;

import telemetry.DroppedLogEvent;

import tracking.DocumentWatcher;

import transfer.FileListAdapter;

import viewcompat.ContentPayload;
import viewcompat.DownloadInfoDialog;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class CallbackDispatcher implements CommitContentCallback, SyncGuard.CriticalSection, EventStore.Function, ListenerSet.Event, CodecUtil.ScoreProvider,
        com.google.android.exoplayer2.source.rtsp.f.b_2, BreadcrumbSource, Deferred.Handler, Continuation, SuccessContinuation,
        CastStateListener, PathIndicatorView.OnPathClickListener, SwipeRefreshLayout.OnRefreshListener, Observer, ActivityResultCallback, AnalyzeItem.SizeProvider,
        com.google.android.exoplayer2.ui.StyledPlayerControlView.OnFullScreenModeChangedListener {
    /**
     * Branch selector for the switching methods; set once in the constructor, and every other
     * callback ignores it.
     */
    public final int kind;
    /**
     * The object each callback acts on; its runtime type must match whatever the invoked callback
     * casts it to.
     */
    public final Object owner;

    public CallbackDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 22: the video player's full-screen button turns the screen to landscape and back to the sensor. */
    @Override
    public final void onFullScreenModeChanged(boolean isFullScreen) {
        ((androidx.fragment.app.Fragment) owner).requireActivity().setRequestedOrientation(isFullScreen ? 6 : 4);
    }

    /**
     * Delegates to the owner's perform() and returns its result unchanged, so the caller sees
     * exactly what the work produced.
     */
    @Override
    public final Object execute() {
        return ((GuardedWork) owner).perform();
    }

    /**
     * Drains a cursor row by row and always returns null. Kind 3 fills an id-to-metadata map, and
     * any other kind reports dropped events to the store.
     */
    @Override
    public final Object apply(Object arg) {
        switch (kind) {
            case 3: {
                // Owner is a map from a long id to a set of metadata entries, filled in place.
                Map metadataById = (Map) owner;
                Cursor cursor = (Cursor) arg;
                Encoding encoding = EventStore.ENCODING;
                // Column 0 is the id, and columns 1 and 2 are the two strings of each entry. The
                // cursor is read to its end but not closed here.
                while (cursor.moveToNext()) {
                    // Boxed to Long when used as the map key, so lookups into this map must also
                    // use Long keys.
                    long id = cursor.getLong(0);
                    Set set = (Set) metadataById.get(id);
                    // The first row for an id creates its set, and later rows with the same id
                    // join that set, so three rows for one id share one set.
                    if (set == null) {
                        set = new HashSet<>();
                        metadataById.put(id, set);
                    }
                    set.add(new EventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            default: {
                EventStore store = (EventStore) owner;
                Cursor cursor = (Cursor) arg;
                Encoding encoding = EventStore.ENCODING;
                // Each row reports its column-0 code and column-1 name as dropped for reaching the
                // retry limit; an empty cursor records nothing.
                while (cursor.moveToNext()) {
                    int code = cursor.getInt(0);
                    String name = cursor.getString(1);
                    store.recordDropped(code, DroppedLogEvent.Reason.MAX_RETRIES_REACHED, name);
                }
                return null;
            }
        }
    }

    @Override
    public final void register(BreadcrumbHandler handler) {
        DeferredBreadcrumbs breadcrumbs = (DeferredBreadcrumbs) owner;
        // Holding the owner's monitor makes the source check and the registration one step
        // relative to other code synchronized on the same object.
        synchronized (breadcrumbs) {
            // handlers registered before the real source exists are kept for later
            if (breadcrumbs.source instanceof PendingBreadcrumbSource) {
                breadcrumbs.pendingHandlers.add(handler);
            }
            // Registration with the current source happens in both cases, so a pending source
            // receives the handler as well as the saved list.
            breadcrumbs.source.register(handler);
            return;
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Each listener ListenerSet invokes gets the owner media state; the listener argument must
        // be a PlayerEvents.Listener.
        MediaState state = (MediaState) owner;
        ((PlayerEvents.Listener) listener).onEvent(state);
    }

    @Override
    public final void onActivityResult(Object value) {
        // The result is a Boolean consent answer. Kind 19 serves the image viewer and any other
        // kind serves the file chooser.
        switch (kind) {
            case 19: {
                ImageViewerActivity activity = (ImageViewerActivity) owner;
                Boolean agreedPrivacy = (Boolean) value;
                int mode = ImageViewerActivity.DEFAULT_MODE;
                // The value is unboxed, so the result must be non-null. True builds the screen and
                // false closes the activity.
                if (agreedPrivacy) {
                    activity.initViews(null);
                } else {
                    activity.finish();
                }
                return;
            }
            default: {
                FileChooserActivity activity = (FileChooserActivity) owner;
                Boolean agreedPrivacy = (Boolean) value;
                int mode = FileChooserActivity.DEFAULT_MODE;
                if (agreedPrivacy) {
                    activity.setupContent(null);
                } else {
                    activity.finish();
                }
                return;
            }
        }
    }

    /**
     * Scores a codec for the owner format: 1 if it supports the format, 0 if not, and -1 when the
     * capability query throws.
     */
    @Override
    public final int getScore(Object info) {
        Format format = (Format) owner;
        CodecInfo codecInfo = (CodecInfo) info;
        Pattern pattern = CodecUtil.NAME_PATTERN;
        int score = -1;
        try {
            score = codecInfo.isSupported(format) ? 1 : 0;
        } catch (CodecUtil.QueryException e) {
            // a failed query leaves the score at -1
        }
        return score;
    }

    @Override
    public final void handle(Provider provider) {
        NativeComponentHolder holder = (NativeComponentHolder) owner;
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // Runs once the deferred provider resolves, storing its native component in the owner's
        // holder.
        holder.component.set((NativeComponent) provider.get());
    }

    /**
     * Turns an IME content commit into a receive-content payload for the owner view. It returns
     * true only when the view consumed all of it, and false lets ContentCommitConnection fall back
     * to the wrapped commitContent.
     */
    public final boolean handleCommitContent(InputContentCompat content, int flags, Bundle opts) {
        View view = (View) owner;
        int sdk = Build.VERSION.SDK_INT;
        boolean handled = false;
        // flag 1: the IME grants read permission on the content URI
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                // Permission must be held before the URI is handed on. If the request throws,
                // false is returned and nothing reaches the view.
                content.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return handled;
            }
            InputContentInfo info = (InputContentInfo) content.impl.unwrap();
            // The caller's bundle is copied rather than written into, so adding the info extra
            // never alters the IME's opts; null opts start from an empty bundle.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        // The clip holds the content URI as its single item, described by the IME's description.
        ClipData data = new ClipData(content.impl.getDescription(), new ClipData.Item(content.impl.getContentUri()));
        // source 2: content comes from the input method
        ContentPayload.Builder builder;
        // API 31 and later use the platform payload builder, and older versions use the compat
        // builder.
        if (sdk >= 31) {
            builder = new ContentPayload.Api31Builder(data, 2);
        } else {
            builder = new ContentPayload.LegacyBuilder(data, 2);
        }
        // The link URI and the possibly extended extras travel with the payload.
        builder.setLinkUri(content.impl.getLinkUri());
        builder.setExtras(opts);
        // a null remainder means the view consumed all of the content
        if (DownloadInfoDialog.performReceiveContent(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }

    @Override
    public final String getSize() {
        // Formats the total size of the owner's file key through FileSizeFormatter.
        return FileSizeFormatter.format(((AnalyzeState) owner).fileKey.totalSize);
    }

    @Override
    public final void onRefresh() {
        DownloaderFragment fragment = (DownloaderFragment) owner;
        int mode = DownloaderFragment.DEFAULT_MODE;
        // Pull-to-refresh asks the fragment's view model to reload.
        fragment.getViewModel().refresh();
    }

    /**
     * Returns the dragging state after processing the event. A disabled scroller leaves all state
     * untouched and returns false.
     */
    public final boolean handleTouch(Object value) {
        FastScroller scroller = (FastScroller) owner;
        MotionEvent event = (MotionEvent) value;
        boolean enabled = scroller.enabled;
        boolean dragging = false;
        if (enabled) {
            float x = event.getX();
            float y = event.getY();
            Rect bounds = scroller.getBounds();
            int action = event.getAction();
            // 0 down, 1 up, 2 move, 3 cancel
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        // A move starts a drag only if no drag is active, the press began on the
                        // track, and vertical travel exceeds the touch slop. For example, with
                        // slop 8 and a press at y=100, a drag starts at y=109 but not at y=108.
                        if (!scroller.dragging && scroller.isInside(scroller.trackView, scroller.downX, scroller.downY) && Math.abs(y - scroller.downY) > scroller.touchSlop) {
                            // A press on the thumb keeps the thumb in place and anchors at lastY,
                            // the previous event's y. A press elsewhere centres the thumb under
                            // the finger: y=300, top=100 and thumb height 40 give offset 180.
                            if (scroller.isInside(scroller.thumbView, scroller.downX, scroller.downY)) {
                                scroller.dragStartY = scroller.lastY;
                                scroller.dragStartOffset = scroller.thumbOffset;
                            } else {
                                scroller.dragStartY = y;
                                scroller.setThumbOffset(scroller.dragStartOffset = (int) (y - bounds.top - scroller.thumbHeight / 2.0F));
                            }
                            scroller.setDragging(true);
                        }
                        if (scroller.dragging) {
                            // The offset follows the finger from the anchor: start offset 180,
                            // anchor 300 and finger at 350 give 230.
                            scroller.setThumbOffset(scroller.dragStartOffset + (int) (y - scroller.dragStartY));
                        }
                    } else if (action == 3) {
                        scroller.setDragging(false);
                    }
                } else {
                    scroller.setDragging(false);
                }
            } else {
                // Down records the press position for later slop and hit tests. A drag starts at
                // once only when the thumb is visible (alpha above 0) and hit.
                scroller.downX = x;
                scroller.downY = y;
                if (scroller.thumbView.getAlpha() > 0.0F && scroller.isInside(scroller.thumbView, x, y)) {
                    scroller.dragStartY = y;
                    scroller.dragStartOffset = scroller.thumbOffset;
                    scroller.setDragging(true);
                }
            }
            // Updated after every event while enabled, so the next call sees this event's y as
            // lastY.
            scroller.lastY = y;
            dragging = scroller.dragging;
        }
        return dragging;
    }

    @Override
    public final void onPathClick(DocumentInfo document) {
        DirectoryFragment fragment = (DirectoryFragment) owner;
        // When jumps are limited, a click is ignored unless the target's document id matches an
        // entry of the navigation stack; a null stack allows any jump.
        if (fragment.limitPathJump) {
            AbstractCollection collection = fragment.navStack;
            if (collection != null) {
                int found = 0;
                for (DocumentInfo allowed : (AbstractCollection<DocumentInfo>) collection) {
                    if (allowed.documentId.equals(document.documentId)) {
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    return;
                }
            }
        }
        // Selection is ended and the current document's watcher stopped before navigating, so the
        // old directory is no longer watched once the new one loads.
        fragment.finishSelection();
        DocumentInfo current = fragment.currentDoc;
        if (current != null) {
            DocumentWatcher.stopWatching(current.documentId);
        }
        fragment.navigateTo(document);
    }

    @Override
    public final void onChanged(Object value) {
        // Receives the new group list and either creates the adapter or refills the existing one.
        GroupedListFragment fragment = (GroupedListFragment) owner;
        List data = (List) value;
        FileListAdapter adapter = fragment.adapter;
        if (adapter == null) {
            // On first data, the list view's state is saved before setAdapter and restored after,
            // so that state survives attaching the adapter.
            fragment.adapter = new FileListAdapter(data);
            Parcelable listState = fragment.listView.onSaveInstanceState();
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.onRestoreInstanceState(listState);
        } else {
            // Later updates refill the same item list and notify, keeping the adapter instance.
            adapter.items.clear();
            adapter.items.addAll(data);
            adapter.notifyDataSetChanged();
        }
        int groupCount = fragment.adapter.getGroupCount();
        int previousCount = fragment.groupCount;
        // A nonzero count equal to the last one restores the remembered expanded ids; for example,
        // 5 then 5 restores. A first load (count 0) or a change such as 5 then 6 stores the new
        // count, recollects the expanded ids and reattaches the expand and collapse listeners.
        if (previousCount != 0 && previousCount == groupCount) {
            ArrayList<Long> expandedGroupIds = fragment.expandedIds;
            if (expandedGroupIds != null) {
                fragment.restoreExpanded(expandedGroupIds);
            }
        } else {
            fragment.groupCount = groupCount;
            fragment.expandedIds = fragment.collectExpandedIds();
            fragment.listView.setOnGroupExpandListener(fragment.expandListener);
            fragment.listView.setOnGroupCollapseListener(fragment.collapseListener);
        }
    }

    @Override
    public final void onCastStateChanged(int state) {
        CastMenuController controller = (CastMenuController) owner;
        // 1: no cast devices available
        if (state != 1) {
            // The overlay is shown for any state other than 1, and only if the controller has
            // created one.
            IntroductoryOverlay overlay = controller.overlay;
            if (overlay != null) {
                overlay.show();
            }
        }
    }

    @Override
    public final Task then(Object arg) {
        switch (kind) {
            case 13: {
                // Kind 13 waits for both the fetched and active config tasks to finish, whether
                // they succeed or fail, then continues on the client's executor.
                ConfigClient client = (ConfigClient) owner;
                Void unused = (Void) arg;
                // Both tasks are read once, so the continuation receives the same instances that
                // whenAllComplete waited on.
                Task<ConfigContainer> fetchedTask = client.fetchedConfigs.get();
                Task<ConfigContainer> activeTask = client.activeConfigs.get();
                return Tasks.whenAllComplete(fetchedTask, activeTask).continueWithTask(client.executor, new ConfigsReadyContinuation(client, fetchedTask, activeTask));
            }
            default: {
                // Any other kind resolves at once with the owner object, whatever config container
                // is passed in.
                com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) owner;
                ConfigContainer configContainer = (ConfigContainer) arg;
                int[] retryCodes = com.google.firebase.remoteconfig.internal.a_2.k;
                return Tasks.forResult(response);
            }
        }
    }

    @Override
    public final Object then(Task task) {
        // Kind 11 returns a Boolean saying whether the report was enqueued. Any other kind copies
        // the task's outcome into the owner completion source and returns null.
        switch (kind) {
            case 11: {
                boolean sent;
                if (task.isSuccessful()) {
                    ReportWithSessionId result = (ReportWithSessionId) task.getResult();
                    s0_2 logger = s0_2.crashLog;
                    logger.debug(StringUtils.builder("Crashlytics report successfully enqueued to DataTransport: ").append(result.getSessionId())
                            .toString());
                    File file = result.getReportFile();
                    // Once enqueued, the local report file is deleted. A failed delete is only
                    // logged as a warning, and the result stays true.
                    if (file.delete()) {
                        logger.debug(StringUtils.builder("Deleted report file: ").append(file.getPath()).toString());
                    } else {
                        logger.warn(StringUtils.builder("Crashlytics could not delete report file: ").append(file.getPath()).toString(),
                                null);
                    }
                    sent = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                            task.getException());
                    sent = false;
                }
                return sent;
            }
            default: {
                TaskCompletionSource source = (TaskCompletionSource) owner;
                ExecutorService executor = TaskUtils.DEFAULT_EXECUTOR;
                if (task.isSuccessful()) {
                    // trySet keeps the first outcome of a source already completed elsewhere
                    // instead of throwing.
                    source.trySetResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    // A failed task must carry an exception; a null one throws
                    // NullPointerException here and the source is left unset.
                    Objects.requireNonNull(exception);
                    source.trySetException(exception);
                }
                return null;
            }
        }
    }
}
