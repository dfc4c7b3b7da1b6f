/*
 * Declares the callbacks the app-info screens use to report saved manifests and app info, and to
 * export icons, files and reports, where each export takes a callback or listener that receives
 * its outcome.
 */
package com.velvonor.lib.appinfo;

import android.graphics.drawable.Drawable;

import callbacks.IconCallback;
import callbacks.ReportCallback;

public interface AppInfoActions {

    void onManifestSaved(ManifestActivity activity, String destination);

    void onAppInfoSaved(AppInfoActivity activity, String destination);

    void exportIcon(Drawable drawable, IconCallback info, String mimeType);

    void exportFile(String src, String mimeType, ReportCallback fileInfo);

    void onExported(AppInfoActivity activity, String destPath);

    void exportReport(String filePath, String s, ExportProgressListener listener);
}
