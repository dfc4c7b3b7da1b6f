/*
 * Background work that, on each run, sends a heartbeat ping and starts CoreService from the
 * application object. If privacy is agreed or the billing flag is set, it also asks the media
 * helper to retry.
 */
package com.zenvevan.file.manager.alive;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics.AnalyticsHeartbeat;

import app.files.BillingConstants;

import app.prefs.AppSettings;

import app.support.SupportUtils;

import app.task2.TaskCallback;

import com.zenvevan.file.manager.FileApp;

import kotlin.jvm.internal.Intrinsics;

public final class AliveWorker extends Worker {
    @Override
    public final ListenableWorker.Result doWork() {
        AnalyticsHeartbeat.pingIfDue();
        // The service is started from the application instance, not from the worker's own context.
        FileApp app = FileApp.instance;
        Intrinsics.checkNotNullExpressionValue(app, "getInstance()");
        CoreService.Starter.start(app);
        // Either condition is enough; with neither, or with no media helper set, the retry is
        // skipped.
        if (AppSettings.isPrivacyAgreed() || BillingConstants.enabled) {
            TaskCallback mediaHelper = SupportUtils.mediaHelper;
            if (mediaHelper != null) {
                mediaHelper.onRetry();
            }
        }
        // Success is reported on every run, so the work is never rescheduled as a failure.
        return ListenableWorker.Result.success();
    }

    public AliveWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParams, "workerParams");
    }
}
