/*
 * Runs one of several unrelated actions chosen by kind, casting target and argument to the types
 * that kind expects. Kinds 0 to 16 each have their own branch, and any other value takes the
 * default branch, which reports file copy progress. Most branches forward the argument to a method
 * or field of the target. Others update an activity's or fragment's views, store into a cache or
 * post further work. Each kind must be paired with objects of matching types, or run throws
 * ClassCastException.
 */
package app.scheduler;

import android.app.job.JobParameters;
import android.net.nsd.NsdServiceInfo;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ActionRunnable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.velvonor.lib.appinfo.AppInfoActivity;
import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.velvonor.lib.appinfo.ExportProgressListener;
import com.velvonor.lib.appinfo.FileCopyTask;
import com.velvonor.lib.appinfo.ManifestActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ShareDeviceActivity;
import com.zenvevan.file.manager.cloud.CloudFsSignInResultActivity;
import app.base.BaseActivity;
import com.zenvevan.file.manager.transfer.model.PeerAddress;

import app.analytics.AnalyticsHeartbeat;

import appinfo.ApkCopyTask;

import appinfo.ui.GeneralInfoTab;

import iap.SkuCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import chunk.MediaChunkSource;

import app.clean.CleanFragment;
import app.clean.DetailFragment;
import app.clean.HideCleaningListener;
import app.clean.ListLoaderTask;

import cloud.valvovik.cache.CloudUser;


import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import database.DocumentCache;
import database.DocumentDatabase;

import app.download.DownloadInfo;

import app.downloader.ui.DownloadNotifier;

import format.FileSizeFormatter;

import provider.Subscribable;
import provider.Provider;

import lazy.Deferred;

import app.ui.listeners.BrowserTabController;

import loader.ResultLoader;

import com.google.android.exoplayer2.util.Util;

import kotlin.Unit;

import sampling.SampleQueueManager;

import holder.TabHolder;

import app.tasks3.SwitchRunnable;

import kotlin.text.StringsKt;

import strings.StringUtils;

