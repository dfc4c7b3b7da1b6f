/*
 * Contract each cloud provider implements: file operations, user accounts, quota, streams,
 * thumbnails, search and listing, nearly all keyed by a CloudUser and a provider path. Most
 * mutating calls report success as a boolean. FileCacheDb.moveFile looks a provider up by name
 * through CloudFileSystems and calls loadUser on it.
 */
package cloud.valvovik.cache;

import android.graphics.Point;

import thumbnail.ThumbnailResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Represent a cloud file system.
 */
public interface CloudFileSystem {
    boolean copyFile(CloudUser user, String from, String to);

    boolean moveFile(CloudUser user, String from, String to);

    boolean createFile(CloudUser user, String path, boolean isDirectory);

    boolean deleteFile(CloudUser user, String path);

    boolean renameFile(CloudUser user, String path, String name);

    String getFsName();

    /** The OAuth page that the sign-in screen opens. */
    String getAuthUrl();

    boolean renameUser(CloudUser user, String name);

    boolean exists(CloudUser user, String path);

    void logOut(CloudUser user);

    ArrayList listUsers();

    CloudUser loadUser(String accountName);

    boolean isValidPath(String path);

    CloudUser findUser(String accountName);

    /** Signs in with an OAuth authorization code: the stored account, or null on failure. */
    default CloudUser authorize(String code) {
        // The default passes the code straight to findUser as an account name; a provider can
        // override this with its own handling.
        return findUser(code);
    }

    long[] getQuota(CloudUser user);

    CloudFileObject getFile(CloudUser user, String path, FileSystemOptions opts);

    InputStream openInputStream(CloudUser user, String path, long offset) throws IOException;

    OutputStream openOutputStream(CloudUser user, String path, long originalLength);

    ThumbnailResult getThumbnail(CloudUser user, String path, Point s);

    ArrayList searchFiles(CloudUser user, String path, String term);

    List<CloudFileObject> listFiles(CloudUser user, String path, FileSystemOptions opts);
}
