package app.filemanager.util;

import android.os.Environment;

import androidx.fragment.app.s0_2;

import java.io.File;

/**
 * Computes fixed storage paths once at class load. A trailing slash on the external storage path
 * is removed first. For "/storage/emulated/0", downloadDir is "/storage/emulated/0/Download", and
 * the backup, received and export folders sit in a named subfolder of Download.
 */
public final class StoragePaths {
  public static final String rootPath;
  public static final String downloadDir;
  public static final String appBackupDir;
  public static final String receivedDir;
  public static final String exportDir;

  static {
    String path = Environment.getExternalStorageDirectory().getPath();
    rootPath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    downloadDir = new File(rootPath, "Download").getAbsolutePath();
    String parent = new File(rootPath, "Download/EZ File Manager").getAbsolutePath();
    appBackupDir = new File(parent, "App Backup").getAbsolutePath();
    receivedDir = new File(parent, "Received").getAbsolutePath();
    exportDir = new File(parent, "Export").getAbsolutePath();
    s0_2.isTelevision();
  }
}