import app.ui.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor does no checking, so type mismatches surface only when run executes.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 16 fall to the default branch.
     */
    public final int kind;
    /**
     * The object the action works on or reports to; its expected type depends on kind.
     */
    public final Object target;
    /**
     * Second value for the action; for kind 14 and the default branch, this slot holds the
     * listener rather than the task.
     */
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Stays null unless case 9 takes its success path, which lets that case detect failure
        // afterwards.
        Unit result = null;
        switch (this.kind) {
            case 0: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                JobParameters parameters = (JobParameters) this.argument;
                // Reading the static field makes sure the service class is initialized
                int state = JobInfoSchedulerService.state;
                // false asks JobScheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(parameters, false);
                return;
            }
            case 1: {
                SampleQueueManager.SampleQueueEntry entry = (SampleQueueManager.SampleQueueEntry) this.target;
                Exception error = (Exception) this.argument;
                SampleQueueManager manager = entry.manager;
                int sdkInt = Util.SDK_INT;
                // The error goes to the manager held by the entry, not to the entry itself.
                manager.onError(error);
                return;
            }
            case 2: {
                MediaChunkSource.MediaChunkHolder holder = (MediaChunkSource.MediaChunkHolder) this.target;
                ((MediaChunkSource) this.argument).deliver(holder.first, holder.second);
                return;
            }
            case 3:
                // Even if fail returns, the throw null ends this case, because throwing null
                // raises NullPointerException.
                StringUtils.fail(this.target);
                throw null;
            case 4: {
                ResultLoader.LoaderCallback callback = (ResultLoader.LoaderCallback) this.target;
                DecoderInputBuffer buffer = (DecoderInputBuffer) this.argument;
                // Takes the buffer's lock once before handing it on
                synchronized (buffer) {
                }
                ResultLoader loader = callback.loader;
                int sdkInt = Util.SDK_INT;
                // Hands the buffer to the loader held by the callback.
                loader.handleBuffer(buffer);
                return;
            }
            case 5: {
                Deferred deferred = (Deferred) this.target;
                Provider provider = (Provider) this.argument;
                Subscribable.Handler handler;
                // One-shot: this succeeds only while value still equals the absent marker, so a
                // second call finds a provider already stored and throws.
                if (deferred.value == Deferred.absent) {
                    // The consumer is read and cleared and the provider stored under the
                    // deferred's lock, so the three steps happen together.
                    synchronized (deferred) {
                        handler = deferred.consumer;
                        deferred.consumer = null;
                        deferred.value = provider;
                    }
                    // Called after the lock is released, so the handler runs without holding the
                    // deferred's monitor.
                    handler.handle(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            }
            case 6:
                ((SkuCallback) this.target).onResult((List) this.argument);
                return;
            case 7: {
                BrowserTabController tabController = (BrowserTabController) this.target;
                String text = (String) this.argument;
                // Shares the text from the controller's activity, passing an empty string as the
                // second argument.
                BrowserUtils.shareText(tabController.activity, "", text);
                return;
            }
            case 8: {
                ShareDeviceActivity.DiscoveryCallback discoveryCallback = (ShareDeviceActivity.DiscoveryCallback) this.target;
                NsdServiceInfo nsdServiceInfo = (NsdServiceInfo) this.argument;
                // The peer is fetched before its map entry is removed because the adapter needs
                // that same object; if the name is absent from the map, null is passed to the
                // adapter.
                PeerAddress peerAddress = (PeerAddress) discoveryCallback.outer.deviceMap.get(nsdServiceInfo.getServiceName());
                discoveryCallback.outer.deviceAdapter.remove(peerAddress);
                discoveryCallback.outer.deviceMap.remove(nsdServiceInfo.getServiceName());
                // Refreshes the list after both the adapter and the map have dropped the device.
                discoveryCallback.outer.deviceAdapter.notifyDataSetChanged();
                return;
            }
            case 9: {
                CloudUser cloudUser = (CloudUser) this.target;
                BaseActivity cloudFsSignInResultActivity = (BaseActivity) this.argument;
                int code = CloudFsSignInResultActivity.defaultCode;
                // Throws if the activity is null; the user may be null, and that chooses the
                // branch below.
                Intrinsics.checkNotNullParameter(cloudFsSignInResultActivity, "this$0");
                if (cloudUser != null) {
                    // Success path: shows a toast with the user name, finishes, then logs an event
                    // named cfs_login_ followed by the user's fileSystem value.
                    Toast.makeText(cloudFsSignInResultActivity, cloudFsSignInResultActivity.getString(R.string.signin_s_success, new Object[]{cloudUser.userName}), Toast.LENGTH_SHORT).show();
                    cloudFsSignInResultActivity.finish();
                    AnalyticsHeartbeat.logEvent(null, "cfs_login_" + cloudUser.fileSystem);
                    result = Unit.INSTANCE;
                }
                // result is still null here only when cloudUser was null; the activity finishes on
                // both paths.
                if (result == null) {
                    Toast.makeText(cloudFsSignInResultActivity, R.string.failed, Toast.LENGTH_SHORT).show();
                    cloudFsSignInResultActivity.finish();
                }
                return;
            }
            case 10: {
                DetailFragment detailFragment = (DetailFragment) this.target;
                String str3 = (String) this.argument;
                int none = DetailFragment.NONE;
                // Skips the update while the fragment is detached or not added, so the binding is
                // not touched then.
                if (!detailFragment.isDetachedOrNotAdded()) {
                    detailFragment.binding.pathLink.setText(str3);
                }
                return;
            }
            case 11: {
                CleanFragment cleanFragment = (CleanFragment) this.target;
                Ref.LongRef totalSize = (Ref.LongRef) this.argument;
                int count = CleanFragment.DEFAULT_COUNT;
                Intrinsics.checkNotNullParameter(cleanFragment, "this$0");
                Intrinsics.checkNotNullParameter(totalSize, "$totalSize");
                // Does nothing when the fragment is unavailable; otherwise it sets the cleaning
                // state and animates the views in turn.
                if (!cleanFragment.isUnavailable()) {
                    cleanFragment.isCleaning = true;
                    View view = cleanFragment.cleaningAnimation;
                    // Each view field is checked before use, and a null field throws
                    // UninitializedPropertyAccessException with the property's name.
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lottieAnimationCleaning");
                        throw null;
                    }
                    view.animate().alpha(0.0f).setDuration(180).start();
                    View view2 = cleanFragment.finishAnimation;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lottieAnimationFinish");
                        throw null;
                    }
                    // The finish view is made visible at alpha 0 so that its later fade to 1 shows
                    // it gradually.
                    view2.setAlpha(0.0f);
                    view2.setVisibility(View.VISIBLE);
                    // The formatted size is put into the message and then located inside it to be
                    // colored.
                    String size = FileSizeFormatter.format(totalSize.element);
                    String str = cleanFragment.getString(R.string.trash_has_been_cleaned, size);
                    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.trash_has_been_cleaned, size)");
                    TextView textView = cleanFragment.cleanedText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvCleaned");
                        throw null;
                    }
                    SpannableString spannableString = new SpannableString(str);
                    // The span covers exactly the size text: for str "Freed 12 MB" and size "12
                    // MB", start is 6 and end is 11.
                    int start = StringsKt.indexOf(str, size, 0, false);
                    spannableString.setSpan(new ForegroundColorSpan(-65536), start, size.length() + start, 17);
                    textView.setText(spannableString);
                    View view3 = cleanFragment.cleanedText;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvCleaned");
                        throw null;
                    }
                    view3.setAlpha(0.0f);
                    view3 = cleanFragment.cleanedText;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvCleaned");
                        throw null;
                    }
                    // Cleaned text fades in over 240 ms, cleaning text fades out over 100 ms with
                    // a listener attached, and the finish view fades in over 220 ms.
                    view3.animate().alpha(1.0f).setDuration(240).start();
                    view3 = cleanFragment.cleaningText;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvCleaning");
                        throw null;
                    }
                    view3.animate().alpha(0.0f).setDuration(100).setListener(new HideCleaningListener(cleanFragment)).start();
                    view3 = cleanFragment.finishAnimation;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lottieAnimationFinish");
                        throw null;
                    }
                    view3.animate().alpha(1.0f).setDuration(220).start();
                    view3 = cleanFragment.finishAnimation;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lottieAnimationFinish");
                        throw null;
                    }
                    // Posts a follow-up action on the finish view to run 100 ms later.
                    view3.postDelayed(new ActionRunnable(cleanFragment, 17), 100);
                    // The list loader is posted on the ad container only once the scan is done.
                    if (cleanFragment.isScanDone) {
                        view = cleanFragment.adContainer;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adContainer");
                            throw null;
                        }
                        view.post(new ListLoaderTask(cleanFragment, 1));
                    }
                }
                return;
            }
            case 12: {
                DownloadNotifier downloadNotifier = (DownloadNotifier) this.target;
                DownloadInfo downloadInfo = (DownloadInfo) this.argument;
                Intrinsics.checkNotNullParameter(downloadNotifier, "this$0");
                Intrinsics.checkNotNullParameter(downloadInfo, "$downloadInfo");
                // Posts a new SwitchRunnable of kind 23 with the same two objects to the
                // notifier's main handler, so that work runs on the handler's thread.
                downloadNotifier.mainHandler.post(new SwitchRunnable(23, downloadNotifier, downloadInfo));
                return;
            }
            case 13: {
                Ref.ObjectRef topChildList = (Ref.ObjectRef) this.target;
                String parentDocId = (String) this.argument;
                DocumentDatabase documentDatabase = DocumentCache.database;
                Intrinsics.checkNotNullParameter(topChildList, "$topChildList");
                Intrinsics.checkNotNullParameter(parentDocId, "$parentDocId");
                // Copies the collected children into a new list before caching it.
                ArrayList children = new ArrayList(DocumentCache.collect((List) topChildList.element));
                LruCache lruCache = DocumentCache.cache;
                // Writes under the cache's lock and replaces any list stored earlier for the same
                // parent id.
                synchronized (lruCache) {
                    lruCache.put(parentDocId, children);
                    Unit done = Unit.INSTANCE;
                }
                return;
            }
            case 14: {
                // The listener must also be an ExportProgressListener, or the cast below fails.
                AppInfoShareHandler.CopyListener copyListener = (AppInfoShareHandler.CopyListener) this.argument;
                ApkCopyTask apkCopyTask = (ApkCopyTask) this.target;
                ((ExportProgressListener) copyListener).onProgress(apkCopyTask.copiedBytes, apkCopyTask.totalBytes);
                return;
            }
            case 15: {
                AppInfoActivity appInfoActivity = (AppInfoActivity) this.target;
                TabHolder tabList = (TabHolder) this.argument;
                int state = AppInfoActivity.state;
                // The progress bar is hidden before checking whether the tab list holds general
                // info.
                appInfoActivity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                appInfoActivity.tabs = tabList;
                appInfoActivity.generalInfo = (GeneralInfoTab) tabList.get(0);
                // If there is no general info at index 0, the activity finishes instead of showing
                // tabs.
                if (appInfoActivity.generalInfo == null) {
                    appInfoActivity.finish();
                } else {
                    appInfoActivity.setTitle(appInfoActivity.generalInfo.appName);
                    appInfoActivity.viewPager.setAdapter(appInfoActivity.pagerAdapter);
                    // -1 means no pending page; a pending page is applied once after the adapter
                    // is set and then cleared.
                    int page = appInfoActivity.pendingPage;
                    if (page != -1) {
                        appInfoActivity.viewPager.setCurrentItem(page);
                        appInfoActivity.pendingPage = -1;
                    }
                }
                return;
            }
            case 16: {
                ManifestActivity manifestActivity = (ManifestActivity) this.target;
                String str4 = (String) this.argument;
                // The text is stored before the check, so an empty result is kept as well.
                manifestActivity.manifestXml = str4;
                manifestActivity.progressBar.setVisibility(View.GONE);
                // Null or empty text shows a failure toast and closes the activity.
                if (TextUtils.isEmpty(str4)) {
                    Toast.makeText(manifestActivity, R.string.appi_failed, Toast.LENGTH_SHORT).show();
                    manifestActivity.finish();
                } else {
                    // Turns on zoom with the on-screen controls hidden and uses a wide viewport
                    // before loading the text as UTF-8 XML.
                    WebSettings settings = manifestActivity.webView.getSettings();
                    settings.setBuiltInZoomControls(true);
                    settings.setUseWideViewPort(true);
                    settings.setDisplayZoomControls(false);
                    manifestActivity.webView.loadData(str4, "text/xml", "utf-8");
                }
                return;
            }
            default: {
                // Every kind outside 0 to 16 lands here; it gives the same progress report as case
                // 14, but from a file copy task.
                FileCopyTask task = (FileCopyTask) this.target;
                AppInfoShareHandler.CopyListener listener = (AppInfoShareHandler.CopyListener) this.argument;
                ((ExportProgressListener) listener).onProgress(task.copiedBytes, task.totalBytes);
                return;
            }
        }
    }
}
