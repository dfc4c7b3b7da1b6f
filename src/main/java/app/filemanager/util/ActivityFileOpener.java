/*
 * Opens a document inside the file browser by rebuilding its DocumentInfo from the provider,
 * finding its root from the root id and authority, and showing that root in the activity. The
 * activity must be a DocumentsActivity because of the cast. If no URI can be built, the URI is
 * null, or the file is not found, it returns without showing anything and without running the
 * callback. The callback runs after a successful lookup even when no root matches.
 */
package app.filemanager.util;

import android.app.Activity;
import android.net.Uri;
import android.os.RemoteException;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;

import java.io.FileNotFoundException;

import model.DocumentInfo;
import documents.DocumentUris;
import model.RootInfo;
import docids.DocumentIds;

public final class ActivityFileOpener {


  public static void openFileFromUri(Activity activity, DocumentInfo info, Runnable runnable) {
    try {
      Uri uri;
      try {
        uri = DocumentUris.getDocumentUri(info);
      } catch (IllegalStateException ignored) {
        return;
      }
      if (uri == null) {
        return;
      }
      // The info is reloaded through the content resolver, so the document id and authority used
      // below come from the provider rather than from the caller's copy.
      info = DocumentInfo.fromUri(FileApp.resolver(), uri);
      String id = DocumentIds.getRootId(info.documentId);
      RootInfo root = FileApp.instance.rootsCache.getRoot(id, info.authority);
      if (root != null) {
        ((DocumentsActivity) activity).showRoot(root, info);
      }
      if (runnable != null) {
        runnable.run();
      }
    } catch (FileNotFoundException ignored) {
    }
  }
}
