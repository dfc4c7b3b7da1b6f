/*
 * Static helpers that name, type, copy and delete files and total the contents of directories.
 * Name helpers derive MIME types from extensions through MimeTypeMap, with MimeTypes as a
 * fallback, and build unique or sanitized names. copyFile is the entry point for recursive copies.
 * It needs a CopyMoveTask from CopyMoveTask.CURRENT_TASK, walks directories itself and passes each
 * file to copyDocument, which streams the bytes while updating and publishing the task's shared
 * TaskProgressInfo. computeFilesAttr walks document trees breadth first and reports running totals
 * to a ProgressListener, and NameFilter filters listings by substring or regular expression.
 */
package app.files;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import docids.DocumentIds;
import android.os.CancellationSignal;
import storage.DocumentFile;
import app.filetask.CopyMoveTask;
import ioutil.IoUtils;
import model.DocumentInfo;
import documents.DocumentUris;
import app.progress.TaskProgressInfo;
import handler.RevenueHandler;
import upload.UploadPipe;
import app.util.OpenResult;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.regex.Pattern;

public final class FileUtils {

    /**
     * Locale of the system resources, read once in the static initializer and used by NameFilter
     * to lower-case names; a locale change after class loading is not picked up.
     */
    public static final Locale systemLocale;

    static {
        Pattern.compile("[\\w%+,./=_-]+");
        systemLocale = Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Construct a file name, appending an extension onto the end to match the
     * given MIME type. Returns {@code file.ext} for normal MIME types, and
     * {@code file} for unknown MIME types.
     *
     * @param mimeType the formal mime type
     * @param name     {@code file} name
     * @return {@code file} with {@code .ext} suffix added
     */
    public static String appendMimeExtension(
            String mimeType,
            String name) {
        // getExtensionFromMimeType yields null for an unknown type, so the name is returned
        // unchanged; for example, "image/png" and "photo" give "photo.png".
        final String fileExtension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (fileExtension != null) {
            return name + "." + fileExtension;
        }
        return name;
    }

    /**
     * Builds only a File object and creates nothing on disk; a null or empty extension gives the
     * bare name, so ("a", "txt", dir) gives dir/a.txt and ("a", "", dir) gives dir/a.
     */
    public static File newFileWithExtension(
            String nameWithoutExtension,
            String extension,
            File dir) {
        if (TextUtils.isEmpty(extension))
            return new File(dir, nameWithoutExtension);
        return new File(dir, nameWithoutExtension + "." + extension);
    }

    /**
     * Creates a file in the give directory with a unique name, constructed from a suggested
     * baseName and the given MIME type, inserting a number between baseName and the
     * extension if necessary.
     */
    public static File createUniqueFile(
            final String mimeType,
            String fileName,
            File baseFile)
            throws FileNotFoundException {

        // For directories the extension stays null, so the name is used exactly as given.
        String extension = null;
        if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
            String newFileMimeType = null;
            String newFileOrDirName = fileName;
            // Splits at the last dot, so "report.tar.gz" gives base "report.tar" and extension
            // "gz".
            int lastIndexOf = newFileOrDirName.lastIndexOf('.');
            String baseName;
            if (lastIndexOf >= 0) {
                baseName = newFileOrDirName.substring(0, lastIndexOf);
                extension = newFileOrDirName.substring(lastIndexOf + 1);
                newFileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            } else {
                baseName = newFileOrDirName;
                extension = null;
            }
            if (newFileMimeType == null)
                newFileMimeType = "application/octet-stream";
            final String docMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // If the name's own extension agrees with the requested type, the base name plus that
            // extension is kept: "a.txt" with "text/plain" stays "a.txt". Otherwise the full name
            // keeps its dot, so "notes.txt" with "image/png" becomes "notes.txt.png", or stays
            // "notes.txt" when the type has no known extension.
            if (Objects.equals(mimeType, newFileMimeType) || Objects.equals(extension, docMimeType)) {
                // 两者类型一致，则取文件名最后部分作为后缀名，两者类型一致
                fileName = baseName;
            } else {
                extension = docMimeType;
            }
        }

        // Only a path that did not exist at the time of the check is returned; the caller still
        // has to create the file.
        File file = newFileWithExtension(fileName, extension, baseFile);
        int numSuffix = 0;
        // Tries "name (1).ext" through "name (32).ext". On the 33rd check numSuffix is 32, so the
        // exception is thrown.
        while (file.exists()) {
            if (numSuffix++ >= 32) {
                throw new FileNotFoundException("Failed to create unique file");
            }
            file = newFileWithExtension(fileName + " (" + numSuffix + ")", extension, baseFile);
        }
        return file;
    }

