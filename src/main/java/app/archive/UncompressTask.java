/*
 * Extracts one archive document into a directory as a background task, reporting through a shared
 * TaskProgressInfo. The constructor resolves the archive to a DocumentFile once and builds the
 * task title from its name. doInBackground picks an extractor from the file extension, settles the
 * output directory and calls extract with this task as listener. onProgress copies counts and
 * lengths into progressInfo and clears mask bits for unknown values, and requestPassword blocks
 * the worker thread until its LatchCallback is invoked from work posted through
 * ThreadHelper.runOnMain. A cancel, or a missing archive or output directory, returns false
 * without reaching status 2.
 */
package app.archive;

import app.archive2.GzipArchiveHandler;
import app.archive2.RarArchiveHandler;
import app.archive2.SevenZipType;
import app.archive2.TarType;
import app.archive2.ZipType;

import archive.ArchiveExtractor;
import docids.DocumentIds;
import archive.UncompressProgressListener;

import storage.DocumentFile;

import app.files.DocumentResolver;
import app.files.FileUtils;

import app.filemanager.util.FilePathUtils;

import app.getter.FileGetter;

import app.progress.TaskProgressInfo;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import task.BaseTask;
import task.Task2;
import task.TaskNotification;

public final class UncompressTask extends BaseTask<UncompressTask.UncompressArgs, TaskProgressInfo, Boolean> implements UncompressProgressListener {

    public final TaskProgressInfo progressInfo = new TaskProgressInfo();
    /**
     * This is null when the resolver cannot find the archive, and doInBackground then returns
     * false at once.
     */
    public final DocumentFile archiveFile;
    public final UncompressMessages messages;
    /**
     * lastCount and lastLength are the previous onProgress count and entry length, used to build
     * totalProgress when the extractor reports it as -1.
     */
    public int lastCount;
    public long lastLength;

