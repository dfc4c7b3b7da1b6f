/*
 * Static helpers shared across screens. Byte counts flow through splitSize, which every format
 * alias calls with a 1024 step, and MIME lookups go through getMimeType. Recursive sizing and
 * deleting walk FileNode trees. The path-based delete resolves each path through the FileProvider
 * singleton and reports to a listener, all on the caller's thread.
 */
package format;

import android.graphics.Bitmap;

import app.files.MimeTypes;
import app.files2.FileNode;
import app.files2.FileProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The app's file helpers gathered under one name: sizes and dates as text, MIME types of names,
 * sizing, hashing and deleting files, and writing a bitmap.
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    /** Told the outcome of a background job that can fail. */
    public interface ResultCallback {
        void onFailed();
    }

    /** Told of each deleted path, then of the deleted and the failed paths. */
    public interface ProgressListener<T> {
        void onItem(T item);

        void onComplete(LinkedList deleted, LinkedList failed);
    }

    /** Told of each deleted path, then of the deleted and the failed paths. */
    public interface DeleteCallback<T> {
        void onProgress(T item);

        void onFinished(LinkedList deleted, LinkedList failed);
    }

    /** A size as a number and a unit, with the given step between units: {"1.5", "MB"}. */
    public static String[] splitSize(long size, long step) {
        // Negative sizes are clamped to 0, so -5 prints as "0" "B".
        double value = Math.max(size, 0);
        int unit = 0;
        // Divides until the value is below one step or the unit is PB: 1536 with step 1024 gives
        // 1.5 KB, and Long.MAX_VALUE ends as 8192.00 PB because the loop stops at the last unit.
        while (value >= step && unit < UNITS.length - 1) {
            value /= step;
            unit++;
        }
        // Bytes are whole numbers; larger units always show two decimals with a US decimal point,
        // so 1536 prints "1.50" whatever the device locale.
        String number = unit == 0 ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
        return new String[]{number, UNITS[unit]};
    }

    /** A size in bytes as text, such as "1.50 MB". */
    public static String format(long size) {
        String[] parts = splitSize(size, 1024);
        return parts[0] + " " + parts[1];
    }

    public static String formatSize(long size) {
        return format(size);
    }

    public static String formatSize(double size) {
        // The fraction is cut off, not rounded: 1023.9 formats as "1023 B".
        return format((long) size);
    }

    public static String formatBytes(long size) {
        return format(size);
    }

    public static String formatNumber(long number) {
        return String.valueOf(number);
    }

    /** A date, with the time and the year when asked, such as "2024-05-01 13:45". */
    public static String formatDate(long time, boolean withTime, boolean withYear) {
        // Without year or time the pattern shrinks to "MM-dd"; a fresh SimpleDateFormat per call
        // means no instance is shared between threads.
        String pattern = (withYear ? "yyyy-MM-dd" : "MM-dd") + (withTime ? " HH:mm" : "");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatTime(long time, boolean withTime, boolean withYear) {
        return formatDate(time, withTime, withYear);
    }

    /** The MIME type of a file name or path from its extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String name) {
        String mime = null;
        if (name != null) {
            int dot = name.lastIndexOf('.');
            // The dot must come after the last slash, so "/a.b/notes" has no extension while
            // ".bashrc" yields "bashrc".
            if (dot >= 0 && dot > name.lastIndexOf('/')) {
                mime = MimeTypes.getMimeType(name.substring(dot + 1));
            }
        }
        // An unknown extension, no extension and a null name all fall back to the generic binary
        // type.
        return mime == null ? "application/octet-stream" : mime;
    }

    public static String getFileType(String path) {
        return getMimeType(path);
    }

    /** The key a path is counted under in the storage overview: its MIME type. */
    public static String categoryKey(String path) {
        return getMimeType(path);
    }

    /** The bytes of a file, or of everything below a directory. */
    public static long sizeOf(FileNode file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        List<FileNode> children = file.listFiles();
        if (children != null) {
            for (FileNode child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /** Deletes a file, or a directory with everything below it (only its contents when keepSelf). */
    public static boolean deleteFile(FileNode file, boolean keepSelf) {
        // A node that does not exist reports false, so the path-based delete lists it as failed.
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = true;
        if (file.isDirectory()) {
            List<FileNode> children = file.listFiles();
            if (children != null) {
                for (FileNode child : children) {
                    // Children go first so the directory is empty when its own delete is tried; &=
                    // keeps walking after a failure, so as much as possible is removed.
                    deleted &= deleteFile(child, false);
                }
            }
        }
        // file.delete() runs before && checks the children's result, so the folder is still tried
        // after a child failed. With keepSelf only the children's result counts, and a plain file
        // is left untouched with true.
        return keepSelf ? deleted : file.delete() && deleted;
    }

    /** Deletes each path, reporting every deleted one, then both lists. */
    public static void delete(Collection<String> paths, ProgressListener<String> listener) {
        LinkedList<String> deleted = new LinkedList<>();
        LinkedList<String> failed = new LinkedList<>();
        for (String path : paths) {
            // Each path is resolved and deleted in turn; onItem fires only for successes, while
            // failures appear only in the final list.
            if (deleteFile(FileProvider.ProviderHolder.instance.fromPath(path), false)) {
                deleted.add(path);
                listener.onItem(path);
            } else {
                failed.add(path);
            }
        }
        // Called once after every path, even when paths is empty, in which case both lists are
        // empty.
        listener.onComplete(deleted, failed);
    }

    public static void delete(Collection<String> paths, DeleteCallback<String> callback) {
        // Adapts DeleteCallback to ProgressListener so both callback styles share one loop.
        delete(paths, new ProgressListener<String>() {
            @Override
            public void onItem(String item) {
                callback.onProgress(item);
            }

            @Override
            public void onComplete(LinkedList deleted, LinkedList failed) {
                callback.onFinished(deleted, failed);
            }
        });
    }

    /** The hex digest of a stream, which is closed afterwards; null when it can't be read. */
    public static String computeHash(InputStream stream, String algorithm, byte[] buffer, Object unused) {
        // Try-with-resources closes the caller's stream on success and on failure alike.
        try (InputStream in = stream) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            int read;
            // buffer must hold at least one byte, since a zero-length read returns 0 and never -1,
            // so the loop would not end.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, with -1 printed as "ff", so SHA-256
                // yields 64 characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG and closes the stream; false when that fails. */
    public static boolean writeBitmap(Bitmap bitmap, OutputStream out) {
        try (OutputStream stream = out) {
            // PNG is lossless, so the encoder ignores the quality of 100.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            return false;
        }
    }
}
