package app.scheduler;

import android.database.Cursor;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tasks.EventEngine;
import app.tasks.EventSource;
import app.tasks.StateInfo;

import app.files3.FileInfo;
import app.files2.FileProvider;
import app.scan.CursorConsumer;
import app.analyze.AnalyzeOverview;
import app.analyze.DuplicateFinder;
import app.analyze.FileListSizeCollector;
import app.analyze.SizeAccumulator;
import app.analyze.PathListSizeCollector;
import analysis.RepeatFileAnalyzer;
import analysis.BaseAnalyzer;
import bundles.BundleListener;
import settings2.SettingsFragment;
import concurrent.ThreadHelper;
import com.zenvevan.file.manager.databinding.FragmentDownloaderBinding;
import entries.Entry;
import errors.ErrorSource;
import app.dialogs2.DeleteDialog;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;
import app.security.CredentialGuard;
import relay.BundleRelay;
import app.clean.DownloaderFragment;
import androidx.core.os.CancellationSignal;
import storage.StorageRoots;
import sync.SyncGuard;
import format.FileSizeFormatter;
import app.model.AnalyzeGroup;
import app.analyze.FileWalker;
import net.lingala.zip4j.ZipFile;

import com.velvonor.lib.fileanalyzer.view.ScreenShotFloatingView;
import com.zenvevan.file.manager.video.VideoPlayerActivity;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The MultiCallback class implements various callback methods related to file operations, scanning,
 * and other functionality. The behavior of some methods varies based on the value of the 'type'
 * field, which allows one class to handle multiple types of callbacks.
 */
