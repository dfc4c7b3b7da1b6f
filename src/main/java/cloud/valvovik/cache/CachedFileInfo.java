/*
 * Mutable record of one cached row, filled column by column from a cache table and turned back
 * into a CloudFileObject for a given user. Its fields mirror the table columns one to one.
 */
package cloud.valvovik.cache;

import app.filemanager.util.FilePathUtils;

import java.util.Objects;

/**
 * Cache information of a CloudFileObject.
 */
public final class CachedFileInfo {
    public String fileId, userId, name, fullPath, parentFid;
    public boolean isDir, cachedChildren;
    public int childCount;
    public long length, lastModified;

    /**
     * Rebuilds the object by splitting fullPath into its parent folder and passing name
     * separately. The requireNonNull throws NullPointerException when FilePathUtils finds no
     * parent. The download URL is null because the cache table has no such column.
     */
    public CloudFileObject toCloudFileObject(CloudUser user) {
        final String parentPath = FilePathUtils.getParentPath(fullPath);
        Objects.requireNonNull(parentPath);
        return new CloudFileObject(
                user,
                parentPath,
                name,
                length,
                isDir,
                childCount,
                fileId,
                lastModified,
                null
        );
    }

    @Override
    public String toString() {
        return "CachedFileInfo{" +
                "uid='" + userId + '\'' +
                ", fid='" + fileId + '\'' +
                ", isDir=" + isDir +
                ", cachedChildren=" + cachedChildren +
                ", childCount=" + childCount +
                ", name='" + name + '\'' +
                ", fullPath='" + fullPath + '\'' +
                ", parentFid='" + parentFid + '\'' +
                ", length=" + length +
                ", lastModified=" + lastModified +
                '}';
    }
}
