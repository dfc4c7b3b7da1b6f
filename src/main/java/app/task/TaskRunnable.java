/*
 * Holds one of many small deferred actions in a single Runnable. Each instance stores an integer
 * id and two captured objects, and run switches on the id, casts both objects to the types that
 * case expects, and does that case's work. Most cases pass the argument on to a callback, listener
 * or view reached through the target. The larger cases parse an RTSP response, fill the
 * app-analysis screen, close a browser album, or build a download notification. Instances keep no
 * mutable state of their own, and the id must agree with the object types, since a wrong pairing
 * fails only as a ClassCastException when run executes.
 */
package app.task;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import actions.ConsumerAction;

import analysis.BaseAnalyzer;
import analyzer.AnalyzerFragment;

import apk.ApkScanner;

import app.analytics.AnalyticsHeartbeat;
import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;
import app.cache.CacheScanBase;
import app.clean.CleanFragment;
import app.clean.DetailFragment;
import app.clean.result.ResultItem;
import app.dialogs.AlbumPage;
import app.dialogs.AlbumRegistry;
import app.dialogs.WebTabController;
import app.download.DownloadInfo;
import app.downloader.ui.DownloadNotifier;
import app.progress.ProgressDialogFragment;
import app.scheduler.MultiCallback;
import app.ui.listeners.BrowserTabController;

import items.AppAnalysisResult;

import appinfo.ApkCopyTask;
import appinfo.ui.PermissionsTab2;

import cloud.valvovik.cache.CloudUser;

import iap.ListConsumer;

import tasks.ExecutorApi;

import model.DocumentInfo;

import player.controls.ActionClickListener;
import player.controls.DispatchingClickListener;

import results.AppsResult;

import task.BaseTask;
import task.TaskNotification;

import ui.RunnableTask;

import config.BuildFlags;
import format.FileSizeFormatter;

import pages.Reloadable;

