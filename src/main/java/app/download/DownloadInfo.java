/*
 * Parcelable value object describing one download: source url, target dir, a chosen and a
 * server-reported file name, an int status, progress counters, timestamps, and a reassignable
 * storageUri and documentInfo. The mask constructor and copy build instances by choosing, bit by
 * bit, between given values and either defaults or another instance's fields. equals and hashCode
 * cover every field. For toString and the parcel, status is turned into text through
 * DownloadStatusMapper, and the parcel's writer and reader must keep one field order.
 */
package app.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import model.DocumentInfo;
import app.status.DownloadStatusMapper;

import java.util.Objects;

public final class DownloadInfo implements Parcelable {
    public final String url;
    public final String dir;
    public final String fileName;
    public final String fileNameFromResponse;
    public final int status;
    public final long downloadId;
    public final long downloadedSize;
    public final long totalSize;
    public final long bytesPerSecond;
    public final Integer downloaderImplKey;
    public final long createTime;
    public final Long finishTime;
    /**
     * Not final, and set to null by the mask constructor, so it can be assigned later; it still
     * takes part in equals and hashCode.
     */
    public Uri storageUri;
    public DocumentInfo documentInfo;
    public DownloadInfo(String url, String dir,
                        String fileName,
                        String fileNameFromResponse,
                        int status,
                        long downloadId,
                        long downloadedSize,
                        long totalSize,
                        long bytesPerSecond,
                        Integer downloaderImplKey,
                        long createTime,
                        Long finishTime, Uri storageUri,
                        DocumentInfo documentInfo) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.fileNameFromResponse = fileNameFromResponse;
        this.status = status;
        this.downloadId = downloadId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.bytesPerSecond = bytesPerSecond;
        this.downloaderImplKey = downloaderImplKey;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.storageUri = storageUri;
        this.documentInfo = documentInfo;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public DownloadInfo(String url, String dir, String fileName, String fileNameFromResponse, int status,
                 long downloadId, long downloadedSize, long totalSize, long bytesPerSecond,
                 Integer downloaderImplKey, long createTime, Long finishTime, int defaultsMask) {
        // Bits 1 and 2 change nothing here, since url and dir always come from the arguments.
        // Example: mask 0x30 gives status 1 and downloadId -1 and keeps every other value as
        // passed; storageUri and documentInfo are always null.
        this(url, dir,
                (defaultsMask & 4) != 0 ? null : fileName,
                (defaultsMask & 8) != 0 ? null : fileNameFromResponse,
                (defaultsMask & 0x10) != 0 ? 1 : status,
                (defaultsMask & 0x20) != 0 ? -1L : downloadId,
                (defaultsMask & 0x40) != 0 ? 0L : downloadedSize,
                (defaultsMask & 0x80) != 0 ? 0L : totalSize,
                (defaultsMask & 0x100) != 0 ? 0L : bytesPerSecond,
                (defaultsMask & 0x200) != 0 ? null : downloaderImplKey,
                (defaultsMask & 0x400) != 0 ? System.currentTimeMillis() : createTime,
                (defaultsMask & 0x800) != 0 ? null : finishTime,
                null, null);
    }

    // Each set bit of keepMask takes the field of downloadInfo instead of the argument.
    public static DownloadInfo copy(DownloadInfo downloadInfo,
                                    String fileNameFromResponse,
                                    int status,
                                    long downloadId,
                                    long downloadedSize,
                                    long totalSize,
                                    long bytesPerSecond,
                                    Integer downloaderImplKey,
                                    Long finishTime,
                                    int keepMask) {
        // Fields that have no argument (url, dir, fileName, createTime, storageUri and
        // documentInfo) become null or 0 when their bit is clear. Example: keepMask 0x3407 keeps
        // those six from downloadInfo and takes every other field from the arguments.
        return new DownloadInfo(
                (keepMask & 1) != 0 ? downloadInfo.url : null,
                (keepMask & 2) != 0 ? downloadInfo.dir : null,
                (keepMask & 4) != 0 ? downloadInfo.fileName : null,
                (keepMask & 8) != 0 ? downloadInfo.fileNameFromResponse : fileNameFromResponse,
                (keepMask & 0x10) != 0 ? downloadInfo.status : status,
                (keepMask & 0x20) != 0 ? downloadInfo.downloadId : downloadId,
                (keepMask & 0x40) != 0 ? downloadInfo.downloadedSize : downloadedSize,
                (keepMask & 0x80) != 0 ? downloadInfo.totalSize : totalSize,
                (keepMask & 0x100) != 0 ? downloadInfo.bytesPerSecond : bytesPerSecond,
                (keepMask & 0x200) != 0 ? downloadInfo.downloaderImplKey : downloaderImplKey,
                (keepMask & 0x400) != 0 ? downloadInfo.createTime : 0L,
                (keepMask & 0x800) != 0 ? downloadInfo.finishTime : finishTime,
                (keepMask & 0x1000) != 0 ? downloadInfo.storageUri : null,
                (keepMask & 0x2000) != 0 ? downloadInfo.documentInfo : null);
    }

    /**
     * Appends the lfe-mark-unique-id query parameter holding downloadId, so two downloads of the
     * same url yield different strings; for id 7 the url gains lfe-mark-unique-id=7 after any
     * existing query.
     */
    public String getUniqueUrl() {
        final Uri uri = Uri.parse(url);
        if (uri != null) {
            return uri.buildUpon()
                    .appendQueryParameter("lfe-mark-unique-id", String.valueOf(downloadId))
                    .toString();
        } else {
            return url;
        }
    }

