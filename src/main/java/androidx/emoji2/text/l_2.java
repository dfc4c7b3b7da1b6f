/*
 * Dispatches small jobs by kind, casting target to the type each kind expects; an unknown kind
 * throws. Kind 13 runs readDetails, which reads the file on the calling thread and hands the
 * results to the main thread through ThreadHelper.runOnMain. There the fragment's views are filled
 * only if it still has a binding and is added, so a run that finishes late changes nothing.
 */
package androidx.emoji2.text;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Toast;

import analyzer.AnalyzerFragment;
import app.clean.DetailFragment;
import app.storage.permission.StoragePermissions;
import concurrent.ThreadHelper;
import iap.Callback;
import iap.SkuCallback;
import model.DocumentInfo;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;
import com.zenvevan.file.manager.picker.FileChooserActivity;

/**
 * The app's small jobs that the shrinker merged under this library name: a runnable whose kind
 * picks the job run on its target.
 */
public final class l_2 implements Runnable {
    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((SkuCallback) target).onSkuUpdate();
                break;
            case 10:
                ((Callback) target).onSuccess();
                break;
            case 13:
                readDetails((DetailFragment) target);
                break;
            case 14:
                Toast.makeText((ImageViewerActivity) target, R.string.toast_failed_delete, Toast.LENGTH_SHORT).show();
                break;
            case 16: {
                // Back from the permission screen: a granted permission is handled like the
                // permission prompt's answer.
                FileChooserActivity activity = (FileChooserActivity) target;
                if (!activity.isFinishing() && StoragePermissions.hasStoragePermission(activity)) {
                    // Request code 1234, with empty permission and result arrays, is passed
                    // straight into the activity's own handler.
                    activity.onRequestPermissionsResult(1234, new String[0], new int[0]);
                }
                break;
            }
            case 20:
                ((AnalyzerFragment) target).updateOverview();
                break;
            case 21:
                ((RepeatFileFloatingView) target).showResults();
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /** Reads the package details of an APK, or the resolution of an image or video, off the main thread. */
    private static void readDetails(DetailFragment fragment) {
        DocumentInfo doc = fragment.mDocument;
        String path = doc.path;
        // Documents without a path, documents inside archives and non-local documents are skipped,
        // since every read below opens path directly.
        if (path == null || doc.isInArchive() || !doc.isLocal()) {
            return;
        }
        // A null MIME type becomes "", so the checks below need no null test; such a file matches
        // no case, and its resolution row is hidden.
        String mime = doc.mimeType == null ? "" : doc.mimeType;
        if ("application/vnd.android.package-archive".equals(mime)) {
            PackageManager pm = FileApp.instance.getPackageManager();
            // Flags 0 reads only the basic package fields; a null result means the file could not
            // be parsed.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return;
            }
            // Pointing both source paths at the file lets loadLabel read the label from the APK
            // itself.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            CharSequence label = info.applicationInfo.loadLabel(pm);
            String installed = null;
            try {
                // NameNotFoundException means the package is not installed, so installed stays
                // null and the installed row is hidden below.
                installed = pm.getPackageInfo(info.packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
            // Copied into a final local, because the lambda cannot capture installed, which is
            // reassigned.
            String installedVersion = installed;
            ThreadHelper.runOnMain(() -> {
                if (fragment.binding == null || !fragment.isAdded()) return;
                fragment.binding.apkName.setText(label);
                fragment.binding.apkVersion.setText(info.versionName);
                fragment.binding.apkPackage.setText(info.packageName);
                fragment.binding.installedInfoLayout.setVisibility(installedVersion == null ? View.GONE : View.VISIBLE);
                fragment.binding.apkInstalledVersion.setText(installedVersion);
            });
            return;
        }
        int width = 0;
        int height = 0;
        if (mime.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size into options, without decoding pixels; an unreadable file leaves
            // outWidth and outHeight at -1, which the check below treats as unknown.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        } else if (mime.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // extractMetadata returns null for a missing key, and parseInt then throws
                // NumberFormatException, which the catch treats as no resolution.
                width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException ignored) {
                // unreadable video: no resolution
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already released
                }
            }
        }
        // Both sides must be positive, e.g. 1920 x 1080 is shown, while 0 or -1 on either side
        // gives null.
        String resolution = width > 0 && height > 0 ? width + " x " + height : null;
        ThreadHelper.runOnMain(() -> {
            if (fragment.binding == null || !fragment.isAdded()) return;
            // No resolution hides the row instead of showing empty text.
            if (resolution == null) {
                fragment.binding.resolutionLayout.setVisibility(View.GONE);
            } else {
                fragment.binding.resolutionView.setText(resolution);
            }
        });
    }
}
