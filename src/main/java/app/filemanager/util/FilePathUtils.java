/*
 * Plain string helpers for slash-separated paths, plus URI resolution that turns content URIs into
 * file URIs where the backing file can be found. The path helpers only add or strip single slashes
 * and never touch the file system. getDataPath and resolveUri query the content resolver. The two
 * static fields capture the external storage directory and its parent when the class loads.
 */
package app.filemanager.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.zenvevan.file.manager.FileApp;

import java.io.File;

import model.DocumentInfo;
import external.ExternalAppUtils;

public final class FilePathUtils {
  public static final File externalStorageDir = Environment.getExternalStorageDirectory();
  public static final String externalStorageParent = externalStorageDir.getParent();

  /**
   * Joins with exactly one slash at the seam, so joinPath("/a", "/b") and joinPath("/a/", "b")
   * both give "/a/b".
   */
  public static String joinPath(String base, String child) {
    if (!base.endsWith("/")) {
      base = base + "/";
    }
    if (child.startsWith("/")) {
      child = child.substring(1);
    }
    return base + child;
  }

  public static String ensureTrailingSlash(String path) {
    return path == null ? null : (path.endsWith("/") ? path : path + "/");
  }

  public static String getExtension(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return "";
    }

    int i = fileName.lastIndexOf(".");
    // Requiring i > 0 means a name that starts with its only dot, such as ".nomedia", has no
    // extension. "Photo.JPG" gives "jpg".
    return i > 0 ? fileName.substring(i + 1).toLowerCase() : "";
  }

  public static String getFileName(String path) {
    if (TextUtils.isEmpty(path)) {
      return "";
    }

    // One trailing slash is dropped first, so "/a/b/" yields "b" rather than an empty name.
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }

    int i = path.lastIndexOf("/");
    return i < 0 ? path : path.substring(i + 1);
  }

  public static Pair<String, String> splitNameAndExtension(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return new Pair<>("", "");
    }

    String ext = getExtension(fileName);

    // The dot is counted only when an extension exists. For "a.tar.gz" the extension is "gz", so
    // len becomes 3 and the name is "a.tar". For "readme" nothing is removed.
    int len = ext.length();
    if (len > 0) {
      len++;
    }
    String name = fileName.substring(0, fileName.length() - len);
    return new Pair<>(name, ext);
  }

  public static String getParentPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }

    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    path = stripTrailingSlash(path);

    // "/a/b" gives "/a". "/a" gives an empty prefix, which becomes "/". A name with no slash, such
    // as "a", also gives "/".
    int i = path.lastIndexOf("/");
    if (i != -1) {
      String parent = path.substring(0, i);
      if (parent.length() == 0) {
        parent = "/";
      }
      return parent;
    }
    return "/";
  }

  public static String getDataPath(Uri uri) {
    String[] columns = {"_data"};
    ContentResolver resolver = FileApp.resolver();
    // Reads the _data column of the first row only. It returns null when the provider gives no
    // cursor or no rows. The cursor is closed by try-with-resources.
    try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(0);
      }
    }
    return null;
  }

  public static String[] splitPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return new String[0];
    }
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }

    // Outer slashes are trimmed first, so "/a/b/" splits to {"a", "b"} with no empty leading
    // element.
    return path.split("/");
  }

  /**
   * Non-content URIs are returned unchanged. Media URIs become file URIs through their _data
   * column. Document URIs from the platform's media, external storage and downloads providers are
   * first mapped to a more direct URI. URIs from the app's own provider authority map to the
   * document's path. When no path can be found, the original URI is returned.
   */
  public static Uri resolveUri(Uri u) {
    if (!"content".equals(u.getScheme())) {
      return u;
    }
    String authority = u.getAuthority();
    if ("media".equals(authority)) {
      String path = FilePathUtils.getDataPath(u);
      if (path != null) {
        return Uri.fromFile(new File(path));
      }
    } else if ("com.android.providers.media.documents".equals(authority)
        || "com.android.externalstorage.documents".equals(authority)
        || "com.android.providers.downloads.documents".equals(authority)) {
      Uri resolved = u;

      if ("com.android.providers.media.documents".equals(u.getAuthority())) {
        String docId = DocumentsContract.getDocumentId(u);
        String[] split = docId.split(":");
        String type = split[0];
        // The media document id has the form type:number. For example, "image:42" becomes the
        // Images collection URI with 42 appended, which then has authority "media" and is resolved
        // through _data below.
        String id = split[1];
        if ("image".equals(type)) {
          resolved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        } else if ("video".equals(type)) {
          resolved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        } else if ("audio".equals(type)) {
          resolved = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
      } else if ("com.android.externalstorage.documents".equals(u.getAuthority())) {
        // The limit of 2 keeps any colons inside the relative path. "primary:Download/a:b.txt"
        // becomes the file Download/a:b.txt under external storage. Volumes other than primary
        // stay unresolved.
        String[] split = DocumentsContract.getDocumentId(u).split(":", 2);
        String type = split[0];
        String id = split[1];
        if ("primary".equalsIgnoreCase(type)) {
          resolved = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), id));
        }
      } else if ("com.android.providers.downloads.documents".equals(u.getAuthority())) {
        String docId = DocumentsContract.getDocumentId(u);
        final String RAW = "raw:";
        if (docId != null) {
          if (docId.startsWith(RAW)) {
            // The part after "raw:" is used directly as a file path.
            String file = docId.substring(RAW.length());
            resolved = Uri.fromFile(new File(file));
          } else if (TextUtils.isDigitsOnly(docId)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
              // Numeric ids are mapped to the public downloads URI only up to SDK O. That URI's
              // authority is not "media", so it ends up returning the original URI.
              resolved = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
            }
          } else {
            String errMsg = u.toString();
            ExternalAppUtils.reportException(new RuntimeException("errMsg"));
          }
        }
      }

      // Already resolved file URIs are returned as they are. Only URIs with authority "media"
      // become file URIs through _data. Other types keep the document URI and fall through to
      // return u.
      if ("file".equals(resolved.getScheme())) {
        return resolved;
      }
      if ("media".equals(resolved.getAuthority())) {
        String path = FilePathUtils.getDataPath(resolved);
        if (path != null) {
          return Uri.fromFile(new File(path));
        }
      }
    } else if (authority != null && authority.startsWith("com.zenvevan.file.manager")) {
      // Documents of the app's own external storage provider map back to plain files
      DocumentInfo docInfo = DocumentInfo.parseUri(u);
      if (docInfo != null) {
        if (!TextUtils.isEmpty(docInfo.authority)
            && "com.zenvevan.file.manager.externalstorage.documents".equals(docInfo.authority)
            && !TextUtils.isEmpty(docInfo.path)) {
          u = Uri.fromFile(new File(docInfo.path));
        }
      }
    }
    return u;
  }

  /**
   * Both paths get a leading slash before the prefix test, so isChildPath("a/b", "/a/b/c") is
   * true. A path also counts as its own child.
   */
  public static boolean isChildPath(String parent, String child) {
    if (parent == null || child == null) {
      return false;
    }

    if (!parent.startsWith("/")) {
      parent = "/" + parent;
    }
    if (!child.startsWith("/")) {
      child = "/" + child;
    }
    return child.startsWith(parent);
  }

  public static boolean isSamePath(String a, String b) {
    if (a == null || b == null) {
      return false;
    }

    // Normalizing strips one leading and one trailing slash, so "/a/b/" and "a/b" compare equal.
    a = FilePathUtils.normalizePath(a);
    b = FilePathUtils.normalizePath(b);
    return TextUtils.equals(a, b);
  }

  public static String normalizePath(String path) {
    return stripTrailingSlash(stripLeadingSlash(path));
  }

  public static String stripLeadingSlash(String path) {
    if (path == null) {
      return null;
    }
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    return path;
  }

  public static String withLeadingSlash(String path) {
    if (path == null) {
      return null;
    }
    // "a/b/" becomes "/a/b", so the result has a single leading slash and no trailing one.
    path = stripTrailingSlash(path);
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    return path;
  }

  public static String stripTrailingSlash(String path) {
    if (path == null) {
      return null;
    }
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    return path;
  }
}
