/*
 * Holds the saver and helper that the app-info library config exposes, and turns file paths into
 * URIs for sharing.
 */
package appinfo;

import android.net.Uri;

import com.zenvevan.file.manager.FileApp;

import com.velvonor.lib.appinfo.AppInfoGlobals;

import app.support.SupportUtils;

import androidx.core.content.FileProvider;

import config.BuildFlags;

import java.io.File;

public final class AppInfoUriProvider implements AppInfoGlobals.AppInfoConfig {
    public final AppInfoSaver saver;
    public final SupportUtils helper;

    public AppInfoUriProvider() {
        this.saver = new AppInfoSaver();
        this.helper = new SupportUtils();
    }

    public final Uri toUri(String filePath) {
        File file = new File(filePath);
        // When the build flag is set, a content URI is issued through the app's FileProvider
        // authority so that other apps can read the file; otherwise a plain file URI is returned.
        if (BuildFlags.useFileProvider) {
            return FileProvider.getUriForFile(FileApp.appContext, "com.zenvevan.file.manager.FileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
