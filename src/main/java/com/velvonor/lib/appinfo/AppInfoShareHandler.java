/*
 * Implements the app-info actions in two ways: finished saves and exports show a toast, and icon,
 * file and report exports open a save-document picker. Each export first stores a UriCallback that
 * carries the data to write, then launches the picker. The picker result goes to the
 * PickResultCallback built with this handler, which can reach the stored pendingCallback. shareApk
 * stands apart and sends an APK file through a chooser.
 */
package com.velvonor.lib.appinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;

import callbacks.IconCallback;
import callbacks.ReportCallback;

import appinfo.AppInfoUriProvider;

import callbacks.PickResultCallback;

import com.zenvevan.file.manager.R;

import contract.SaveDocumentContract;

import export.CopyUriCallback;
import export.FileUriCallback;

import iconexport.IconUriCallback;

public final class AppInfoShareHandler implements AppInfoActions {
    public final Context context;
    /**
     * There is a single slot, so starting a second export before the picker returns replaces the
     * first export's callback.
     */
    public UriCallback pendingCallback;
    public final ActivityResultLauncher<String> pickLauncher;

    public AppInfoShareHandler(Context context, ActivityResultCaller activity) {
        this.context = context;
        // registerForActivityResult must run before the caller reaches STARTED, so this handler
        // has to be constructed while the activity or fragment is being created.
        this.pickLauncher = activity.registerForActivityResult(new SaveDocumentContract(), new PickResultCallback(this, 20));
    }

    public interface CopyListener {
    }

    public interface UriCallback {
        void onUriPicked(Uri uri);
    }

    public static void shareApk(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");

        // This casts the global config, so AppInfoGlobals.config must already be an
        // AppInfoUriProvider, or sharing throws ClassCastException.
        Uri uri = ((AppInfoUriProvider) AppInfoGlobals.config).toUri(path);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("application/vnd.android.package-archive");
        try {
            // When no installed app can take the send intent, the catch below shows a failure
            // toast instead of letting the activity crash.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.appi_share_apk_using)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.appi_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onManifestSaved(ManifestActivity activity, String str) {
        Toast.makeText(activity, R.string.appi_save_successful, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAppInfoSaved(AppInfoActivity activity, String str) {
        Toast.makeText(activity, R.string.appi_save_successful, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void exportIcon(Drawable drawable, IconCallback info, String destinationPath) {
        // The callback is stored before the launch so that it is already in place when the picker
        // result arrives.
        this.pendingCallback = new IconUriCallback(this, drawable, info);
        try {
            // The string given here becomes SaveDocumentContract's launch input. exportFile passes
            // its mimeType, while the other exports pass their second string parameter.
            this.pickLauncher.launch(destinationPath);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, R.string.appi_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void exportFile(String src, String mimeType, ReportCallback fileInfo) {
        this.pendingCallback = new FileUriCallback(this, src, fileInfo);
        try {
            this.pickLauncher.launch(mimeType);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, R.string.appi_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onExported(AppInfoActivity context, String filePath) {
        Toast.makeText(context, R.string.appi_export_successful, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void exportReport(String src, String destinationPath, ExportProgressListener callback) {
        this.pendingCallback = new CopyUriCallback(this, src, callback, 3);
        try {
            this.pickLauncher.launch(destinationPath);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, R.string.appi_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
