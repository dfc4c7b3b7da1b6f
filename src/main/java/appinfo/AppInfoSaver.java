/*
 * Carries out the app-info export actions. It places the apk, icon and manifest folders under the
 * shared export directory, checks storage permission, and then starts a new worker thread for each
 * APK, icon or file export. After a save it shows the result dialog. ApkCopyTask and IconSaveTask
 * read their target folders from this object, so the constructor's choices decide where files
 * land. When permission is missing, each export call fails its callback at once, on the calling
 * thread, without starting a thread.
 */
package appinfo;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;
import app.dialogs2.CopyPathListener;

import export.ExportFileTask;

import callbacks.IconCallback;
import callbacks.ReportCallback;

import com.velvonor.lib.appinfo.AppInfoActions;
import com.velvonor.lib.appinfo.AppInfoActivity;
import com.velvonor.lib.appinfo.ExportProgressListener;
import com.velvonor.lib.appinfo.ManifestActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.base.BaseDialogFragment;
import app.filemanager.util.StoragePaths;
import app.storage.permission.StoragePermissions;

import java.io.File;

public final class AppInfoSaver implements AppInfoActions {
    public File apkDir;
    public File iconDir;
    public File manifestDir;

    public AppInfoSaver() {
        String exportDir;
        // All three folders are built from StoragePaths.exportDir as it reads at construction; a
        // later change to that path does not move them.
        this.apkDir = new File(exportDir = StoragePaths.exportDir, "apk");
        this.iconDir = new File(exportDir, "icon");
        this.manifestDir = new File(exportDir, "manifest");
    }

    @Override
    public final void exportReport(String sourcePath, String fileName, ExportProgressListener callback) {
        // The check runs on the calling thread, so the listener gets onCopyFailed synchronously
        // rather than from a worker.
        if (!StoragePermissions.hasStoragePermission(FileApp.appContext)) {
            callback.onCopyFailed();
            return;
        }
        ApkCopyTask task = new ApkCopyTask(this, sourcePath, callback, fileName);
        // One new thread per export; ApkCopyTask posts its results back to the main thread itself.
        new Thread(task).start();
    }

    @Override
    public final void onExported(AppInfoActivity activity, String fileName) {
        // Rebuilds the path ApkCopyTask wrote to from apkDir and the file name, so the two places
        // must build it the same way.
        String absolutePath = new File(apkDir, fileName).getAbsolutePath();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.appi_export_successful);
        String string = activity.getString(R.string.appi_has_been_exported_to, absolutePath);
        builder.setMessage(string);
        // The copy and share buttons get null listeners only so the builder creates them. Their
        // real handlers are set after show(), when getButton can return them, and a handler set
        // this way does not close the dialog on tap.
        AlertDialog dialog = builder.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.copy, null)
                .setNeutralButton(R.string.appi_share, null).show();
        BaseDialogFragment.applyDialogTheme(dialog);
        // The values -2 and -3 are DialogInterface's negative (Copy) and neutral (Share) buttons;
        // mode 0 selects the APK branch in both listeners.
        dialog.getButton(-2).setOnClickListener(new PathClickListener(activity, absolutePath, 0));
        dialog.getButton(-3).setOnClickListener(new ShareFileClickListener(activity, absolutePath, 0));
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onAppInfoSaved(AppInfoActivity activity, String filename) {
        String path = new File(this.iconDir, filename).getPath();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.appi_save_successful);
        String string = activity.getString(R.string.appi_has_been_saved_to, path);
        builder.setMessage(string);
        AlertDialog dialog = builder.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.copy, new CopyPathListener(activity, new File(path))).show();
        BaseDialogFragment.applyDialogTheme(dialog);
    }

    @Override
    public final void exportIcon(Drawable icon, IconCallback callback, String fileName) {
        if (!StoragePermissions.hasStoragePermission(FileApp.appContext)) {
            callback.onFailed();
            return;
        }
        new Thread(new IconSaveTask(this, icon, callback, fileName)).start();
    }

    @Override
    public final void onManifestSaved(ManifestActivity activity, String filename) {
        String filePath = new File(this.manifestDir, filename).getPath();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.appi_save_successful);
        String string = activity.getString(R.string.appi_has_been_saved_to, filePath);
        builder.setMessage(string);
        AlertDialog dialog = builder.setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.appi_share, null)
                .setNegativeButton(android.R.string.copy, null).show();
        BaseDialogFragment.applyDialogTheme(dialog);
        // Mode 1 makes the share listener send the file as text/xml instead of sharing it as an
        // APK.
        dialog.getButton(-2).setOnClickListener(new PathClickListener(activity, filePath, 1));
        dialog.getButton(-3).setOnClickListener(new ShareFileClickListener(activity, filePath, 1));
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void exportFile(String sourcePath, String destDir, ReportCallback callback) {
        if (!StoragePermissions.hasStoragePermission(FileApp.appContext)) {
            callback.onFailed();
            return;
        }
        new Thread(new ExportFileTask(this, sourcePath, destDir, callback, 1)).start();
    }
}
