package external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;

import appinfo.AppInfoUriProvider;
import helpers.UpdateComponent;
import kotlinx.coroutines.CoroutineScope;

import org.apache.commons.net.ftp.FTPReply;

import java.io.File;

/**
 * The app's shared helpers around other apps and the system that the shrinker gathered under one
 * name: opening apps, store pages and files, the clipboard, MIME type filters, logging, closing
 * resources, Base64 and coroutine scopes.
 */
public final class ExternalAppUtils {
    private static final String TAG = "FileManager";

    /** Base64 without line breaks, for headers. */
    public static final int DEFAULT = Base64.NO_WRAP;
    /** Base64 for URLs, without line breaks. */
    public static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP;

    public static final String[] MEDIA_MIME_TYPES = {"image/*", "video/*"};
    public static final String[] MEDIA_STORE_TYPES = {"image/*", "video/*", "audio/*"};
    public static final String[] VIDEO_MIMES = {"video/*"};
    public static final String[] THUMBNAIL_MIME_TYPES = {"image/*", "video/*", "audio/*",
            "application/vnd.android.package-archive", "application/pdf"};
    public static final String[] thumbnailMimeTypes = THUMBNAIL_MIME_TYPES;
    /** Types whose viewers are handed a file link rather than a content link. */
    public static final String[] FILE_URI_TYPES = {"application/vnd.android.package-archive"};

    /** The in-app update machinery, made on first use. */
    public static UpdateComponent updateComponent;

    /** True when the MIME type fits the filter; "*" parts match anything. */
    public static boolean mimeMatches(String filter, String mimeType) {
        if (filter == null || mimeType == null) {
            return false;
        }
        if (filter.equals("*/*") || filter.equalsIgnoreCase(mimeType)) {
            return true;
        }
        if (filter.endsWith("/*")) {
            return mimeType.regionMatches(true, 0, filter, 0, filter.length() - 1);
        }
        return false;
    }

    /** True when the MIME type fits one of the filters. */
    public static boolean mimeMatches(String mimeType, String[] filters) {
        if (filters == null) {
            return false;
        }
        for (String filter : filters) {
            if (mimeMatches(filter, mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean mimeMatchesAny(String mimeType, String[] filters) {
        return mimeMatches(mimeType, filters);
    }

    public static boolean matchesMimeType(String filter, String mimeType) {
        return mimeMatches(filter, mimeType);
    }

    public static boolean matchesMimeType(String mimeType, String[] filters) {
        return mimeMatches(mimeType, filters);
    }

    /** An FTP reply code of the 2xx kind. */
    public static boolean isPositiveCompletion(int replyCode) {
        return FTPReply.isPositiveCompletion(replyCode);
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void logException(Throwable error) {
        logError(error);
    }

    public static void reportError(Throwable error) {
        logError(error);
    }

    public static void reportException(Throwable error) {
        logError(error);
    }

    public static void addSuppressed(Throwable cause, Throwable suppressed) {
        if (cause != suppressed) {
            cause.addSuppressed(suppressed);
        }
    }

    /** Closes anything closeable and ignores a failure; null is allowed. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing left to do with it
            }
        }
    }

    public static void closeAll(AutoCloseable... closeables) {
        for (AutoCloseable closeable : closeables) {
            closeQuietly(closeable);
        }
    }

    public static CoroutineScope getViewModelScope(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }

    public static CoroutineScope getLifecycleScope(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static void copyToClipboard(Context context, String text) {
        copyToClipboard(context, "", text, true);
    }

    /** Puts the text on the clipboard under the label and says so. */
    public static void copyToClipboard(Context context, String label, String text, boolean withLabel) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, R.string.copyed_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Context context, String label, String text, boolean withLabel) {
        copyToClipboard(context, label, text, withLabel);
    }

    /** Starts an activity and reports whether anything could take the intent. */
    private static boolean start(Context context, Intent intent, boolean newTask) {
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Opens a link in another app. */
    public static void open(Context context, String link) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), false);
    }

    /** Launches an installed app. */
    public static void openApp(Context context, String packageName, boolean newTask) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || !start(context, intent, newTask)) {
            Toast.makeText(context, R.string.unable_to_open_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the system screen of an app, where its permissions are granted. */
    public static void openAppDetails(Context context, String packageName, boolean newTask) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)), newTask);
    }

    /** Opens the store page of an app, on the web when no store app is there. */
    public static void openAppMarket(Context context, String packageName, boolean newTask) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), newTask)) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), newTask);
        }
    }

    /** Shows a file or folder of the device in another app that can view it. */
    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(((AppInfoUriProvider) AppInfoGlobals.config).toUri(path), file.isDirectory() ? "resource/folder" : "*/*");
        if (!start(activity, intent, false)) {
            Toast.makeText(activity, R.string.toast_no_application, Toast.LENGTH_SHORT).show();
        }
    }
}