    public static String sanitizeFileName(String fileName) {
        // TextUtils.isEmpty also covers null, so null, "", "." and ".." all become "(invalid)".
        if (FileUtils.isSpecialName(fileName)) return "(invalid)";

        final StringBuilder sb = new StringBuilder(fileName.length());
        // Each char rejected by isValidNameChar becomes '_', so "a:b?.txt" becomes "a_b_.txt".
        for (int i = 0; i < fileName.length(); i++) {
            final char c = fileName.charAt(i);
            if (isValidNameChar(c)) sb.append(c);
            else sb.append('_');
        }

        // Keep the UTF-8 encoded name within 255 bytes by cutting chars from the middle.
        byte[] rawName = sb.toString().getBytes(StandardCharsets.UTF_8);
        if (rawName.length > 255) {
            // The loop cuts down to 252 bytes so that the three-byte "..." marker brings the total
            // to at most 255. Names of 253 to 255 bytes skip this block entirely.
            while (rawName.length > 252) {
                sb.deleteCharAt(sb.length() / 2);
                rawName = sb.toString().getBytes(StandardCharsets.UTF_8);
            }
            sb.insert(sb.length() / 2, "...");
        }

        return sb.toString();
    }

    /**
     * @return true if name contains invalid char
     */
    public static boolean hasInvalidChars(String name) {
        // Uses the same char rule as sanitizeFileName; an empty name has no invalid chars and
        // returns false.
        final char[] chars = name.toCharArray();
        for (char c : chars) {
            if (!isValidNameChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when IoUtils.copy and flush both succeed and false on an IOException.
     * Other exceptions propagate, but the finally block closes both streams in every case, so
     * callers must not reuse them.
     */
    public static boolean transferStream(InputStream in, OutputStream out,
                                         CancellationSignal signal, RevenueHandler handler) {
        try {
            IoUtils.copy(in, out, signal, handler);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("TransferThread", "writing failed");
            android.util.Log.w("FileUtils", e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return false;
    }

    public static void deleteRecursively(File file) {
        // A plain file is deleted only when it is writable; failed deletions are ignored and
        // nothing is reported to the caller.
        if (file.exists() && file.isFile() && file.canWrite()) {
            file.delete();
        } else if (file.isDirectory()) {
            // list() yields null for a directory that cannot be read; its children are then
            // skipped and only the directory itself is tried at the end.
            String[] all = file.list();
            if (all != null && all.length == 0) {
                file.delete();
                return;
            }
            if (all != null) {
                for (String name : all) {
                    File f = new File(file.getAbsolutePath() + "/" + name);
                    // Non-file children are emptied first by recursion, then every child gets a
                    // delete attempt, whether it is a file or a directory.
                    if (!f.isFile())
                        deleteRecursively(f);
                    f.delete();
                }
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** True when an su binary is present, so rooted storage can be listed. */
    public static boolean isRooted() {
        // Checks for an su file in four fixed directories and stops at the first hit; only
        // existence is tested, not whether the file can run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /**
     * Is file name is reserved names , like "." or ".." ?
     */
    public static boolean isSpecialName(String name) {
        return TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name);
    }

    /**
     * Convert count to string, like "2 items";
     */
    public static String formatItemCount(int count) {
        // count is passed twice, once to pick the plural form and once as the format argument;
        // this needs FileApp.instance to be set.
        return FileApp.instance.getResources().getQuantityString(R.plurals.item_count, count, count);
    }

    public static Uri getMediaUri(String path) {
        File file = new File(path);
        // Chooses a MediaStore collection by the top-level part of the MIME type, so
        // "/sdcard/a.mp3" maps to the audio collection. A directory's type has a different
        // top-level part and falls through to the generic files collection.
        String type = FileUtils.getMimeType(file).split("/")[0];

        if ("audio".equals(type)) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        if ("image".equals(type))
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if ("video".equals(type))
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        return MediaStore.Files.getContentUri("external");
    }

    /**
     * Walks directories breadth first and returns null as soon as the signal is canceled.
     * Top-level files use DocumentInfo sizes and deeper files use DocumentFile length. Directories are
     * counted but add no bytes.
     */
    public static FilesAttr computeFilesAttr(List<DocumentInfo> files, CancellationSignal signal,
                                             ProgressListener listener) {
        System.currentTimeMillis();
        FilesAttr attr = new FilesAttr();
        final Context ctx = FileApp.instance;
        final Queue<DocumentFile> queue = new LinkedList<DocumentFile>();
        // The first phase counts the given top-level entries and queues directories; cancellation
        // is checked before each one.
        for (DocumentInfo f : files) {
            if (signal.isCanceled())
                return null;
            if (f.isDirectory()) {
                // Directories are reopened as DocumentFile through their derived URI, so that
                // deeper levels can be listed with queryChildren.
                queue.add(DocumentFile.fromUri(ctx, DocumentUris.toDocumentUri(f.derivedUri)));
                attr.dirCount++;
            } else {
                attr.fileCount++;
                attr.totalLength += f.size;
            }
            listener.onProgress(attr);
        }

        // The same params map is passed to every queryChildren call in the walk.
        Map<String, String> params = new HashMap<String, String>();
        params.put("include_hide", Boolean.TRUE.toString());
        while (!queue.isEmpty()) {
            // In this phase cancellation is checked once per queued directory, not per child, so a
            // large directory is listed in full before the next check.
            if (signal.isCanceled())
                return null;
            final DocumentFile file = queue.poll();
            // The queue is non-empty here, so poll returns an element.
            Objects.requireNonNull(file);
            final List<DocumentFile> result = file.queryChildren(params);
            for (DocumentFile f : result) {
                if (f.isDirectory()) {
                    queue.add(f);
                    ++attr.dirCount;
                } else {
                    attr.totalLength += f.length();
                    ++attr.fileCount;
                }
                // The listener runs on the calling thread after each entry and gets the same
                // mutable FilesAttr each time, so it sees values that keep changing.
                listener.onProgress(attr);
            }
        }
        System.currentTimeMillis();

        return attr;
    }

    /**
     * Mutable running totals shared between computeFilesAttr and its listener; totalLength is a
     * long, so byte sums beyond the int range still fit.
     */
    public static final class FilesAttr {
        public int dirCount;
        public int fileCount;
        public long totalLength;

        @Override
        public String toString() {
            return "FilesAttr{" +
                    "dirCount=" + dirCount +
                    ", fileCount=" + fileCount +
                    ", totalLength=" + totalLength +
                    '}';
        }
    }

    /**
     * Called synchronously on every counted entry, so slow work here slows down the walk.
     */
    public interface ProgressListener {
        void onProgress(FilesAttr attr);
    }

    // remove the last extension name
    public static String removeLastExtension(String filename) {
        // Drops only the part after the last dot: "a.tar.gz" gives "a.tar" and ".bashrc" gives "".
        // A null argument throws.
        if (!filename.contains("."))
            return filename;
        int index = filename.lastIndexOf('.');
        if (index != -1) {
            return filename.substring(0, index);
        }
        return "";
    }

    public static String getMimeType(File f) {
        // Directories get the document-directory type without looking at their name.
        if (f.isDirectory())
            return DocumentsContract.Document.MIME_TYPE_DIR;
        return getMimeTypeFromName(f.getName());
    }

    public static String getMimeTypeFromName(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return "application/octet-stream";
        final int lastIndexOf = fileName.lastIndexOf('.');
        String type = "application/octet-stream";
        // The condition lastIndexOf > 0 means names without a dot and names like ".nomedia" get
        // "application/octet-stream".
        if (lastIndexOf > 0) {
            // The extension is lower-cased first, so "Photo.JPG" is looked up as "jpg". MimeTypes
            // is consulted only when MimeTypeMap knows no type.
            String extension = fileName.substring(lastIndexOf + 1).toLowerCase();
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                type = MimeTypes.getMimeType(extension);
            }
            if (type == null) {
                type = "application/octet-stream";
            }
        }
        return type;
    }

    public static boolean isValidNameChar(char c) {
        // Rejects control chars 0 to 31 and 127, plus the characters " * / : < \ | > ?; every
        // other char is accepted, including non-ASCII letters.
        switch (c) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case '"':
            case '*':
            case '/':
            case ':':
            case '<':
            case '\\':
            case '|':
            case '\u007f':
            case '>':
            case '?':
                return false;
            default:
                return true;
        }
    }

    public static boolean copyFile(Context context, DocumentFile source, DocumentFile target) throws IOException {
        // Every call, for a file or a directory, adds one to state.currentCount and publishes the
        // state before any work, so recursion and retries each add to the count.
        CopyMoveTask task = CopyMoveTask.CURRENT_TASK.get();
        if (task == null)
            throw new NullPointerException("move/cut and copy operation must use MoveTask.");
        TaskProgressInfo state = task.state;
        state.currentCount++;
        task.publishProgress(state);
        // The target must be an existing directory; any other target returns false without
        // copying.
        if (target.isDirectory()) {
            if (source.isFile()) {
                // copy
                return copyDocument(context, source, target, task, state, null);
            } else if (source.isDirectory()) {
                String name = source.getName();
                if (TextUtils.isEmpty(name))
                    return false;
                DocumentFile dir = target.createDirectory(name);
                boolean isFileScheme = "file".equals(target.getUri().getScheme());
                int index = 1;
                // Creation is retried only on file-scheme targets, with the names "(1)", "(2)" and
                // so on instead of the source name, until one that is free also fails.
                while (dir == null && isFileScheme) {
                    String tried = "(" + index + ")";
                    dir = target.createDirectory(tried);
                    if (dir == null && !new File(target.getUri().getPath(), tried).exists())
                        break;
                    index++;
                }
                if (dir == null)
                    return false;
                // Guards against a createDirectory call that returned a document which is not
                // actually present.
                if (!dir.exists())
                    return false;
                // Children are copied into the new directory by recursive calls that share the
                // same task and progress state.
                for (DocumentFile child : source.listFiles()) {
                    // each file child gets up to three attempts
                    boolean copied = false;
                    // A child that still fails (a file after three attempts, 500 ms apart) stops the
                    // directory copy and returns false. Children already copied stay in place.
                    for (int attempt = 0; attempt < 3; attempt++) {
                        copied = copyFile(context, child, dir);
                        // Directory children and cancelled tasks get only one attempt; only file
                        // children are retried.
                        if (copied || child.isDirectory() || task.isCancelled())
                            break;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (!copied)
                        return false;
                }
            } else {
                // The source is neither a file nor a directory.
                throw new IOException("unknown file or dir for : " + source.getUri());
            }

        } else {
            return false;
        }
        return true;
    }

    private static boolean copyDocument(Context ctx,
                                        DocumentFile source, DocumentFile target, CopyMoveTask task, TaskProgressInfo state,
                                        String targetFileName) throws IOException {
        // The source must be an existing file and the task must not be cancelled, or false is
        // returned before anything is created.
        if (!source.exists()) {
            Log.v("FileUtils", "copyDocument: failed! file not exist, source = " + source.getUri());
            return false;
        }
        if (source.isDirectory()) {
            Log.v("FileUtils", "copyDocument: failed! source is directory, source = " + source.getUri());
            return false;
        }
        if (task.isCancelled())
            return false;
        // A missing target is recreated as a directory with the same name under its parent;
        // without a name or a parent the copy fails.
        if (!target.exists()) {
            String targetFileName_ = target.getName();
            if (TextUtils.isEmpty(targetFileName_))
                return false;
            DocumentFile parent = target.getParentFile();
            if (parent == null)
                return false;
            target = parent.createDirectory(targetFileName_);
            if (target == null || !target.exists()) {
                return false;
            }
        }
        if (task.isCancelled())
            return false;

        // The source is known to be a file at this point, so the MIME type comes from its name.
        String name = source.getName();
        String mime = source.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR
                : FileUtils.getMimeTypeFromName(source.getName());
        // A non-empty targetFileName overrides the source name; copyFile always passes null.
        String path = TextUtils.isEmpty(targetFileName) ? name : targetFileName;
        if (!TextUtils.isEmpty(path) && !task.isCancelled()) {
            final DocumentFile result2 = target.createFile(mime, path);
            if (result2 != null) {
                long fileSize = source.length();
                // A zero-length source leaves the newly created empty document as the result, with
                // no progress update and no media scan.
                if (fileSize != 0) {
                    // copy mode
                    state.currentLength = source.length();
                    state.currentName = name;
                    state.currentProgress = 0;
                    task.publishProgress(state);
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        long readLength = 0;
                        long sourceLength = source.length();
                        // openTargetStream either reports the copy as done or returns an output
                        // stream in value. The CopyCallback ties it to this task.
                        OpenResult openResult = DocumentIds.openTargetStream(
                                source, sourceLength, result2.getUri(), new CopyCallback(task));
                        // a done result needs no stream copy
                        if (!openResult.done) {
                            is = ctx.getContentResolver().openInputStream(source.getUri());
                            os = (OutputStream) openResult.value;
                            boolean copied = false;
                            // With a null stream, copied stays false, so the created document is
                            // deleted and false is returned.
                            if (os != null) {
                                copied = true;
                                final byte[] buffer = new byte[2048];
                                int length;
                                while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                                    readLength += length;
                                    // Cancellation is checked after a read and before its write,
                                    // so the last chunk read is counted in readLength but never
                                    // written.
                                    if (task.isCancelled()) {
                                        copied = false;
                                        break;
                                    }
                                    os.write(buffer, 0, length);

                                    // progress
                                    state.totalProgress += length;
                                    state.currentProgress += length;
                                    task.publishProgress(state);
                                }
                                if (copied) {
                                    // A length mismatch throws, and the catch below closes both
                                    // streams, deletes the partial target and rethrows.
                                    if (readLength != sourceLength) {
                                        throw new IOException("read failed, readLength != sourceLength");
                                    }
                                    os.flush();
                                    if (os instanceof UploadPipe) {
                                        // wait until the upload reports success (2) or failure (1)
                                        UploadPipe pipe = (UploadPipe) os;
                                        copied = false;
                                        // The status is polled every 500 ms; status 1 leaves
                                        // copied false, status 2 sets it true, and an interrupt
                                        // ends the wait with copied false.
                                        while (pipe.status != 1) {
                                            if (pipe.status == 2) {
                                                copied = true;
                                                break;
                                            }
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Both streams are closed before the result is checked, so they are
                            // released on success and on failure alike.
                            IoUtils.closeQuietly(os);
                            IoUtils.closeQuietly(is);
                            if (!copied) {
                                try {
                                    result2.delete();
                                } catch (Exception e) {
                                }
                                return false;
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            Objects.toString(source.getUri());
                            if (e instanceof IOException) {
                                throw (IOException) e;
                            }
                            throw new IOException(e);
                        } finally {
                            IoUtils.closeQuietly(os);
                            IoUtils.closeQuietly(is);
                            try {
                                result2.delete();
                            } catch (Exception e2) {
                            }
                        }
                    }
                    // Only documents from ExternalStorageProvider are media-scanned; the others,
                    // including copies that openTargetStream reported as done, return true right
                    // away.
                    if (!ExternalStorageProvider.isExternalStorageDocument(result2.getUri())) {
                        return true;
                    }
                    ExternalStorageProvider provider = ExternalStorageProvider.getInstance();
                    try {
                        File file = provider.getFileForDocId(DocumentsContract.getDocumentId(result2.getUri()), true);
                        if (file == null || !file.exists())
                            return true;
                        // The scan runs in the background with no callback, and its failures are
                        // ignored, so it cannot change the result.
                        android.media.MediaScannerConnection.scanFile(ctx, new String[]{file.getPath()}, null, null);
                    } catch (Throwable e) {
                        // the copy itself succeeded, scanning is best effort
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static String stripExtension(String name) {
        // A null name returns null; "a.b.c" gives "a.b", a name without a dot is unchanged and
        // ".x" gives "".
        if (name == null)
            return null;
        final int lastIndexOf = name.lastIndexOf('.');
        if (lastIndexOf == -1)
            return name;
        return name.substring(0, lastIndexOf);
    }

    /**
     * A {@link FilenameFilter} that rejects names starting with "." and matches the others either
     * against a Java regular expression (when the pattern starts with "^r") or by checking that the
     * lower case name contains the pattern.
     */
    public static final class NameFilter implements FilenameFilter {
        public String pattern;
        public boolean useRegex;

        public NameFilter(String p) {
            pattern = p;

            // A "^r" prefix switches to regex mode and is stripped, so "^rIMG_\d+\.jpg" becomes
            // the regex "IMG_\d+\.jpg".
            if (p.startsWith("^r")) {
                useRegex = true;
                pattern = p.substring(2);
            }
        }

        @Override
        public boolean accept(File dir, String name) {
            // The lower-cased name is used only in substring mode. The pattern itself is used as
            // given, so only its lower-case chars can match.
            final String lower = name.toLowerCase(systemLocale);
            if (name.startsWith(".")) {
                return false;
            }

            if (useRegex) {
                // Pattern.matches needs the whole original-case name to match and compiles the
                // pattern on each call; an invalid regex throws PatternSyntaxException here.
                return Pattern.matches(pattern, name);
            }

            return lower.contains(pattern);
        }
    }

}
