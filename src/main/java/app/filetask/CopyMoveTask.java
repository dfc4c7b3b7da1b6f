/*
 * Copies or moves a list of documents into a target directory as a background task that reports
 * progress. The constructor builds a short name list and the from/to folder paths, picks cut or
 * copy labels, and wires a TaskProgressListener with a notification. doInBackground checks that
 * the target accepts new documents and that no directory goes into itself, computes totals, and
 * then calls DocumentUris.moveDocument or copyDocument for each source. Failed sources are
 * collected, and at the end an exception reports how many failed. The finally block always
 * publishes status 2 and notifies the finish.
 */
package app.filetask;

import android.content.ContentResolver;
import android.text.TextUtils;

import app.files.FileUtils;
import app.filemanager.util.FilePathUtils;
import app.progress.TaskProgressInfo;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import compat.DispatchCallback;

import model.DocumentInfo;
import documents.DocumentUris;

import external.ExternalAppUtils;

import java.util.ArrayList;
import java.util.List;

import task.BaseTask;
import task.TaskNotification;

public final class CopyMoveTask extends BaseTask<CopyMoveTask.CopyMoveParams, TaskProgressInfo, Boolean> {
    public final String actionLabel;
    public final String description;
    public final TaskProgressInfo state = new TaskProgressInfo();
    public static final ThreadLocal<CopyMoveTask> CURRENT_TASK = new ThreadLocal<>();

    public CopyMoveTask(CopyMoveParams param) {
        super(param);
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (DocumentInfo f : param.sources) {
            // Only the first three names are listed. With sources A, B, C, D, E the builder holds
            // "A, B, C,  ... , " when the loop breaks; with A, B it holds "A, B, ".
            if (count++ == 3) {
                names.append(" ... ");
                names.append(", ");
                break;
            }
            names.append(f.displayName).append(", ");
        }
        // Drops the trailing ", ", giving "A, B" or "A, B, C,  ... ". An empty sources list fails
        // here, because substring(0, -2) throws.
        state.taskName = names.substring(0, names.length() - 2);
        DocumentInfo firstFile = param.sources.get(0);
        // The source folder is the parent of the first source only; the path is used when
        // displayPath gives an empty result.
        state.from = FilePathUtils.getParentPath(firstFile.displayPath);
        if (TextUtils.isEmpty(state.from)) {
            state.from = FilePathUtils.getParentPath(firstFile.path);
        }
        if (state.from == null) {
            NullPointerException e = new NullPointerException("from null, uri=" + firstFile.derivedUri);
            ExternalAppUtils.reportException(e);
            throw e;
        }
        // The trailing slash is added so that, for example, "/sdcard/Download" and
        // "/sdcard/Download/" both show as "/sdcard/Download/".
        if (!state.from.endsWith("/")) {
            state.from = state.from + "/";
        }
        // Unlike from, the target's own path is used, since the target is the destination
        // directory.
        state.to = param.target.displayPath;
        if (TextUtils.isEmpty(state.to)) {
            state.to = param.target.path;
        }
        if (state.to == null) {
            NullPointerException e = new NullPointerException("uri=" + param.target.derivedUri);
            ExternalAppUtils.reportException(e);
            throw e;
        }
        if (!state.to.endsWith("/")) {
            state.to = state.to + "/";
        }

        if ((param.cut)) {
            actionLabel = FileApp.instance.getString(R.string.action_cut);
            description = FileApp.instance.getString(R.string.cut_to, state.to);
        } else {
            actionLabel = FileApp.instance.getString(R.string.action_copy);
            description = FileApp.instance.getString(R.string.copy_to, state.to);
        }

        // The listener keeps this task, the cut flag and the label, and it gets a notification
        // keyed by the task id with the cut-to or copy-to description.
        TaskProgressListener taskProgressListener = new TaskProgressListener();
		this.listener = taskProgressListener;
		taskProgressListener.task = this;
		taskProgressListener.cut = ((CopyMoveParams) this.arg).cut;
		taskProgressListener.label = actionLabel;
		taskProgressListener.notification = new TaskNotification(taskProgressListener.task.id, this.description);
    }