    public UncompressTask(UncompressArgs args) throws FileNotFoundException{
        super(args);

        DocumentResolver documentResolver = FileApp.instance.documentResolver;
        String str = this.arg.archiveFileDocId;
        // The File from fileGetter may be null; the resolver receives it together with the id.
        this.archiveFile = documentResolver.getDocumentFile(this.arg.fileGetter.invoke(str), str);
        String str2 = FileApp.instance.getString(R.string.uncompress_task_name_template);
        Intrinsics.checkNotNullExpressionValue(str2, "getInstance().getString(\u2026press_task_name_template)");
        DocumentFile documentFile = this.archiveFile;
        // A null name is passed to the template when the archive did not resolve.
        String format = String.format(str2, Arrays.copyOf(new Object[]{documentFile != null ? documentFile.getName() : null}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
        progressInfo.taskName = format;

        messages = new UncompressMessages();
        messages.task = this;
        listener = messages;
        // The notification reads getTitle(), so it is built after taskName is set.
        messages.notification = new TaskNotification(id, getTitle());
    }

    @Override
    public int getTaskType() {
        return 4;
    }

    @Override
    public String getTitle() {
        String str = progressInfo.taskName;
        Intrinsics.checkNotNullExpressionValue(str, "progressInfo.taskName");
        return str;
    }

    @Override
    public String getMessage() {
        String string = FileApp.instance.getString(R.string.menu_uncompress);
        Intrinsics.checkNotNullExpressionValue(string, "getInstance().getString(R.string.menu_uncompress)");
        return string;
    }

    @Override
    public TaskProgressInfo getProgress() {
        return progressInfo;
    }

    @Override
    public void onProgress(String name, int currentCount, int totalCount, long currentProgress, long currentLength, long totalProgress, long totalLength) {
        Intrinsics.checkNotNullParameter(name, "name");

        progressInfo.status = 1;
        progressInfo.currentCount = currentCount;
        progressInfo.currentName = name;
        progressInfo.currentLength = currentLength;
        progressInfo.currentProgress = currentProgress;
        progressInfo.totalCount = totalCount;
        progressInfo.totalLength = totalLength;
        // -1 marks an unknown value, so the matching progress part is hidden
        if (totalLength == -1 || totalCount == -1) {
            // This class only ever clears these bits, so a part hidden once stays hidden for the
            // rest of the task.
            progressInfo.progressMask &= ~4;
        }
        if (currentLength == -1 || currentProgress == -1L) {
            progressInfo.progressMask &= ~2;
        }
        // An extractor total is used as given. With -1, the previous entry's length is added when
        // the count changes. Example: for entries of 100 and 40 bytes, the total stays where it
        // was during entry 1, the first call for entry 2 adds 100, and entry 2's 40 is added only
        // when a third count arrives.
        if (totalProgress != -1L) {
            progressInfo.totalProgress = totalProgress;
        } else if (lastCount != currentCount) {
            progressInfo.totalProgress += lastLength;
        }
        lastCount = currentCount;
        lastLength = currentLength;
        publishProgress(progressInfo);
    }

    @Override
    public String requestPassword() {
        CountDownLatch latch = new CountDownLatch(1);
        Ref.ObjectRef<String> ref = new Ref.ObjectRef<>();
        ref.element = "";
        UncompressMessages msgs = this.messages;
        LatchCallback callback = new LatchCallback(ref, latch);
        msgs.getClass();
        AtomicInteger integer = DocumentIds.counter;
        ThreadHelper.runOnMain(new androidx.activity.b_2(callback, 19));
        try {
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (String) ref.element;
    }

    @Override
    public Boolean doInBackground() throws FileNotFoundException {
        ArchiveExtractor extractor;
        Task2.TaskListener<TaskProgressInfo, Boolean> taskListener = listener;
        if (taskListener != null) {
            taskListener.onStart();
        }
        progressInfo.status = 0;
        publishProgress(progressInfo);

        DocumentFile archiveFile = this.archiveFile;

        // onStart has already run, but this early false skips status 2 and notifyFinished.
        if (archiveFile == null) return Boolean.FALSE;

        String archiveName = archiveFile.getName();
        Locale locale = FileUtils.systemLocale;
        String ext = FilePathUtils.getExtension(archiveName);

        // The switch compares strings exactly. A missing or unlisted extension goes to
        // DetectedArchiveType.
        switch (ext == null ? "" : ext) {
            case "7z":
                extractor = new SevenZipType();
                break;
            case "rar":
                extractor = new RarArchiveHandler();
                break;
            case "zip":
                extractor = new ZipType();
                break;
            case "gz":
            case "gzip":
                extractor = new GzipArchiveHandler();
                break;
            case "tar":
                extractor = new TarType();
                break;
            default:
                extractor = new DetectedArchiveType();
                break;
        }
        // Cancellation is checked after choosing the extractor and again after extraction.
        if (isCancelled()) {
            return Boolean.FALSE;
        }

        UncompressArgs args = this.arg;
        Function1<String, File> function1 = args.fileGetter;
        // This may be null for an archive without a File; extract receives both the File and the
        // DocumentFile.
        File file = function1.invoke(args.archiveFileDocId);
        String documentIdTo = args.documentIdTo;
        DocumentFile outputDocFile;
        if (documentIdTo == null) {
            // Without a target, extract next to the archive
            outputDocFile = archiveFile.getParentFile();
            // When the archive has no parent DocumentFile, the parent id is the archive id cut at
            // its last "/": "primary:Download/a.zip" gives "primary:Download", and an id with no
            // "/" gives "/".
            if (outputDocFile == null) {
                String archiveFileDocId = args.archiveFileDocId;
                String docId = "/";
                int x = archiveFileDocId.lastIndexOf("/");
                if (x != -1) {
                    String substring = archiveFileDocId.substring(0, x);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    docId = substring;
                }
                File parentFile = file == null ? null : file.getParentFile();
                outputDocFile = FileApp.instance.documentResolver.getDocumentFile(parentFile, docId);
            }
        } else {
            outputDocFile = FileApp.instance.documentResolver.getDocumentFile(this.arg.fileGetter.invoke(documentIdTo), documentIdTo);
        }
        // The target must exist and be a directory; otherwise the task ends with false.
        if (outputDocFile == null || !outputDocFile.exists() || !outputDocFile.isDirectory()) return Boolean.FALSE;

        androidx.core.os.CancellationSignal cancellationSignal = this.cancelSignal;
        Intrinsics.checkNotNullExpressionValue(cancellationSignal, "cancellationSignal");
        // Passing this gives the extractor both progress reporting and requestPassword.
        boolean z = extractor.extract(archiveFile, file, outputDocFile, cancellationSignal, this);
        if (isCancelled()) {
            return Boolean.FALSE;
        }

        // Status 2 and notifyFinished run whether extraction succeeded or not.
        progressInfo.status = 2;
        notifyFinished();
        return z;
    }

    /**
     * documentIdTo may be null, meaning extract next to the archive; archiveFileDocId and password
     * are null-checked, while fileGetter is not.
     */
    public static final class UncompressArgs {
        public final String archiveFileDocId;
        public final String password;
        public final String documentIdTo;
        public final Function1<String, File> fileGetter;

        public UncompressArgs(String archiveFileDocId, String password, String documentIdTo,
                              FileGetter fileGetter) {
            Intrinsics.checkNotNullParameter(archiveFileDocId, "archiveFileDocId");
            Intrinsics.checkNotNullParameter(password, "password");
            this.archiveFileDocId = archiveFileDocId;
            this.password = password;
            this.documentIdTo = documentIdTo;
            this.fileGetter = fileGetter;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UncompressArgs)) {
                return false;
            }
            UncompressArgs uArgs = (UncompressArgs) obj;
            if (!Intrinsics.areEqual(this.archiveFileDocId, uArgs.archiveFileDocId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.password, uArgs.password)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.documentIdTo, uArgs.documentIdTo)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.fileGetter, uArgs.fileGetter)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // documentIdTo contributes 0 when null; the fields are otherwise combined with the 31
            // multiplier in field order.
            int hashCode = ((this.password.hashCode() + this.archiveFileDocId.hashCode() * 31) * 31 + (this.documentIdTo == null ? 0 : this.documentIdTo.hashCode())) * 31;
            return this.fileGetter.hashCode() + hashCode;
        }

        public String toString() {
            StringBuilder o = new StringBuilder("Args(archiveFileDocId=");
            o.append(this.archiveFileDocId);
            o.append(", password=");
            o.append(this.password);
            o.append(", documentIdTo=");
            o.append(this.documentIdTo);
            o.append(", fileFromDocId=");
            o.append(this.fileGetter);
            o.append(')');
            return o.toString();
        }
    }
}
