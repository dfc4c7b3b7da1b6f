/*
 * Builds an archive from a list of document ids as a background task and reports progress through
 * one shared TaskProgressInfo. doInBackground first walks the selected documents depth-first with
 * a stack, skipping hidden ids, to count files and sum their lengths. It then picks a handler from
 * the format's ordinal, settles the output name and location, wraps each id as a file or document
 * node, and hands them to the handler's compress with this task as progress listener. onProgress
 * turns per-entry progress into a running total using lastCount, lastLength and completedLength.
 * Status goes from 0 while scanning to 1 while compressing to 2 on finish, and a cancel at any
 * check returns false without reaching 2.
 */
package app.archive;

import kotlin.text.StringsKt;
import android.provider.DocumentsContract;

import app.archive2.ArchiveHandler;
import app.archive2.DocumentNode;
import app.archive2.FileNode;
import app.archive2.GzipArchiveHandler;
import app.archive2.OpenOutputLambda;
import app.archive2.SevenZipType;
import app.archive2.ZipType;

import archive.ArchiveEntry;
import archive.ArchiveOptions;
import archive.CompressFormat;
import archive.CompressLevel;
import archive.CompressProgressListener;
import docids.DocumentIds;

import storage.DocumentFile;

import app.files.FileUtils;

import app.getter.FileGetter;

import app.progress.TaskProgressInfo;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import documentprovider.DocumentHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import task.BaseTask;
import task.Task2;
import task.TaskNotification;

public final class CompressTask extends BaseTask<CompressTask.CompressArgs, TaskProgressInfo, Boolean> implements CompressProgressListener {

    /**
     * One progress object is mutated in place and passed to every publishProgress call;
     * getProgress returns this same instance.
     */
    public final TaskProgressInfo progressInfo = new TaskProgressInfo();
    /**
     * lastCount and lastLength hold the entry count and length from the previous onProgress call,
     * and completedLength is the summed length of entries already finished; all three start at
     * zero.
     */
    public int lastCount;
    public long lastLength;
    public long completedLength;