public final class MultiCallback  implements SyncGuard.Work, ListenerSet.Event, Consumer,
        BundleListener, CursorConsumer, Observer, CancellationSignal.OnCancelListener, ActivityResultCallback,
        Preference.OnPreferenceClickListener, FileWalker.FileWalkerVisitor,
        DeleteDialog.DeleteItems.OnCompleteListener {

    // Identifier to differentiate between different types of callbacks
    public final int type;
    /**
     * What target holds depends on the interface method called; each method casts it to its own
     * type.
     */
    public final Object target;


    // Constructor to initialize the callback with a type and target object
    public MultiCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object execute() {
        UploadScheduler scheduler = (UploadScheduler) target;

        // Reset the scheduler's metrics
        scheduler.metrics.reset();

        // Return null, as the method does not need to return a meaningful result
        return null;
    }

    @Override
    public final void accept(Object listener) {
        // Retrieve the exception from the target object
        Exception exception = (Exception) target;

        // Notify the listener about the exception
        ((ErrorSource.Listener) listener).onError(exception);
    }

    @Override
    public final void visit(AnalyzeGroup fileInfo) {
        // Each visited item is sorted into the analyzer's collections, and one file can land in
        // several of them.
        BaseAnalyzer repeatFileAnalyzer = (RepeatFileAnalyzer) target;

        // Access the Overview object from the analyzer
        AnalyzeOverview overview = repeatFileAnalyzer.resultHolder;

        // If the item is not a directory
        if (!fileInfo.isDirectory) {
            // Add the file's size under its MIME type
            double value = fileInfo.size;
            // Files are added to the overview under the MIME type of their name, with their size
            // as a double.
            String mimeType = fileInfo.name;
            String fileSize = FileSizeFormatter.getMimeType(mimeType);
            overview.addSize(fileSize, value);

            fileInfo.addListener(overview);
        }

        // If the item is a directory
        if (fileInfo.isDirectory) {
            // Check if the directory has no children
            Map<String, AnalyzeGroup> fileInfos = fileInfo.children;

            // A directory counts as empty only when its children list is empty.
            if (fileInfos.isEmpty()) {
                // Add the directory to the list of empty folders
                List<AnalyzeGroup> emptyFolders = repeatFileAnalyzer.filter.documents;
                emptyFolders.add(fileInfo);
            }


        } else {
            // If it's a file, check if it's not empty
            if (fileInfo.size > 0) {
                // Add the file to the duplicate file finder
                DuplicateFinder duplicateFinder = repeatFileAnalyzer.sorter;
                // Files of size 0 are left out of duplicate search. The key is built from the
                // file's name and size.
                String mimeType = fileInfo.name;
                long fileSize = fileInfo.size;

                // Create a FileKey object
                DuplicateFinder.FileKey key = new DuplicateFinder.FileKey(mimeType, fileSize);

                // Add the file to the group of its key
                duplicateFinder.addToBucket(key, fileInfo, duplicateFinder.sizeBuckets);
            }

            // Skip hidden files (e.g., .nomedia)
            String mimeType = fileInfo.name;
            boolean isHiddenFile = false;
            // Names starting with "." skip every check below, ".nomedia" included; all other files
            // go on.
            if (!(mimeType.startsWith(".") || mimeType.equalsIgnoreCase(".nomedia"))) {
                isHiddenFile = true;
            }

            if (isHiddenFile) {
                // Collect recently modified files
                FileListSizeCollector fileListSizeCollector = repeatFileAnalyzer.countCollector;

                // Filter out files older than a week
                long currentTime = System.currentTimeMillis();
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, and fits in an int. A
                // modification time in the future gives a negative difference and also counts as
                // recent.
                if (currentTime - fileInfo.lastModified < 7 * 24 * 60 * 60 * 1000) {
                    if (!fileInfo.isDirectory) {
                        // Add to the list of files
                        List<AnalyzeGroup> fileList = fileListSizeCollector.files;
                        fileList.add(fileInfo);
                        fileInfo.addListener(fileListSizeCollector);
                    }
                }


                // Collect screenshots
                PathListSizeCollector pathListSizeCollector = repeatFileAnalyzer.largeFileCollector;


                // If the item is not a directory
                if (!fileInfo.isDirectory) {
                    // Path of the file
                    String filePath = fileInfo.getPath();



                    // Check if the file is a screenshot
                    List<String> prefixes = StorageRoots.paths;
                    boolean isScreenshot = false;

                    // A file is a screenshot when its path starts, ignoring case, with any storage
                    // root plus "/Screenshots". For root "/storage/emulated/0",
                    // "/storage/emulated/0/screenshots/a.png" matches.
                    for (String screenshotPath : prefixes) {
                        // Create the full screenshot directory path
                        String fullScreenshotPath = screenshotPath + "/Screenshots";

                        // Check if the file path starts with this prefix
                        if (filePath.toLowerCase().startsWith(fullScreenshotPath.toLowerCase())) {
                            isScreenshot = true;
                            break; // Stop at the first match
                        }
                    }

                    // If the file is a screenshot (based on the prefix check)
                    if (isScreenshot) {
                        // Check if it is an image file based on MIME type
                        String mimeType1 = fileInfo.getPath();
                        String displayName = FileSizeFormatter.getMimeType(mimeType1);
                        // Only paths whose MIME type starts with "image" are collected as
                        // screenshots.
                        if (displayName.startsWith("image")) {
                            // Add the file to the list of screenshots and accumulate the total size
                            List<AnalyzeGroup> screenshotList = pathListSizeCollector.paths;
                            screenshotList.add(fileInfo);
                            fileInfo.addListener(pathListSizeCollector);

                            pathListSizeCollector.totalSize += fileInfo.size;
                        }
                    }


                    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes and strict, so a file of
                    // exactly that size is not counted as large.
                    SizeAccumulator largeFileFinder = repeatFileAnalyzer.groupCollector;

                    // Check if the file size is larger than 10 MB
                    if (fileInfo.size > 10 * 1024 * 1024) {
                        // Add the file to the large file list
                        List<AnalyzeGroup> largeFiles = largeFileFinder.items;
                        largeFiles.add(fileInfo);
                    }


                    // Log files, temporary files and empty files


                        String fileName = fileInfo.name;

                        // Convert filename to lowercase for case-insensitive comparisons
                        String lowercaseFilename = fileName.toLowerCase();

                        boolean isLogFile = lowercaseFilename.endsWith(".log");
                        boolean isTempFile = false;

                        // Check for temp file extensions
                        if (lowercaseFilename.endsWith(".tmp") || lowercaseFilename.endsWith(".temp")) {
                            isTempFile = true;
                        }

                        // Check for temp names
                        if (lowercaseFilename.equals("temp") || lowercaseFilename.equals("tmp")) {
                            isTempFile = true;
                        }


                        // Log wins over temp and temp over empty, so each file goes into at most
                        // one of these lists. A name of exactly "temp" or "tmp", in any case,
                        // counts as temporary.
                        if (isLogFile) {
                            // Process log file
                            List<AnalyzeGroup> logFiles = repeatFileAnalyzer.filter.videos;
                            logFiles.add(fileInfo);
                        } else if (isTempFile) {
                            // Process temp file
                            List<AnalyzeGroup> tempFiles = repeatFileAnalyzer.filter.images;
                            tempFiles.add(fileInfo);
                        } else if (fileInfo.size == 0) {
                            // Process empty file
                            List<AnalyzeGroup> emptyFiles = repeatFileAnalyzer.filter.audio;
                            emptyFiles.add(fileInfo);
                        }
                    }
                }
            }
        }

    @Override
    public final void invoke(Object obj) {
        // Cast the target object and call the listener method picked by the type.
            switch (type) {
                // Types 1 to 3 pick onState, onValue or onList; any other type calls onEntry with
                // the target.
                case 1:
                    StateInfo dialogFragment = (StateInfo) target;
                    EventSource.Listener fragment = (EventSource.Listener) obj;
                    fragment.onState(dialogFragment);

                    break;
                case 2:
                    EventEngine dialogFragment1 = (EventEngine) target;
                    EventSource.Listener fragment1 = (EventSource.Listener) obj;
                    fragment1.onValue(dialogFragment1.value);

                    break;
                case 3:
                    List backupFiles = (List) target;
                    EventSource.Listener fragment2 = (EventSource.Listener) obj;

                    fragment2.onList(backupFiles);

                    break;
                default:
                    Entry fileLoader = (Entry) target;

                    EventSource.Listener fragment3 = (EventSource.Listener) obj;
                    fragment3.onEntry(fileLoader);

                    break;
            }
        }

    @Override
    public final void onActivityResult(Object result) {
        // Handle the result of the callback based on the type value.
            switch (type) {
                case 11:
                    // Pass on whether the result was OK
                    ActivityResult result1 = (ActivityResult) result;

                    CredentialGuard.CredentialFragment session = (CredentialGuard.CredentialFragment) target;
                    CredentialGuard.ResultCallback fileOpener = session.callback;
                    if (fileOpener != null) {
                        // -1 is Activity.RESULT_OK. A session without a callback drops the result.
                        fileOpener.onResult(result1.getResultCode() == -1);
                    }
                    break;
                default:



                    // Every type but 11 expects a Boolean: true shows the video, false finishes
                    // the activity.
                    boolean hasPermission = ((Boolean) result).booleanValue();
                    VideoPlayerActivity activity = (VideoPlayerActivity) target;

                    if (hasPermission) {
                        // Show video fragment
                        activity.showVideoFragment(null);
                    } else {
                        // Close activity if permission denied
                        activity.finish();
                    }

                    break;
            }
        }

    @Override
    public final void accept(Cursor cursor) {
        // Retrieve the target collection
        Collection<FileInfo> files = (Collection<FileInfo>) target;

        // Extract file information from the cursor
        String filePath = cursor.getString(cursor.getColumnIndex("path"));
        // A row is used as cached only if the file still exists and its modification time equals
        // the stored one exactly. Otherwise the file is loaded again, and rows of missing files
        // add nothing.
        long lastModified = cursor.getLong(cursor.getColumnIndex("lastModified"));

        // Create a new File object using the file path
        File file = new File(filePath);

        // Check if the file exists
        if (file.exists()) {
            // Check if the last modified date of the cached file matches the one in the cursor
            if (file.lastModified() == lastModified) {
                // Retrieve additional file information from the cursor
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Each flag column is true only at exactly 1; any other value reads as false.
                int value = cursor.getInt(cursor.getColumnIndex("isHide"));
                boolean fileHideStatus = value == 1;
                int value1 = cursor.getInt(cursor.getColumnIndex("inHidePath"));
                boolean inHidePath = value1 == 1;
                int value2 = cursor.getInt(cursor.getColumnIndex("inNoMediaPath"));
                boolean inNoMediaPath = value2 == 1;

                // Create a new FileInfo with the retrieved data and mark as a file
                FileInfo fileInfo = new FileInfo(true, filePath, name, "", "", lastModified, 0, fileHideStatus, inHidePath, inNoMediaPath);
                files.add(fileInfo);

            } else {

                // The cached entry is outdated: load the file again
                FileInfo fileInfo = new FileInfo(FileProvider.ProviderHolder.instance.fromPath(filePath), false);
                files.add(fileInfo);

            }
        }
    }




    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Convert the target to SettingsFragment
        SettingsFragment fragment = (SettingsFragment) target;


        // The work is handed to ThreadHelper instead of running in the click; returning true marks
        // the click handled.
        ThreadHelper.execute(new androidx.activity.b_2(fragment, 21));


        return true;
    }

    @Override
    public final void onBundle(Bundle bundle) {
        // Pass the bundle on to the relay's receiver
        ((BundleRelay) target).receiver.onBundle(bundle);

    }

    @Override
    public final void onChanged(Object o) {

            DownloaderFragment downloaderFragment = (DownloaderFragment) target;
            // The observed value sets whether the refresh indicator shows.
            Boolean value = (Boolean) o;

            // Access the binding from DownloaderFragment
            FragmentDownloaderBinding binding = downloaderFragment.binding;

            // Access the SwipeRefreshLayout from the binding

            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) binding.refreshLayout;

            // Show the loading state
            swipeRefreshLayout.setRefreshing(value);

    }


    @Override
    public final void onCancel() {

            // Only the cancelled flag is set here; nothing is stopped directly.
            ZipFile zipFile = (ZipFile) target;

            // Mark the archive's progress as cancelled
            zipFile.getProgressMonitor().setCancelAllTasks(true);

        }






    @Override
    public final void onComplete() {

            // Retrieve the ScreenShotFloatingView from the target
            ScreenShotFloatingView screenShotFloatingView = (ScreenShotFloatingView) target;


            // The delete button is updated before the list is refreshed.
            screenShotFloatingView.updateDeleteButton();
            screenShotFloatingView.refreshView();

    }

}