    public String getFilePath() {
        // fileName wins when it is non-empty; otherwise the name reported by the response is used.
        // Example: dir d with an empty fileName and response name a.zip gives d/a.zip.
        final boolean isFileNameSpecified = fileName != null && !fileName.isEmpty();
        return isFileNameSpecified ? dir + "/" + fileName : dir + "/" + fileNameFromResponse;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadInfo)) {
            return false;
        }

        DownloadInfo that = (DownloadInfo) o;

        // Compares every field, including the reassignable storageUri and documentInfo, so two
        // instances that differ only there are unequal.
        if (!Objects.equals(url, that.url)) {
            return false;
        }
        if (!Objects.equals(dir, that.dir)) {
            return false;
        }
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) {
            return false;
        }
        if (fileNameFromResponse != null ? !fileNameFromResponse.equals(that.fileNameFromResponse) : that.fileNameFromResponse != null) {
            return false;
        }
        if (status != that.status) {
            return false;
        }
        if (downloadId != that.downloadId) {
            return false;
        }
        if (downloadedSize != that.downloadedSize) {
            return false;
        }
        if (totalSize != that.totalSize) {
            return false;
        }
        if (bytesPerSecond != that.bytesPerSecond) {
            return false;
        }
        if (downloaderImplKey != null ? !downloaderImplKey.equals(that.downloaderImplKey) : that.downloaderImplKey != null) {
            return false;
        }
        if (createTime != that.createTime) {
            return false;
        }
        if (finishTime != null ? !finishTime.equals(that.finishTime) : that.finishTime != null) {
            return false;
        }
        if (storageUri != null ? !storageUri.equals(that.storageUri) : that.storageUri != null) {
            return false;
        }
        return !(documentInfo != null ? !documentInfo.equals(that.documentInfo) : that.documentInfo != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using the usual multiplier of 31. Each
        // long folds its high and low halves by xor, so downloadId 0x100000001 contributes 0.
        // status goes through DownloadStatusMapper.hashCodeOf instead of its raw int.
        int result = url.hashCode();
        result = 31 * result + dir.hashCode();
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (fileNameFromResponse != null ? fileNameFromResponse.hashCode() : 0);
        result = 31 * result + DownloadStatusMapper.hashCodeOf(status);
        result = 31 * result + (int) (downloadId ^ (downloadId >>> 32));
        result = 31 * result + (int) (downloadedSize ^ (downloadedSize >>> 32));
        result = 31 * result + (int) (totalSize ^ (totalSize >>> 32));
        result = 31 * result + (int) (bytesPerSecond ^ (bytesPerSecond >>> 32));
        result = 31 * result + (downloaderImplKey != null ? downloaderImplKey.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (finishTime != null ? finishTime.hashCode() : 0);
        result = 31 * result + (storageUri != null ? storageUri.hashCode() : 0);
        result = 31 * result + (documentInfo != null ? documentInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows status by its mapped name rather than by the int.
        return "DownloadInfo(" +
                "url=" + url + ", " +
                "dir=" + dir + ", " +
                "fileName=" + fileName + ", " +
                "fileNameFromResponse=" + fileNameFromResponse + ", " +
                "status=" + DownloadStatusMapper.name(status) + ", " +
                "id=" + downloadId + ", " +
                "downloadedSize=" + downloadedSize + ", " +
                "totalSize=" + totalSize + ", " +
                "bytePerSecond=" + bytesPerSecond + ", " +
                "downloaderImplKey=" + downloaderImplKey + ", " +
                "createTime=" + createTime + ", " +
                "finishTime=" + finishTime + ", " +
                "storageUri=" + storageUri + ", " +
                "documentInfo=" + documentInfo + ')';
    }

    // Parcelable implementations

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order in createFromParcel, so adding or moving a field
        // means changing both methods.
        out.writeString(url);
        out.writeString(dir);
        out.writeString(fileName);
        out.writeString(fileNameFromResponse);
        // status goes into the parcel as a string. The reader turns it back with DownloadStatusMapper.valueOf, so the
        // two calls must stay inverse.
        out.writeString(DownloadStatusMapper.name(status));
        out.writeLong(downloadId);
        out.writeLong(downloadedSize);
        out.writeLong(totalSize);
        out.writeLong(bytesPerSecond);
        // Nullable values are written as a presence flag of 0 or 1, followed by the value only
        // when it is present.
        if (downloaderImplKey == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(downloaderImplKey);
        }
        out.writeLong(createTime);
        if (finishTime == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(finishTime);
        }
        out.writeParcelable(storageUri, flags);
        out.writeParcelable(documentInfo, flags);
    }

    /**
     * Creator that the Android parcel machinery uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<DownloadInfo> {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            final String url = in.readString();
            final String dir = in.readString();
            final String fileName = in.readString();
            final String fileNameFromResponse = in.readString();
            final int status = DownloadStatusMapper.valueOf(in.readString());
            final long downloadId = in.readLong();
            final long downloadedSize = in.readLong();
            final long totalSize = in.readLong();
            final long bytePerSecond = in.readLong();
            // The flag is read first, and the second readInt runs only when the flag is nonzero,
            // matching the writer.
            final Integer downloaderImplKey = in.readInt() == 0 ? null : in.readInt();
            final long createTime = in.readLong();
            final Long finishTime = in.readInt() == 0 ? null : in.readLong();
            // Both nested parcelables are loaded through this class's class loader.
            final Uri storageUri = in.readParcelable(DownloadInfo.class.getClassLoader());
            final DocumentInfo documentInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
            return new DownloadInfo(url, dir, fileName, fileNameFromResponse, status, downloadId,
                    downloadedSize, totalSize, bytePerSecond, downloaderImplKey, createTime, finishTime,
                    storageUri, documentInfo);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    }
}
