/*
 * Supplies the default download folder path, resolved once when the class is first loaded, from
 * the shared external Downloads directory.
 */
package app.downloader.settings;

import android.os.Environment;

/**
 * Defaults of the downloader: new downloads go to the public Downloads folder.
 */
public final class DownloaderDefaults {
    public static final String DEFAULT_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
}