    @Override
    public Boolean doInBackground() throws Throwable {
        // Lets code on this thread find the running task; the finally block removes it so the
        // thread does not keep it after return.
        CURRENT_TASK.set(this);
        try {
            if (listener != null) {
                listener.onStart();
            }
            // op preconditions
            DocumentInfo dstDirInfo = arg.target;
            ContentResolver cr = FileApp.getResolver();
            // flag 8: the target accepts newly created documents
            final boolean isSupport = (dstDirInfo.flags & 8) != 0;
            if (!isSupport) {
                throw new IllegalArgumentException("the target[" + dstDirInfo.derivedUri + "] not support op[" + "create" + "]");
            }
            // The counters are reset and status 0 is published before the slow size scan, so the
            // listener shows a fresh task.
            state.totalProgress = state.totalLength = 0;
            state.totalCount = 0;
            state.currentProgress = state.currentLength = 0;
            state.currentCount = 0;
            state.currentName = null;
            state.status = 0;
            publishProgress(state);
            for (DocumentInfo file : arg.sources) {
                if (TextUtils.equals(file.authority, dstDirInfo.authority)) {
                    if (file.isDirectory()) {
                        // The check only applies within one authority. The "/" suffix means source
                        // "/a/b" rejects target "/a/b" or "/a/b/c" but not "/a/bc".
                        if (dstDirInfo.path.equals(file.path) || dstDirInfo.path.startsWith(file.path + "/")) {
                            throw new SubDirectoryException(FileApp.instance
                                    .getString(R.string.cant_copy_move_to_sub_directory));
                        }
                    }
                }
            }
            // The task's cancel signal is passed in, so cancelling the task also stops the size
            // scan; a null result is treated as failure.
            FileUtils.FilesAttr attr = FileUtils.computeFilesAttr(arg.sources, (android.os.CancellationSignal) cancelSignal.getCancellationSignalObject(), new DispatchCallback(this, 18));
            if (attr == null) {
                throw new RuntimeException("get files attr failed");
            }
            // Files and directories both count toward the total item count.
            state.totalCount = attr.fileCount + attr.dirCount;
            state.totalLength = attr.totalLength;
            state.status = 1;
            publishProgress(state);
            List<DocumentInfo> fails = new ArrayList<>();
            for (DocumentInfo file : arg.sources) {
                // Checked before each source, so a cancel stops further moves or copies; the
                // finally block still publishes status 2.
                if (isCancelled()) {
                    return null;
                }
                if (arg.cut) {
                    // flag 0x100: the document can be moved
                    boolean moveSupported = (file.flags & 0x100) != 0;
                    if (moveSupported) {
                        if (DocumentUris.moveDocument(cr, file.derivedUri, dstDirInfo.derivedUri) == null) {
                            fails.add(file);
                        }
                    } else {
                        fails.add(file);
						String toString = file.toString();
                    }
                } else {
                    // flag 0x80: the document can be copied
                    boolean copySupported = (file.flags & 0x80) != 0;
                    if (copySupported) {
                        if (DocumentUris.copyDocument(cr, file.derivedUri, dstDirInfo.derivedUri) == null) {
                            fails.add(file);
                        }
                    } else {
                        fails.add(file);
						String toString = file.toString();
                    }
                }
            }

            // Every source is tried before this check, so one failure does not stop the rest; the
            // thrown count covers moves and copies that returned null or were not supported.
            if (!fails.isEmpty()) {
                throw new IllegalStateException("failed file count: " + fails.size());
            } else {
                return true;
            }
        } finally {
            state.status = 2;
            publishProgress(state);
            notifyFinished();
            CURRENT_TASK.remove();
        }
    }

    @Override
    public int getTaskType() {
        // alternateType takes precedence: 2 whenever it is set, otherwise 1 for cut and 0 for
        // copy.
        return arg.alternateType ? 2 : arg.cut ? 1 : 0;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getMessage() {
        return actionLabel;
    }

    @Override
    public TaskProgressInfo getProgress() {
        return state;
    }

    public final FileCounter fileCounter = new FileCounter();

    public static final class CopyMoveParams {
        /**
         * Defaults to false; it only changes by assigning it after construction.
         */
        public boolean alternateType = false;
        public final DocumentInfo target;
        public final List<DocumentInfo> sources;

        public final boolean cut;

        public CopyMoveParams(DocumentInfo target, ArrayList sources, boolean cut) {
			this.target = target;
			// The caller's list is stored as is, so the task sees any later changes to it.
			this.sources = sources;
            this.cut = cut;
        }

    }

}
