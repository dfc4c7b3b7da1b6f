package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import actions.StoreAction;
import app.tasks.NotifyTask;

import com.zenvevan.file.manager.provider.CloudStorageProvider;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import concurrent.ThreadHelper;
import model.DocumentInfo;
import documents.DocumentUris;
import app.filemanager.util.FilePathUtils;
import sync.SyncException;
import transport.DefaultTransportTask;
import transport.TransportTask;

/**
 * CloudLoadTask runs one of two jobs, picked by its mode:
 * Mode 0: uploading a task when the network is available.
 * Mode 1: opening a cloud path in the path indicator.
 */
public final class CloudLoadTask implements Runnable {

    /**
     * The four fields change meaning with mode. In mode 0, owner is the UploadScheduler, data the
     * task, index the attempt number and extra the callback. In mode 1, owner is the path view,
     * index the level, data the account and extra the cloud path.
     */
    public final int mode;
    public final Object owner;
    public final int index;
    public final Object data;
    public final Object extra;


    /**
     * Constructor for the first mode: an upload task.
     * @param scheduler UploadScheduler that runs the upload.
     * @param task the task to upload.
     * @param retryCount Current attempt number for retrying the task.
     * @param callback Runnable run once the upload step is over.
     */
    public CloudLoadTask(UploadScheduler scheduler, DefaultTransportTask task, int retryCount, Runnable callback) {
        mode = 0;
        owner = scheduler;
        data = task;
        index = retryCount;
        extra = callback;
    }


    /**
     * Constructor for the second mode: opening a cloud path.
     * @param pathView PathIndicatorView instance showing the cloud file path.
     * @param retryCount Which part to open: 0 the cloud root, 1 the account root, else the given path.
     * @param accountHolder the cloud account
     * @param cloudPath String representing the full path in the cloud storage.
     */
    public CloudLoadTask(PathIndicatorView pathView, int retryCount, CloudStorageProvider.AccountEntry accountHolder, String cloudPath) {
        mode = 1;
        owner = pathView;
        index = retryCount;
        data = accountHolder;
        extra = cloudPath;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UploadScheduler scheduler = (UploadScheduler) owner;
                TransportTask task = (TransportTask) data;
                int retryCounter = index;

                // Callback to run once this step is over
                Runnable uiCallback = (Runnable) extra;


                // The guard step, the connectivity check and the upload share one try. A
                // SyncException from any of them schedules the task again with the next attempt
                // number. The callback in finally runs whether the step succeeds, is rescheduled
                // or throws something else.
                try {
                    // Let the event store do its work inside the guard first
                    scheduler.guard.runCritical(new StoreAction(scheduler.eventStore, 1));

                    // Obtain network connectivity information
                    ConnectivityManager connectivityManager = (ConnectivityManager) scheduler.context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


                    // getActiveNetworkInfo returns null when there is no active network, so null
                    // counts as offline.
                    boolean isConnected = networkInfo != null && networkInfo.isConnected();
                    // Offline keeps the attempt number as it is here; RetryAction adds one when it
                    // schedules.
                    if (!isConnected) {
                        // If network is unavailable, schedule a retry inside the guard
                        scheduler.guard.runCritical(new RetryAction(scheduler, task, retryCounter));
                    } else {
                        // If network is available, proceed immediately with the task
                        scheduler.upload(task, retryCounter);
                    }
                } catch (SyncException e) {
                    // Schedule the task again for a retry
                    scheduler.workScheduler.schedule(task, retryCounter + 1);
                } finally {
                    // Run the callback in any case
                    uiCallback.run();
                }
                break;
            default:
                // mode 1: Handle cloud file path loading

                PathIndicatorView pathView = (PathIndicatorView) owner;
                int retryCount = index;

                // Retrieve account data and cloud storage path from task data
                CloudStorageProvider.AccountEntry account = (CloudStorageProvider.AccountEntry) data;
                String cloudPath = (String) extra;
                String email;
                String documentUri;
                Uri uri;
                DocumentInfo documentInfo;


                // Pick the document to open by the requested level
                if (retryCount == 0) {
                    // Level 0: the root of the cloud storage
                    uri = DocumentUris.buildDocumentUri("com.zenvevan.file.manager.cloudstorage.documents", "root").buildUpon()
                            .appendQueryParameter("small_dir_info", Boolean.TRUE.toString())
                            .build();
                    // Create DocumentInfo for the root path
                    documentInfo = DocumentInfo.fromUri(uri);
                } else if (retryCount == 1) {
                    // Level 1: the root folder of the cloud account
                    CloudStorageProvider.AccountEntry flag = account;
                    String document = "com.zenvevan.file.manager.cloudstorage.documents";
                    String[] projection = CloudStorageProvider.PROJECTION;
                    email = flag.accountId;
                    // The account root document id is the account id followed by ":/".
                    documentUri = email + ":/";
                    uri = DocumentUris.buildDocumentUri(document, documentUri).buildUpon()
                            .appendQueryParameter("small_dir_info", Boolean.TRUE.toString())
                            .build();
                    // Create DocumentInfo for the selected cloud account root path
                    documentInfo = DocumentInfo.fromUri(uri);
                } else {
                    // Deeper levels: the given path inside the account

                    // Extract relative path from the given cloud path
                    CloudStorageProvider.AccountEntry entry = account;
                    String path = FilePathUtils.normalizePath(cloudPath);
                    // The first segment of the path is dropped. For "/acct/docs/a.txt", startIndex
                    // is 0, endIndex is 5 and relativePath is "docs/a.txt". With no second slash,
                    // endIndex is -1 and the whole path is kept.
                    int startIndex = path.indexOf("/");
                    int endIndex = path.indexOf("/", startIndex + 1);
                    String relativePath = path.substring(endIndex + 1);

                    // Build URI for the specified document path within the cloud account
                    String document2 = "com.zenvevan.file.manager.cloudstorage.documents";
                    String email2 = entry.accountId;
                    // The document id is the account id, a colon, then the path inside the
                    // account, e.g. "acct:docs/a.txt".
                    String documentUri1 = email2 + ":" + relativePath;
                    uri = DocumentUris.buildDocumentUri(document2, documentUri1).buildUpon()
                            .appendQueryParameter("small_dir_info", Boolean.TRUE.toString())
                            .build();
                    // Create DocumentInfo for the specified document path
                    documentInfo = DocumentInfo.fromUri(uri);
                }
                // Hand the retrieved DocumentInfo to the path view
                ThreadHelper.mainHandler.post(new NotifyTask(15, pathView, documentInfo));
                break;
        }
    }
}
