/*
 * Immutable description of one cloud entry as exposed through FileObject: the owning user, its
 * full path, name, size, timestamp, child count and provider file id. FileCacheDb writes these
 * fields back as table columns, and CachedFileInfo rebuilds such objects from rows.
 */
package cloud.valvovik.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vfs.FileObject;
import app.filemanager.util.FilePathUtils;

/**
 * Represent a file object on cloud.
 */
public final class CloudFileObject implements FileObject {
    public final int mChildCount;
    public final String mFileId, mDownloadUrl, mFullPath, mName;
    public final CloudUser mUser;
    public final boolean mIsDir;
    public final long mSize, mLastModified;

    /**
     * Joins parent and name with exactly one slash, so "/docs" and "a.txt" give "/docs/a.txt" and
     * "/" and "a.txt" give "/a.txt". The result then goes through FilePathUtils.withLeadingSlash.
     * The object stores user.copy() rather than the instance passed in.
     */
    public CloudFileObject(
            @NonNull CloudUser user,
            @NonNull String parentFolderPath,
            @NonNull String name,
            long size,
            boolean isDir,
            int childCount,
            @NonNull String fileId,
            long lastModified,
            @Nullable String downloadUrl
    ) {
        mUser = user.copy();
        mChildCount = childCount;
        String fullPath = parentFolderPath.endsWith("/")
                ? parentFolderPath + name
                : parentFolderPath + '/' + name;
        mFullPath = FilePathUtils.withLeadingSlash(fullPath);
        mName = name;
        mIsDir = isDir;
        mSize = size;
        mLastModified = lastModified;
        mFileId = fileId;
        mDownloadUrl = downloadUrl;
    }

    @Override
    public long getLastModified() {
        return mLastModified;
    }

    @Override
    public long getLength() {
        return mSize;
    }

    @Override
    public boolean isDirectory() {
        return mIsDir;
    }

    /**
     * Prints only the user's account key rather than the whole user object.
     */
    @Override
    public String toString() {
        return "CloudFileObject{" +
                "mChildCount=" + mChildCount +
                ", mFullPath='" + mFullPath + '\'' +
                ", mName='" + mName + '\'' +
                ", mUser=" + mUser.getAccountKey() +
                ", mIsDir=" + mIsDir +
                ", mSize=" + mSize +
                ", mLastModified=" + mLastModified +
                ", mFileId='" + mFileId + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                '}';
    }
}