import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.velvonor.lib.appinfo.ExportProgressListener;
import com.velvonor.lib.appinfo.NewInstalledAppAnalyzeActivity;
import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.cloud.CloudFsSignInActivity.SignInWebClient;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.provider.AppsProvider;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * Runs one of several deferred actions; the task id selects the action, target and argument are its captured values.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects which case of run executes; it is fixed at construction, so one instance performs
     * the same action every time it runs.
     */
    public final int taskId;
    /**
     * The object the chosen case casts and acts on, usually the owner whose fields it reads or
     * writes; its required type depends entirely on taskId.
     */
    public final Object target;
    /**
     * Second captured value, cast per case; cases 25, 14, 22 and 28 check it for null, while the
     * others use it directly.
     */
    public final Object argument;

    /**
     * Stores the three values without checking them; a mismatch between id and types only surfaces
     * later, inside run.
     */
    public TaskRunnable(int id, Object target, Object argument) {
        this.taskId = id;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Each case casts target and argument and then acts; a case either breaks or returns early,
     * and case 1 always ends by throwing.
     */
    @Override
    public final void run() {
        switch (taskId) {
            case 2: {
                b6.g0_2 thiz = (b6.g0_2) target;
                b6.m0_2.d_2 playbackInfoUpdate = (b6.m0_2.d_2) argument;
                // Each update lowers H by its c, and the rest of this case runs only when H lands
                // on exactly 0; for example, H of 3 with c of 2 leaves 1, and only I, J and K can
                // change.
                thiz.H -= playbackInfoUpdate.c;
                // J stays true across later updates until a batch that brings H to 0 consumes it,
                // so the discontinuity check below still runs for an earlier flagged update.
                if (playbackInfoUpdate.d) {
                    thiz.I = playbackInfoUpdate.e;
                    thiz.J = true;
                }
                if (playbackInfoUpdate.f) {
                    thiz.K = playbackInfoUpdate.g;
                }
                if (thiz.H == 0) {
                    b6.x1_2 timeline = playbackInfoUpdate.b.a;
                    // Only a change from a non-empty j0 timeline to an empty one resets k0 to -1
                    // and l0 to 0; any other combination leaves both as they are.
                    if (!thiz.j0.a.p() && timeline.p()) {
                        thiz.k0 = -1;
                        thiz.l0 = 0;
                    }
                    if (!timeline.p()) {
                        // A non-empty timeline is treated as b6.l1_2; the assertion requires its j
                        // array to hold exactly one entry per element of o, and the loop then
                        // gives each element its matching timeline by index.
                        List timelines = Arrays.asList(((b6.l1_2) timeline).j);
                        Assertions.checkState(timelines.size() == thiz.o.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((b6.g0_2.d_2) thiz.o.get(i)).b = (b6.x1_2) timelines.get(i);
                        }
                    }
                    // Starts at Long.MIN_VALUE + 1 and keeps that value when J is false or when
                    // period and position both match j0, in which case positionDiscontinuity also
                    // stays false.
                    long discontinuityPositionUs = -9223372036854775807L;
                    boolean positionDiscontinuity = false;
                    if (thiz.J) {

                        // Compares the update's period id with j0.b and its position d with j0.s;
                        // a difference in either one counts as a change.
                        boolean timelineOrPeriodChanged =
                                !playbackInfoUpdate.b.b.equals(thiz.j0.b) || playbackInfoUpdate.b.d != thiz.j0.s;
                        if (timelineOrPeriodChanged) {
                            // With an empty timeline or b.b.a() true, the raw d is used; otherwise
                            // g fills n for the period's a and n.e is added, so d of 5,000,000
                            // with n.e of 2,000,000 gives 7,000,000.
                            if (timeline.p() || playbackInfoUpdate.b.b.a()) {
                                discontinuityPositionUs = playbackInfoUpdate.b.d;
                            } else {
                                b6.h1_2 playingPeriodHolder = playbackInfoUpdate.b;
                                c7.t_2 periodId = playingPeriodHolder.b;
                                long requestedPositionUs = playingPeriodHolder.d;
                                timeline.g(periodId.a, thiz.n);
                                discontinuityPositionUs = requestedPositionUs + thiz.n.e;
                            }
                        }
                        positionDiscontinuity = timelineOrPeriodChanged;
                    }
                    thiz.J = false;
                    thiz.w0(
                            playbackInfoUpdate.b,
                            1,
                            thiz.K,
                            false,
                            positionDiscontinuity,
                            thiz.I,
                            discontinuityPositionUs,
                            -1);
                }
                break;
            }
            case 6: {
                z7.t_2 data = (z7.t_2) target;
                z7.t_2.a_2 listener = (z7.t_2.a_2) argument;
                int value;
                // Reads d while holding data.c's monitor, then calls the listener after leaving
                // the block, so the listener never runs with that lock held.
                synchronized (data.c) {
                    value = data.d;
                }
                listener.a(value);
                break;
            }
            case 8: {
                a8.q_2.a_2 callback = (a8.q_2.a_2) target;
                Exception arg = (Exception) argument;
                // Cases 8 and 7 share the callback type and forward their argument to different
                // methods of callback.b: the exception goes to s and the string goes to c.
                callback.b.s(arg);
                break;
            }
            case 7: {
                a8.q_2.a_2 callback = (a8.q_2.a_2) target;
                String arg = (String) argument;
                callback.b.c(arg);
                break;
            }
            case 4: {
                // The argument's c0 receives the two values held in target, which are read when
                // the task runs, not when it was built.
                f6.h_2.a_2 holder = (f6.h_2.a_2) target;
                ((f6.h_2) argument).c0(holder.a, holder.b);
                break;
            }
            case 9: {
                b8.j_2 thiz = (b8.j_2) target;

                SurfaceTexture newSurfaceTexture = (SurfaceTexture) argument;

                // The old texture and surface are captured before the fields are overwritten, so
                // they can still be released after the swap.
                SurfaceTexture oldSurfaceTexture = thiz.g;
                Surface oldSurface = thiz.h;

                // A fresh Surface wraps the incoming texture, and both fields are updated before
                // any listener is called, so a listener that reads g or h sees the new pair.
                Surface newSurface = new Surface(newSurfaceTexture);

                thiz.g = newSurfaceTexture;
                thiz.h = newSurface;

                // Every listener receives the new surface before either old object is released.
                for (b8.j_2.b_2 listener : thiz.a) {
                    listener.A(newSurface);
                }

                // 削掉旧资源
                if (oldSurfaceTexture != null) {
                    // Either old value may be null, and a null one is simply skipped.
                    oldSurfaceTexture.release();
                }

                if (oldSurface != null) {
                    oldSurface.release();
                }
            }
            break;
            // The argument is one response given as a list of lines: the status line first, then
            // header lines, an empty line, and then the body lines.
            case 5: { // 相应服务端响应
                com.google.android.exoplayer2.source.rtsp.d_2.b_2 thiz = (com.google.android.exoplayer2.source.rtsp.d_2.b_2) target;
                List<String> response = (List<String>) argument;

                // The status line must match h_2.b in full or checkArgument throws; group 1 holds
                // the numeric status, such as 200 or 401.
                Matcher matcher = com.google.android.exoplayer2.source.rtsp.h_2.b.matcher(response.get(0));
                Assertions.checkArgument(matcher.matches());
                int status = Integer.parseInt(matcher.group(1));

                // The first empty line ends the headers, and it must exist and must not be the
                // status line, so an index of 0 or -1 throws. With lines [status, "CSeq: 3", "",
                // "v=0"] the index is 2, the headers are ["CSeq: 3"] and the body is "v=0".
                int headerEndIndex = response.indexOf("");
                Assertions.checkArgument(headerEndIndex > 0);

                // Create the header list, skipping the first line that contains the response status.
                List<String> headerLines = response.subList(1, headerEndIndex);
                com.google.android.exoplayer2.source.rtsp.e_2.a_2 headersBuilder = new com.google.android.exoplayer2.source.rtsp.e_2.a_2();
                for (int i = 0; i < headerLines.size(); i++) {
                    String headerLine = headerLines.get(i);
                    // Splits at the first colon plus one optional whitespace character, with a
                    // limit of 2, so "Session: abc;timeout=60" gives the name Session and the
                    // value abc;timeout=60, and later colons stay in the value; a line with no
                    // colon is dropped.
                    String[] parts = headerLine.split(":\\s?", 2);
                    if (parts.length == 2) {
                        headersBuilder.a(parts[0], parts[1]);
                    }
                }
                com.google.android.exoplayer2.source.rtsp.e_2 headers = new com.google.android.exoplayer2.source.rtsp.e_2(headersBuilder);
                // Lines after the empty line are joined with h_2.h between them; if the empty line
                // is the last line, the body has no content.
                String responseMessageBody =
                        Joiner.on(com.google.android.exoplayer2.source.rtsp.h_2.h).join(response.subList(headerEndIndex + 1, response.size()));

                // CSeq is parsed outside the try, so a non-numeric value raises
                // NumberFormatException out of run instead of being reported through d_2.b,
                // because only ParserException is caught.
                String seqObj = headers.b("CSeq");
                int responseSeq = Integer.parseInt(seqObj);

                j7.j_2 matchingRequest = thiz.this$0.g.get(responseSeq);
                // A response whose CSeq matches no pending entry in g is dropped without any
                // report.
                if (matchingRequest == null) {
                    return;
                }

                // The pending request is removed before it is handled, so a repeated response with
                // the same CSeq is dropped by the check above.
                thiz.this$0.g.remove(responseSeq);
                int requestMethod = matchingRequest.b;
                try {
                    // Only ParserException is caught below; the IllegalStateException thrown for
                    // an unlisted method code passes out of run.
                    switch (status) {
                        case 200:
                            switch (requestMethod) {
                                case 2: { // DESCRIBE
                                    j7.n_2 describeHeaders = j7.o_2.a(responseMessageBody);
                                    thiz.a(new u.e_2(status, describeHeaders));
                                    break;
                                }
                                case 4: { // OPTIONS
                                    // The Public header is turned into method codes; when k is
                                    // already set, nothing more happens for this reply.
                                    ImmutableList<Integer> publicSupportedMethods = ImmutableList.copyOf(com.google.android.exoplayer2.source.rtsp.h_2.a(headers.b("Public")));
                                    if (thiz.this$0.k != null) {
                                        break;
                                    }
                                    // An empty Public list places no restriction, so code 2 is
                                    // requested unless the server lists methods and 2 is not among
                                    // them; in that case the failure goes to a.b.
                                    if (publicSupportedMethods.isEmpty()
                                            || publicSupportedMethods.contains(2)) {
                                        com.google.android.exoplayer2.source.rtsp.d_2 client = thiz.this$0;
                                        com.google.android.exoplayer2.source.rtsp.d_2.c_2 channel = client.h;
                                        // The follow-up request is built with code 2, the client's
                                        // j and c and no extra headers, then sent through h.
                                        channel.c(channel.a(2, client.j, ImmutableMap.of(), client.c));
                                    } else {
                                        ((com.google.android.exoplayer2.source.rtsp.f.a_2) (thiz.this$0.a)).b("DESCRIBE not supported.", null);
                                    }
                                    break;
                                }
                                case 10: { // SETUP
                                    String sessionHeader = headers.b("Session");
                                    String transport = headers.b("Transport");

                                    // Both headers are required; if either is missing, a
                                    // ParserException is thrown and reported through the catch
                                    // below.
                                    if (sessionHeader == null || transport == null) {
                                        throw ParserException.createForMalformedManifest(
                                                "Missing mandatory session or transport header", null);
                                    }
                                    Matcher sessionMatcher = com.google.android.exoplayer2.source.rtsp.h_2.d.matcher(sessionHeader);
                                    if (!sessionMatcher.matches()) {
                                        throw ParserException.createForMalformedManifest(sessionHeader, null);
                                    }

                                    // Group 1 is the session id; group 2 is optional and is only
                                    // checked to parse as an int, and its value is not kept.
                                    String sessionId = sessionMatcher.group(1);
                                    String timeoutGroup = sessionMatcher.group(2);
                                    if (timeoutGroup != null) {
                                        try {
                                            Integer.parseInt(timeoutGroup);
                                        } catch (NumberFormatException e) {
                                            throw ParserException.createForMalformedManifest(sessionHeader, e);
                                        }
                                    }

                                    // j is set first, so anything l() reads from j already sees
                                    // the new id.
                                    thiz.this$0.j = sessionId;
                                    thiz.this$0.l();
                                    break;
                                }
                                case 5: {
                                    com.google.android.exoplayer2.source.rtsp.d_2 client = thiz.this$0;
                                    long pendingPositionUs = client.o;
                                    // When o holds Long.MIN_VALUE + 1, s is not called; any other
                                    // value is converted from microseconds to milliseconds, so
                                    // 1,500,000 becomes 1,500.
                                    if (pendingPositionUs != -9223372036854775807L) {
                                        client.s(Util.usToMs(pendingPositionUs));
                                    }
                                    break;
                                }
                                case 6: {
                                    String rangeHeader = headers.b("Range");
                                    // A missing Range header falls back to j7.l_2.c and a missing
                                    // RTP-Info header to an empty list, and both results go to
                                    // thiz.b together.
                                    j7.l_2 timing = rangeHeader == null ? j7.l_2.c : j7.l_2.a(rangeHeader);
                                    String rtpInfoHeader = headers.b("RTP-Info");
                                    ImmutableList<String> trackTimings;
                                    if (rtpInfoHeader == null) {
                                        trackTimings = ImmutableList.of();
                                    } else {
                                        trackTimings = j7.m_2.a(thiz.this$0.c, rtpInfoHeader);
                                    }
                                    thiz.b(new j7.i_2(timing, trackTimings));
                                    break;
                                }
                                // A 200 for these method codes needs no handling; any code not
                                // listed throws IllegalStateException.
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    break;
                                default:
                                    throw new IllegalStateException();
                            }
                            break;
                        case 401:
                            // A 401 is answered only when d is set and n is still false: the
                            // challenge is parsed into l, h.b() is called and n is set, so a later
                            // 401 while n stays true is reported as an error.
                            if (thiz.this$0.d != null && !thiz.this$0.n) {
                                String authenticateHeader = headers.b("WWW-Authenticate");
                                if (authenticateHeader == null) {
                                    throw ParserException.createForMalformedManifest(
                                            "Missing WWW-Authenticate header in a 401 response.", null);
                                }

                                // 需要响应鉴权的问题
                                thiz.this$0.l = com.google.android.exoplayer2.source.rtsp.h_2.b(authenticateHeader);
                                thiz.this$0.h.b();
                                thiz.this$0.n = true;
                                return;
                            }
                            // otherwise reported as an error below
                        default:
                            // The error text is h_2.c of the request method, then a space, then
                            // the status, so a 404 ends in " 404".
                            com.google.android.exoplayer2.source.rtsp.d_2.b(thiz.this$0, new RtspMediaSource.b_2(
                                    com.google.android.exoplayer2.source.rtsp.h_2.c(requestMethod) +
                                    " " +
                                    status));
                            break;
                    }

                } catch (ParserException e) {
                    // Every ParserException raised above is wrapped and reported the same way as a
                    // non-200 status.
                    com.google.android.exoplayer2.source.rtsp.d_2.b(thiz.this$0, new RtspMediaSource.b_2(e));
                }
                break;
            }
            case 10: {
                ListConsumer dispatcher = (ListConsumer) target;
                List data = (List) argument;
                dispatcher.accept(data);
                break;
            }
            case 0: {
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback) target;
                Typeface data = (Typeface) argument;
                callback.onFontRetrieved(data);
                break;
            }
            case 3: {
                d6.k_2.a_2 thiz = (d6.k_2.a_2) target;
                e6.e_2 decoderInputBuffer = (e6.e_2) argument;
                // Only takes and releases the lock before handing the object on.
                synchronized (decoderInputBuffer) {
                }
                thiz.b.j(decoderInputBuffer);
                break;
            }
            case 1: {
                String message = (String) target;
                f1.m_2 violation = (f1.m_2) argument;
                // Logs the violation with the message, then rethrows it; because run declares no
                // exceptions, f1.m_2 must be unchecked, so this case ends run abruptly every time.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + message, violation);
                throw violation;
            }

            case 24: {
                ApkCopyTask thiz = (ApkCopyTask) target;
                AppInfoShareHandler.CopyListener listener = (AppInfoShareHandler.CopyListener) argument;
                // The copy counters are read when the task runs, so the listener sees the copied
                // and total byte counts as they stand at that moment.
                long writeMax = thiz.copiedBytes;
                long totalSize = thiz.totalBytes;
                ((ExportProgressListener) listener).onProgress(writeMax, totalSize);
                break;
            }
            case 25: {
                NewInstalledAppAnalyzeActivity thiz = (NewInstalledAppAnalyzeActivity) target;
                NewInstalledAppAnalyzeActivity.AppAnalyzeData data = (NewInstalledAppAnalyzeActivity.AppAnalyzeData) argument;
                // A null result, or an activity that is destroyed or finishing, ends the screen
                // before any view is touched.
                if (data == null || thiz.isDestroyed() || thiz.isFinishing()) {
                    thiz.finish();
                    return;
                }
                thiz.setTitle(data.appName);
                ((ImageView) thiz.findViewById(com.zenvevan.file.manager.R.id.icon)).setImageDrawable(data.icon);
                LayoutInflater inflater = LayoutInflater.from(thiz);
                ((TextView) thiz.infoContainer.findViewById(R.id.app_name)).setText(data.appName);
                ((TextView) thiz.infoContainer.findViewById(R.id.pkg_name)).setText(data.packageName);
                ((TextView) thiz.infoContainer.findViewById(R.id.version)).setText(thiz.getString(R.string.appi_version) + ": " + data.versionName);
                ((TextView) thiz.infoContainer.findViewById(R.id.app_size)).setText(thiz.getString(R.string.appi_apk_size) + ": " + data.apkSize);
                ((TextView) thiz.infoContainer.findViewById(R.id.target_api)).setText("API " + data.targetApi);
                TextView tv_native_lib = thiz.infoContainer.findViewById(R.id.native_lib);
                // The native-library line is hidden when nativeLibs is null or empty.
                if (TextUtils.isEmpty(data.nativeLibs)) {
                    tv_native_lib.setVisibility(View.GONE);
                } else {
                    tv_native_lib.setText(data.nativeLibs);
                }
                // The details row is added inert, with no click, no focus and no background, so
                // taps go to the info card's listener set below.
                View advanced_detail = inflater.inflate(R.layout.appi_simple_more_button, thiz.infoContainer, false);
                ((TextView) advanced_detail.findViewById(R.id.more_detail)).setText(R.string.appi_details);
                advanced_detail.setClickable(false);
                advanced_detail.setFocusable(false);
                advanced_detail.setBackground(null);
                thiz.infoContainer.addView(advanced_detail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                thiz.findViewById(R.id.info_card).setOnClickListener(new ActionClickListener(thiz, 14));
                // With no sensitive permissions, the subtitle uses the empty text; otherwise the
                // count is formatted into the template, so five permissions give the template
                // filled with 5.
                boolean sensitivePermissionHolderIsEmpty = data.sensitivePermissions.isEmpty();
                TextView sensitiveSubTitleView = thiz.permissionContainer.findViewById(R.id.permission_sub_title);
                if (sensitivePermissionHolderIsEmpty) {
                    sensitiveSubTitleView.setText(R.string.appi_sensitive_permission_subtitle_empty);
                } else {
                    sensitiveSubTitleView.setText(String.format(thiz.getString(R.string.appi_sensitive_permission_subtitle_template), data.sensitivePermissions.size()));
                }
                View view = null;
                // At most two permissions are shown: with five, only entries 0 and 1 get rows, and
                // a null entry is skipped without a row.
                for (int i = 0; i < 2; i++) { // 敏感权限最大只展示2个
                    if (i < data.sensitivePermissions.size()) {
                        PermissionsTab2.PermissionInfo2 pm;
                        pm = (PermissionsTab2.PermissionInfo2) data.sensitivePermissions.get(i);
                        if (pm != null) {
                            view = inflater.inflate(R.layout.appi_item_appinfo_required_permission_content, thiz.permissionContainer, false);

                            ((TextView) view.findViewById(R.id.tv_permission)).setText(pm.permission);
                            ((TextView) view.findViewById(R.id.status)).setText(ApkScanner.formatText(pm.status));
                            ((TextView) view.findViewById(R.id.protection_level)).setText(pm.protectionLevel);
                            ((TextView) view.findViewById(R.id.description)).setText(pm.description);
                            thiz.permissionContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            // view is repointed at the row's divider, so after the loop it holds
                            // the divider of the last row actually added.
                            view = view.findViewById(R.id.divider);
                        }
                    }
                }
                // Hides that last divider so no line trails the final row; if no row was added,
                // view is still null and nothing is hidden.
                if (view != null) {
                    ((View) view).setVisibility(View.GONE);
                }

                View advanced_detail_2 = inflater.inflate(R.layout.appi_simple_more_button, thiz.permissionContainer, false);
                ((TextView) advanced_detail_2.findViewById(R.id.more_detail)).setText(R.string.appi_permission_manage);
                // Unlike the info row, this button is clickable and dispatches with code 15.
                advanced_detail_2.setOnClickListener(new DispatchingClickListener(thiz, 15));
                thiz.permissionContainer.addView(advanced_detail_2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            }
            case 11: {
                BrowserActivity thiz = (BrowserActivity) target;
                AlbumPage thisAlbum = (AlbumPage) argument;
                // When the closing album is the current one, its predecessor becomes the candidate
                // to show next; otherwise the current album stays the candidate.
                AlbumPage nextAlbum = (thisAlbum == thiz.currentAlbum) ? ((Reloadable) thisAlbum).getPredecessor() : thiz.currentAlbum;
                thiz.albumContainer.removeView(thisAlbum.getAlbumView());
                LinkedList<AlbumPage> albumList = AlbumRegistry.albums;
                // The index is read before removal so that it can still pick a neighbour if
                // nextAlbum turns out to be unusable.
                int index = albumList.indexOf(thisAlbum);
                synchronized (AlbumRegistry.class) { // 同步移除
                    ((Reloadable) thisAlbum).destroy();
                    albumList.remove(thisAlbum);
                }
                // Fallback example: with albums [A, B, C] and current C closed without a
                // predecessor, index 2 is clamped to the new size 2 minus 1, so B is shown; an
                // empty list shows nothing.
                if (nextAlbum == null || albumList.indexOf(nextAlbum) == -1) {
                    if (index >= AlbumRegistry.size()) {
                        index = AlbumRegistry.size() - 1;
                    }
                    if (index >= 0 && index < AlbumRegistry.size()) {
                        thiz.showAlbum(AlbumRegistry.get(index));
                    }
                } else {
                    thiz.showAlbum(nextAlbum);
                }
                break;
            }
            case 12: {
                WebTabController thiz = (WebTabController) target;
                String address = (String) argument;
                thiz.webView.loadUrl(address);
                break;
            }
            case 13: {
                BrowserTabController thiz = (BrowserTabController) target;
                String webUrl = (String) argument;
                BrowserActivity mainActivity = thiz.activity;
                mainActivity.openTab(mainActivity.getString(R.string.libbrs_app_name), webUrl,
                        false, false, "");
                break;
            }
            case 14: {
                SignInWebClient thiz = (SignInWebClient) target;
                CloudUser cloudUser = (CloudUser) argument;
                // A null user closes the sign-in screen without setting a result.
                if (cloudUser == null) {
                    thiz.activity.finish();
                    break;
                }
                Activity activity = thiz.activity;
                // On success, the user id goes back under the extra "userid" with RESULT_OK; the
                // event "cfs_login_" plus the file system name is logged after finish.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("userid", cloudUser.userId));
                activity.finish();
                AnalyticsHeartbeat.logEventKey("cfs_login_" + cloudUser.fileSystem);
                break;
            }
            case 15: {
                FileRunnerChooserActivity thiz = (FileRunnerChooserActivity) target;
                ComponentName componentName = (ComponentName) argument;
                thiz.launchApp(componentName);
                break;
            }
            case 16: {
                DetailFragment thiz = (DetailFragment) target;
                String taskInfo = (String) argument;
                // The size text is set only while the fragment is still attached and added.
                if (!thiz.isDetachedOrNotAdded()) {
                    thiz.binding.sizeView.setText(taskInfo);
                }
                break;
            }
            case 17: {
                CleanFragment thiz = (CleanFragment) target;
                ResultItem resultItem = (ResultItem) argument;
                // Skipped when isUnavailable reports true; otherwise the cleaning label shows the
                // item's name through the template.
                if (thiz.isUnavailable()) {
                    break;
                }
                TextView tvCleaning = thiz.cleaningText;
                tvCleaning.setText(thiz.getString(R.string.cleaning_template, resultItem.name()));
                break;
            }
            case 18: {
                AppsProvider.PackageChangeReceiver thiz = (AppsProvider.PackageChangeReceiver) target;
                String packageName = (String) argument;
                try {
                    // A NameNotFoundException is swallowed, so the map keeps any entry it already
                    // had for this package.
                    PackageInfo pi = thiz.provider.packageManager.getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    ArrayMap<String, AppsProvider.AppInfoEntry> allAppInfoMap =
                            thiz.provider.appInfoMap;
                    // The put is made while holding the map's monitor, so it is serialized with
                    // any other block synchronized on the same map.
                    synchronized (allAppInfoMap) {
                        thiz.provider.appInfoMap.put(packageName,
                                AppsProvider.AppInfoEntry.create(pi, thiz.provider.packageManager));
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                break;
            }
            case 19: {
                TaskNotification thiz = (TaskNotification) target;
                Notification notification = (Notification) argument;
                // Posting with the same notificationId replaces the earlier notification instead
                // of adding another.
                thiz.manager.notify(thiz.notificationId, notification);
                break;
            }
            case 20: {
                CacheScanBase thiz = (CacheScanBase) target;
                Object cacheItems = argument;
                // Passes the scanner's current size together with the items handed to this task.
                thiz.listener.onProgress(thiz.size, cacheItems);
                break;
            }
            case 21: {
                DownloadNotifier thiz = (DownloadNotifier) target;
                DownloadInfo downloadInfo = (DownloadInfo) argument;
                FileApp context = FileApp.instance;
                // Every download notification uses the "downloader" channel and group and is never
                // a group summary.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "downloader");
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setSubText(context.getString(R.string.app_name));
                builder.setGroupSummary(false);
                builder.setGroup("downloader");
                Intent mainIntent = DocumentsActivity.createIntent(context, null,
                        context.roots.primaryRoot.rootId);
                // FLAG_IMMUTABLE is added only when BuildFlags.useImmutableFlag is set; request
                // code 10000 with FLAG_UPDATE_CURRENT makes all these notifications share one
                // content PendingIntent, which is refreshed each time.
                int flag = BuildFlags.useImmutableFlag ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent pi = PendingIntent.getActivity(FileApp.instance,
                        10000, mainIntent, flag
                );
                builder.setContentIntent(pi);
                // The title falls back in order: fileName, then fileNameFromResponse, then url.
                String str = downloadInfo.fileName;
                if (str == null) str = downloadInfo.fileNameFromResponse;
                if (str == null) str = downloadInfo.url;
                int downloadStatus = app.status.DownloadStatusMapper.map(downloadInfo.status);
                // Mapped status 1 builds an ongoing silent notification with speed, pause and
                // cancel; 2 gives resume and cancel; 5 gives the error text with retry and cancel;
                // 3 gives the completed text; any other value returns without posting.
                switch (downloadStatus) {
                    case 1:
                        builder.setAutoCancel(false);
                        builder.setOngoing(true);
                        builder.setSilent(true);
                        builder.setOnlyAlertOnce(true);
                        builder.setSound(null);
                        builder.setVibrate(null);
                        builder.setContentTitle(str + " (" + FileSizeFormatter.format(downloadInfo.bytesPerSecond) + "/s)");
                        builder.setContentText(context.getString(R.string.string_downloading));
                        // 更新进度
                        int percent = (int) ((float) downloadInfo.downloadedSize / downloadInfo.totalSize * 100);
                        builder.setProgress(100, percent, false);
                        builder.addAction(R.drawable.ic_downloader_pause, context.getString(R.string.downloader_string_pause),
                                DownloadNotifier.createPendingIntent("com.zenvevan.file.manager.action.downloader.ACTION_PAUSE", downloadInfo));
                        builder.addAction(DownloadNotifier.createCancelAction(context, downloadInfo));
                        break;
                    case 2:
                        builder.setAutoCancel(true);
                        builder.setContentTitle(str);
                        builder.setContentText(context.getString(R.string.paused));
                        // 更新进度
                        int progress = (int) ((float) downloadInfo.downloadedSize / downloadInfo.totalSize * 100);
                        builder.setProgress(100, progress, false);
                        // 恢复下载
                        builder.addAction(R.drawable.ic_downloader_start, context.getString(R.string.downloader_string_start),
                                DownloadNotifier.createPendingIntent("com.zenvevan.file.manager.action.downloader.ACTION_RESUME", downloadInfo));
                        builder.addAction(DownloadNotifier.createCancelAction(context, downloadInfo));
                        break;
                    case 5:
                        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                        builder.setAutoCancel(true);
                        builder.setContentTitle(str);
                        builder.setContentText(context.getString(R.string.downloader_status_error));
                        builder.addAction(R.drawable.ic_refresh_dark, context.getString(R.string.action_retry),
                                DownloadNotifier.createPendingIntent("com.zenvevan.file.manager.action.downloader.ACTION_RETRY", downloadInfo));
                        // 添加取消按钮
                        builder.addAction(DownloadNotifier.createCancelAction(context, downloadInfo));
                        break;
                    case 3:
                        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                        builder.setAutoCancel(true);
                        builder.setContentTitle(str);
                        builder.setContentText(context.getString(R.string.downloader_status_complete));
                        break;
                    default:
                        // other states post no notification
                        return;
                }
                NotificationManagerCompat notificationManager = thiz.notificationManager;
                // The download id, narrowed to int, is the notification id, so each download keeps
                // updating its own notification.
                notificationManager.notify((int) downloadInfo.downloadId, builder.build());
                break;
            }
            case 22: {
                PathIndicatorView thiz = (PathIndicatorView) target;
                DocumentInfo doc = (DocumentInfo) argument;
                // A null document shows the cant_open_path toast and skips the listener.
                if (doc == null) {
                    Toast.makeText(thiz.getContext(), R.string.cant_open_path, Toast.LENGTH_SHORT).show();
                    return;
                }
                PathIndicatorView.OnPathClickListener indicatorListener = thiz.indicatorListener;
                // The click is dropped when no listener is registered.
                if (indicatorListener != null) {
                    indicatorListener.onPathClick(doc);
                }
                break;
            }
            case 23: {
                ProgressDialogFragment thiz = (ProgressDialogFragment) target;
                BaseTask task = (BaseTask) argument;
                // Fails here, before the dialog shows the retry, instead of when the retry
                // button is pressed.
                Objects.requireNonNull(task);
                thiz.showError(null, new ConsumerAction(task, 21));
                break;
            }
            default: {
                // Reached for any id outside 0 to 28, since every id in that range has its own
                // case.
                AppsAnalyzeActivity thiz = (AppsAnalyzeActivity) target;
                AppsResult result = (AppsResult) argument;
                // When an ad is loaded, a placeholder result is inserted at adPosition before the
                // data is stored, so the adapter sees it on the refresh below; adPosition must lie
                // between 0 and the list size or add throws.
                if (thiz.nativeAd != null) {
                    ((List) result.items).add(thiz.adPosition, new AppAnalysisResult(thiz, -1));
                }
                thiz.loadingContainer.setVisibility(View.GONE);
                thiz.analyzeData = result;
                thiz.adapter.notifyDataSetChanged();
                // isLoading is cleared and the spinner re-enabled only after the adapter has been
                // told to refresh.
                thiz.isLoading = false;
                thiz.typeSpinner.setEnabled(true);
                break;
            }
            case 26: {
                final AnalyzerFragment thiz = (AnalyzerFragment) target;
                final Bundle savedInstance = (Bundle) argument;
                // -1 means no floating type was saved, and then nothing is restored.
                final int floatType = savedInstance.getInt("save_ins_state_key_floating_type", -1);
                if (floatType != -1) {
                    AnalyzeState state = thiz.analyzeResult;
                    if (state != null && state.categories != null) {
                        for (AnalyzeItem item : state.categories) {
                            // Only the first category whose type matches gets a floating view.
                            if (item.type == floatType) {
                                thiz.showFloatingView(item, null);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 27: {
                BaseAnalyzer thiz = (BaseAnalyzer) target;
                String path = (String) argument;
                // state becomes 1 before analysis starts; a RunnableTask with code 1 is posted to
                // mainHandler only when a callback is set.
                thiz.state = 1;
                if (thiz.callback != null) {
                    thiz.mainHandler.post(new RunnableTask(thiz, 1));
                }
                // analyze returns before the check below, so state is set to 3 only if cancelled
                // is still false at that point.
                thiz.analyze(path, new MultiCallback(thiz, 14));
                if (!thiz.cancelled) {
                    thiz.state = 3;
                }
                break;
            }
            case 28:
                ExecutorApi.BitmapLoadTask thiz = (ExecutorApi.BitmapLoadTask) target;
                Bitmap bitmap = (Bitmap) argument;
                // Nothing happens when the view reference is unset or cleared, or when the bitmap
                // is null; otherwise the bitmap is cached under the request key as a
                // SoftReference, which the garbage collector may clear under memory pressure.
                if (thiz.imageViewRef != null && thiz.imageViewRef.get() != null && bitmap != null) {
                    ExecutorApi.cache.put(thiz.request.getKey(), new SoftReference<>(bitmap));
                    // The image is set only if the view's tag is still this task, so a view
                    // rebound to another request keeps its own image, though this bitmap is still
                    // cached.
                    if (thiz.imageViewRef.get().getTag() == thiz) {
                        ImageView view = thiz.imageViewRef.get();
                        view.setImageBitmap(bitmap);
                        ExecutorApi.displayer.onDisplay(view,
                                thiz.extraRef.get(), false);
                    }
                }
                break;
        }
    }
}