    public CompressTask(CompressArgs args) {
        super(args);
        // Only bit 4 is set here, and nothing in this class changes the mask later, unlike
        // UncompressTask, which clears bits for unknown values.
        progressInfo.progressMask = 4;
        String str = FileApp.instance.getString(R.string.compress_task_name_template);
        Intrinsics.checkNotNullExpressionValue(str, "getInstance().getString(\u2026press_task_name_template)");
        // The displayed name is fileName plus the format extension, so "photos" with extension
        // "zip" gives "photos.zip".
        String format = String.format(str, Arrays.copyOf(new Object[]{this.arg.fileName + "." + arg.format.extension}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
        progressInfo.taskName = format;

        // The notification takes getTitle(), so taskName must already be set above.
        CompressMessages messages = new CompressMessages();
        messages.task = this;
        listener = messages;
        messages.notification = new TaskNotification(id, getTitle());
    }

    @Override
    public TaskProgressInfo getProgress() {
        return progressInfo;
    }

    @Override
    public void onProgress(ArchiveEntry entry, int currentCount, long currentProgress, long currentLength) {
        progressInfo.currentCount = currentCount;
        progressInfo.currentName = entry.name();
        progressInfo.currentLength = currentLength;
        progressInfo.currentProgress = currentProgress;
        progressInfo.totalProgress = completedLength + currentProgress;
        // lastCount starts at 0, so the first call with count 1 adds a lastLength of 0.
        if (lastCount != currentCount) {
            completedLength += lastLength;
            progressInfo.totalProgress = completedLength;
        }
        lastCount = currentCount;
        lastLength = currentLength;
        publishProgress(progressInfo);
    }

    @Override
    public int getTaskType() {
        return 3;
    }

    @Override
    public String getTitle() {
        String str = progressInfo.taskName;
        Intrinsics.checkNotNullExpressionValue(str, "progressInfo.taskName");
        return str;
    }

    @Override
    public String getMessage() {
        String string = FileApp.instance.getString(R.string.compress);
        Intrinsics.checkNotNullExpressionValue(string, "getInstance().getString(R.string.compress)");
        return string;
    }

    @Override
    public Boolean doInBackground() throws FileNotFoundException {
        boolean z;
        // The listener's onStart runs before any scanning or status change.
        Task2.TaskListener<TaskProgressInfo, Boolean> taskListener = listener;
        if (taskListener != null) {
            taskListener.onStart();
        }
        // Status 0 is published while the input is still being measured.
        progressInfo.status = 0;
        publishProgress(progressInfo);
        z = false;
        // The stack drives an iterative depth-first walk, so deep folder trees cost heap rather
        // than call depth.
        Stack<DocumentFile> stack = new Stack<>();
        // Each selected id is resolved to a DocumentFile, and ids flagged hidden or not found by
        // the resolver are left out of the count. This filtered list only seeds the scan; the
        // compress step below uses filesDocId as given.
        Iterable<String> iterable = arg.filesDocId;
        Collection arrayList = new ArrayList();
        Iterator iterator = iterable.iterator();
        while (true) {
            DocumentFile documentFile = null;
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            String docId = (String) next;
            if (!DocumentIds.isHidden(docId)) {
                documentFile = FileApp.instance.documentResolver.getDocumentFile(arg.fileGetter.invoke(docId), docId);
            }
            if (documentFile != null) {
                arrayList.add(documentFile);
            }
        }
        stack.addAll((List) arrayList);
        HashMap<String, String> filterParams = new HashMap<>();
        // listFiles is asked to include hidden children, and each popped entry is then checked by
        // its own id below.
        filterParams.put("include_hide", "true");
        while (true) {
            if (!stack.isEmpty()) {
                // Cancellation is checked before every pop and returns false straight away,
                // without status 2 or notifyFinished.
                boolean isCancelled = isCancelled();
                Boolean result = Boolean.FALSE;
                if (isCancelled) {
                    return result;
                }

                DocumentFile top = stack.pop();
                boolean lhidden;
                // getDocumentId throws for a URI that is not a document URI; such an entry is
                // treated as not hidden and still counted.
                try {
                    String documentId = DocumentsContract.getDocumentId(top.getUri());
                    AtomicInteger atomicInteger = DocumentIds.counter;
                    Intrinsics.checkNotNullExpressionValue(documentId, "docId");
                    lhidden = DocumentIds.isHidden(documentId);
                } catch (Exception unused) {
                    lhidden = false;
                }
                if (!lhidden) {

                    // Directories add only their children and are not counted themselves; files
                    // add 1 to totalCount and their length to totalLength.
                    if (top.isDirectory()) {
                        DocumentFile[] listFiles = top.listFiles(filterParams);
                        Intrinsics.checkNotNullExpressionValue(listFiles, "top.listFiles(listFilesParameters)");

                        CollectionsKt.addAll(stack, listFiles);
                    } else {
                        progressInfo.totalCount++;
                        TaskProgressInfo taskProgressInfo = progressInfo;
                        long j = taskProgressInfo.totalLength;
                        taskProgressInfo.totalLength = j + top.length();
                        // Progress is published once per file found, so the totals grow visibly
                        // during the scan.
                        publishProgress(progressInfo);
                    }
                } else {
                    continue;
                }
            } else {
                // This branch is reached once the stack is empty; a cancel here breaks out to the
                // final return false.
                if (isCancelled()) {
                    z = false;
                    break;
                }
                progressInfo.status = 1;
                publishProgress(progressInfo);
                CompressFormat format = arg.format;
                Intrinsics.checkNotNullParameter(format, "compressFormat");
                ArchiveHandler unCompressor;
                // Ordinal 0 picks ZipType, 1 SevenZipType and 2 GzipArchiveHandler. Any other
                // ordinal throws before the try below, so that exception leaves doInBackground
                // instead of giving false.
                int ordinal = format.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        else unCompressor = new GzipArchiveHandler();
                    }
                    else unCompressor = new SevenZipType();
                }
                else unCompressor = new ZipType();
                CompressArgs cArgs = arg;
                String parentDocId = cArgs.parentDocId;
                List<String> docIdList = cArgs.filesDocId;
                String outputFileName = cArgs.fileName;
                Function1<String, File> fileGetter = cArgs.fileGetter;
                // Password and compression level travel to the handler together in one
                // ArchiveOptions.
                ArchiveOptions uncompressOptions = new ArchiveOptions(cArgs.password, cArgs.compressLevel);
                androidx.core.os.CancellationSignal cancellationSignal = this.cancelSignal;
                Intrinsics.checkNotNullExpressionValue(cancellationSignal, "cancellationSignal");
                Intrinsics.checkNotNullParameter(parentDocId, "parentDocId");
                Intrinsics.checkNotNullParameter(docIdList, "docIdList");
                Intrinsics.checkNotNullParameter(outputFileName, "outputFileName");
                Intrinsics.checkNotNullParameter(fileGetter, "fileGetter");
                // Each break compress in this labeled block skips the rest of the work with z
                // still false and goes on to the cancel check after the block.
                compress:
                {
                    try {
                        // An empty id list skips compression, so the task reaches status 2 and
                        // finishes with false.
                        if (!docIdList.isEmpty()) {
                            String str = outputFileName;
                            // Without a given name, the archive is named after the first selected document
                            if (str.length() == 0) {
                                // The first id is resolved through the document resolver when its
                                // path is visible, otherwise through fileGetter; if neither yields
                                // a name, the block is left.
                                String docId = (String) kotlin.collections.CollectionsKt.first(docIdList);
                                if (DocumentHelper.InstanceHolder.get().isPathVisible(docId, false)) {
                                    DocumentFile documentFile = FileApp.instance.documentResolver.getDocumentFile((File) null, docId);
                                    if (documentFile == null) {
                                        break compress;
                                    }
                                    str = documentFile.getName();
                                } else {
                                    File invoke = fileGetter.invoke(docId);
                                    if (invoke != null) str = invoke.getName();
                                    else str = null;
                                }
                                if (str == null) {
                                    break compress;
                                }
                            }

                            boolean z2;
                            // Output goes through the documents layer, with cacheFile null, when
                            // the parent path is visible or its id starts with "secondary".
                            // Otherwise the archive is written as a plain File in the directory
                            // that fileGetter returns.
                            if (!DocumentHelper.InstanceHolder.get().isPathVisible(parentDocId, false)
                                    && !StringsKt.startsWith(parentDocId, "secondary", false)) {
                                z2 = false;
                            } else {
                                z2 = true;
                            }
                            File cacheFile;
                            if (z2) {
                                cacheFile = null;
                            } else {
                                File parentFile = fileGetter.invoke(parentDocId);
                                // A missing parent directory throws, and the catch below turns
                                // that into false.
                                if (parentFile == null) {
                                    throw new FileNotFoundException();
                                }
                                // Picks a name not yet taken: the last extension is removed and
                                // the handler's extension added, then "(1)", "(2)" and so on are
                                // inserted until no file exists. Example: if removeLastExtension
                                // turns "report.pdf" into "report", the extension is "zip" and
                                // report.zip exists, the result is report(1).zip.
                                String t = FileUtils.removeLastExtension(str);
                                cacheFile = new File(parentFile, t + "." + unCompressor.extension());
                                int i = 1;
                                while (cacheFile.exists()) {
                                    cacheFile = new File(parentFile, t + "(" + i + ")." + unCompressor.extension());
                                    i++;
                                }
                            }
                            // Receives the data for both modes: the visible flag, handler, parent
                            // id, the unadjusted name and the chosen cacheFile, which is null in
                            // document mode.
                            OpenOutputLambda outputLambda = new OpenOutputLambda(z2, unCompressor, parentDocId, str, cacheFile);
                            String password = uncompressOptions.password;
                            if (password != null) {
                                password.length();
                            }

                            archive.ArchiveHandler handler = unCompressor.createExtractor();
                            ArrayList entries = new ArrayList(hk.e_2.B0(docIdList));
                            Iterator iterator2 = docIdList.iterator();
                            // Every id in filesDocId becomes an entry in list order, with no
                            // hidden-id filter: a FileNode when fileGetter returns a File,
                            // otherwise a DocumentNode.
                            while (iterator2.hasNext()) {
                                String entryDocId = (String) iterator2.next();
                                File entryFile = fileGetter.invoke(entryDocId);
                                if (entryFile != null) {
                                    entries.add(new FileNode(entryFile));
                                } else {
                                    entries.add(new DocumentNode(entryDocId, null));
                                }
                            }

                            // This task is passed as the progress listener, so the handler's calls
                            // reach onProgress; the returned boolean becomes the task result.
                            z = handler.compress(outputLambda, cacheFile, entries, uncompressOptions, cancellationSignal, this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        z = false;
                    }
                }
                // A cancel during compression ends in false without status 2, even if the handler
                // reported success.
                if (isCancelled()) {
                    break;
                }
                // When the task was not cancelled, status 2 and notifyFinished run for both
                // success and failure.
                progressInfo.status = 2;
                notifyFinished();
                return z;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Immutable argument holder; equals and hashCode cover all seven fields, with fileGetter
     * compared through its own equals.
     */
    public static final class CompressArgs {
        public final CompressFormat format;
        public final String fileName;
        public final List<String> filesDocId;
        public final Function1<String, File> fileGetter;
        public final String parentDocId;
        public final String password;
        public final CompressLevel compressLevel;

        /**
         * Every reference except fileGetter is null-checked; fileGetter is stored as a Function1
         * from document id to File.
         */
        public CompressArgs(CompressFormat compressFormat, String fileName, String parentDocId, List filesDocId, FileGetter fileGetter, String password, CompressLevel compressLevel) {
            Intrinsics.checkNotNullParameter(compressFormat, "compressFormat");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(parentDocId, "parentDocId");
            Intrinsics.checkNotNullParameter(filesDocId, "filesDocId");
            Intrinsics.checkNotNullParameter(password, "password");
            Intrinsics.checkNotNullParameter(compressLevel, "compressLevel");
            this.format = compressFormat;
            this.fileName = fileName;
            this.parentDocId = parentDocId;
            this.filesDocId = filesDocId;
            this.fileGetter = fileGetter;
            this.password = password;
            this.compressLevel = compressLevel;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CompressArgs)) {
                return false;
            }
            CompressArgs cArgs = (CompressArgs) obj;
            if (this.format != cArgs.format) {
                return false;
            }
            if (!Intrinsics.areEqual(this.fileName, cArgs.fileName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.parentDocId, cArgs.parentDocId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.filesDocId, cArgs.filesDocId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.fileGetter, cArgs.fileGetter)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.password, cArgs.password)) {
                return false;
            }
            if (this.compressLevel != cArgs.compressLevel) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Combines the fields with the usual 31 multiplier in the order format, fileName,
            // parentDocId, filesDocId, fileGetter, password, compressLevel.
            int g = (this.fileName.hashCode() + this.format.hashCode() * 31) * 31;
            return this.compressLevel.hashCode() + (this.password.hashCode() + (this.fileGetter.hashCode() + ((this.filesDocId.hashCode() + (this.parentDocId.hashCode() + g) * 31) * 31)) * 31) * 31;
        }

        /**
         * Prints each field under its label, with fileGetter shown as fileFromDocId.
         */
        public String toString() {
            StringBuilder o = new StringBuilder("Args(compressFormat=");
            o.append(this.format);
            o.append(", fileName=");
            o.append(this.fileName);
            o.append(", parentDocId=");
            o.append(this.parentDocId);
            o.append(", filesDocId=");
            o.append(this.filesDocId);
            o.append(", fileFromDocId=");
            o.append(this.fileGetter);
            o.append(", password=");
            o.append(this.password);
            o.append(", compressLevel=");
            o.append(this.compressLevel);
            o.append(')');
            return o.toString();
        }
    }
}
