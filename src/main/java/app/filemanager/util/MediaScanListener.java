package app.filemanager.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

/**
 * Receives media scanner completion callbacks. The scanned path and URI are not acted on.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

  @Override
  public final void onScanCompleted(String path, Uri it) {
    Objects.toString(it);
  }
}
