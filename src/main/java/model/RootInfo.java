/*
 * Describes one browsable root and answers, through many small predicates, what kind it is and
 * what the UI may do with it. Roots come from three paths that all end in finishSetup: create for
 * in-app roots with no authority, fromCursor for a provider's roots row, and the Parcelable
 * CREATOR. Kind checks combine the authority, an exact root id or an id prefix, and for network
 * roots the server flag. Identity is authority plus root id only, so two rows for the same root
 * with different titles or sizes compare equal.
 */
package model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import documents.DocumentUris;

import java.util.Objects;

/**
 * One root of an app document provider (a storage volume, a media or file category, the apps
 * list, a network connection, a cloud account, a bookmark), read from a provider's roots cursor
 * (root_id, flags, icon, title, summary, document_id, available_bytes, capacity_bytes, path), or
 * one of the in-app roots the roots cache adds itself (authority null: home, recents, clean,
 * downloader, transfer, receive, cast, web, connections). Its kind is told by authority and root
 * id, which the is* predicates read.
 */
public class RootInfo implements Parcelable {
    /**
     * The is* checks compare against these provider authorities, and finishSetup strips their
     * shared prefix and the .documents suffix to build the tag.
     */
    public static final String EXTERNAL = "com.zenvevan.file.manager.externalstorage.documents";
    public static final String MEDIA = "com.zenvevan.file.manager.media.documents";
    public static final String NON_MEDIA = "com.zenvevan.file.manager.nonmedia.documents";
    public static final String APPS = "com.zenvevan.file.manager.apps.documents";
    public static final String NETWORK = "com.zenvevan.file.manager.networkstorage.documents";
    public static final String CLOUD = "com.zenvevan.file.manager.cloudstorage.documents";
    public static final String BOOKMARK = "com.zenvevan.file.manager.bookmark.documents";
    /** Root flag of the device's own FTP server root among the network roots. */
    public static final int FLAG_SERVER = 0x800000;

    /**
     * Null marks an in-app root, and almost every predicate branches on that.
     */
    public String authority;
    public String rootId;
    public int flags;
    public int icon;
    public String title;
    public String summary;
    public String documentId;
    /**
     * -1 means unknown; fromCursor replaces it with the cursor's value.
     */
    public long availableBytes = -1;
    public long totalBytes = -1;
    public String path;
    /**
     * Not parceled, because CREATOR recomputes it through finishSetup, so it must stay derived
     * from authority and rootId alone.
     */
    public String derivedTag;

    public RootInfo() {
    }

    /** A root the app shows without a provider behind it. */
    public static RootInfo create(String rootId, String title, int icon) {
        RootInfo root = new RootInfo();
        root.rootId = rootId;
        root.title = title;
        root.icon = icon;
        // With authority left null the tag takes the form app_<rootId>, e.g. app_home.
        root.finishSetup();
        return root;
    }

    /**
     * Reads each column by name through DocumentInfo's helpers; the row carries no authority, so
     * the caller passes the one whose roots it queried.
     */
    public static RootInfo fromCursor(String authority, Cursor cursor) {
        RootInfo root = new RootInfo();
        root.authority = authority;
        root.rootId = DocumentInfo.getCursorString(cursor, "root_id");
        root.flags = DocumentInfo.getCursorInt(cursor, "flags");
        root.icon = DocumentInfo.getCursorInt(cursor, "icon");
        root.title = DocumentInfo.getCursorString(cursor, "title");
        root.summary = DocumentInfo.getCursorString(cursor, "summary");
        root.documentId = DocumentInfo.getCursorString(cursor, "document_id");
        root.availableBytes = DocumentInfo.getCursorLong(cursor, "available_bytes");
        root.totalBytes = DocumentInfo.getCursorLong(cursor, "capacity_bytes");
        root.path = DocumentInfo.getCursorString(cursor, "path");
        // Must run after authority and rootId are set, since the tag is built from both.
        root.finishSetup();
        return root;
    }

    /** Derives the tag analytics and saved orders use: the root id, prefixed for provider roots. */
    public void finishSetup() {
        // Example: EXTERNAL with root id primary loses the prefix and suffix, giving
        // externalstorage_primary; a null authority gives kind app, and a null rootId becomes the
        // text null in the tag.
        String kind = authority == null ? "app" : authority.replace("com.zenvevan.file.manager.", "")
                .replace(".documents", "");
        derivedTag = kind + "_" + rootId;
    }

    /**
     * Objects.equals lets a null authority match only a null argument, and it never throws.
     */
    private boolean is(String rootAuthority) {
        return Objects.equals(rootAuthority, authority);
    }

    /**
     * Requires a null authority, so a provider root whose id happens to be home is not taken for
     * the in-app home.
     */
    private boolean isApp(String id) {
        return authority == null && id.equals(rootId);
    }

    /**
     * A null-safe prefix test: a root without an id matches no prefix-based kind.
     */
    private boolean idStarts(String prefix) {
        return rootId != null && rootId.startsWith(prefix);
    }

    public boolean isHome() {
        return isApp("home");
    }

    public boolean isRecents() {
        return isApp("recents");
    }

    public boolean isDownloader() {
        return isApp("downloader");
    }

    public boolean isTransfer() {
        return isApp("transfer");
    }

    public boolean isReceiveFolder() {
        return isApp("receive");
    }

    public boolean isCast() {
        return isApp("cast");
    }

    public boolean isWeb() {
        return isApp("web");
    }

    public boolean isConnections() {
        return isApp("connections");
    }

    public boolean isClean() {
        return isApp("clean");
    }

    public boolean isRemoteStorage() {
        return isApp("remote_storage");
    }

    public boolean isInternal() {
        return is(EXTERNAL) && "primary".equals(rootId);
    }

    public boolean isSecondaryStorage() {
        return is(EXTERNAL) && idStarts("secondary");
    }

    public boolean isUsb() {
        return is(EXTERNAL) && idStarts("usb");
    }

    public boolean isRootedStorage() {
        return is(EXTERNAL) && "root".equals(rootId);
    }

    /** The folders of messaging apps and other special folders on the internal storage. */
    public boolean isSpecialStorage() {
        // Defined by exclusion, so any EXTERNAL id other than primary, root, or one starting with
        // secondary or usb lands here, including any new id pattern not added above.
        return is(EXTERNAL) && !isInternal() && !isSecondaryStorage() && !isUsb() && !isRootedStorage();
    }

    /**
     * Leaves out the rooted root and special folders, and isLocked builds on this.
     */
    public boolean isStorage() {
        return isInternal() || isSecondaryStorage() || isUsb();
    }

    /**
     * Prefix match, so document_root itself also passes; the archive and apk checks below behave
     * the same way for their _root ids.
     */
    public boolean isDocuments() {
        return is(NON_MEDIA) && idStarts("document_");
    }

    public boolean isDocumentsRoot() {
        return is(NON_MEDIA) && "document_root".equals(rootId);
    }

    public boolean isArchives() {
        return is(NON_MEDIA) && idStarts("archive_");
    }

    public boolean isArchiveRoot() {
        return is(NON_MEDIA) && "archive_root".equals(rootId);
    }

    public boolean isApks() {
        return is(NON_MEDIA) && idStarts("apk_");
    }

    public boolean isApkRoot() {
        return is(NON_MEDIA) && "apk_root".equals(rootId);
    }

    /**
     * Prefix match, so any id that begins with user_apps counts.
     */
    public boolean isUserApps() {
        return is(APPS) && idStarts("user_apps");
    }

    public boolean isUserAppsRoot() {
        return isUserApps();
    }

    public boolean isAppsRoot() {
        return isUserApps();
    }

    public boolean isSystemApps() {
        return is(APPS) && idStarts("system_apps");
    }

    public boolean isAppPackages() {
        return isUserApps() || isSystemApps();
    }

    public boolean isAppProcesses() {
        return is(APPS) && idStarts("process");
    }

    public boolean isNetwork() {
        return is(NETWORK);
    }

    /**
     * Every network root except the device's own server root.
     */
    public boolean isNetworkStorage() {
        return is(NETWORK) && !isServer();
    }

    public boolean isServer() {
        // A bit test on flags; roots made through create keep flags at 0 and never match.
        return is(NETWORK) && (flags & FLAG_SERVER) != 0;
    }

    public boolean isCloudStorage() {
        return is(CLOUD);
    }

    public boolean isRemote() {
        return is(NETWORK) || is(CLOUD);
    }

    /** In-app roots have no provider documents. */
    public boolean isVirtual() {
        return authority == null;
    }

    public boolean isBookmarkFolder() {
        // Bookmark roots whose id lacks the bookmark_ prefix; a null id also passes, because
        // idStarts returns false for it.
        return is(BOOKMARK) && !idStarts("bookmark_");
    }

    public boolean isListOnly() {
        return isAppPackages() || isAppProcesses();
    }

    public boolean isAnalyzable() {
        // Also needs a filesystem path from the cursor's path column, so an EXTERNAL or BOOKMARK
        // root without one is excluded.
        return path != null && (is(EXTERNAL) || is(BOOKMARK));
    }

    public boolean isCleanable() {
        return isClean() || isAppProcesses();
    }

    /** In-app roots and storage volumes can't be edited as bookmarks. */
    public boolean isLocked() {
        return authority == null || isStorage();
    }

    public boolean supportsFilter() {
        return isDocuments();
    }

    public boolean supportsUninstall() {
        return isUserApps();
    }

    public static boolean isLibraryMedia(RootInfo root) {
        return root != null && MEDIA.equals(root.authority);
    }

    public static boolean isShortcutCandidate(RootInfo root) {
        // Only media roots whose id ends in _root qualify; a null root or a null id gives false.
        return isLibraryMedia(root) && root.rootId != null && root.rootId.endsWith("_root");
    }

    public Uri getUri() {
        return authority == null ? Uri.parse("app://root/" + rootId) : DocumentUris.buildRootUri(authority, rootId);
    }

    @Override
    public boolean equals(Object other) {
        // Only authority and rootId count, matching hashCode, so a refreshed root with new sizes
        // works as the same key in hash sets and maps.
        return other instanceof RootInfo && Objects.equals(authority, ((RootInfo) other).authority)
                && Objects.equals(rootId, ((RootInfo) other).rootId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authority, rootId);
    }

    @Override
    public String toString() {
        return "Root{authority=" + authority + ", rootId=" + rootId + ", title=" + title + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        // The write order here must match the read order in createFromParcel exactly; derivedTag
        // is not written.
        dest.writeString(authority);
        dest.writeString(rootId);
        dest.writeInt(flags);
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(documentId);
        dest.writeLong(availableBytes);
        dest.writeLong(totalBytes);
        dest.writeString(path);
    }

    public static final Creator<RootInfo> CREATOR = new Creator<RootInfo>() {
        @Override
        public RootInfo createFromParcel(Parcel in) {
            RootInfo root = new RootInfo();
            root.authority = in.readString();
            root.rootId = in.readString();
            root.flags = in.readInt();
            root.icon = in.readInt();
            root.title = in.readString();
            root.summary = in.readString();
            root.documentId = in.readString();
            root.availableBytes = in.readLong();
            root.totalBytes = in.readLong();
            root.path = in.readString();
            // Restores the tag that writeToParcel does not carry.
            root.finishSetup();
            return root;
        }

        @Override
        public RootInfo[] newArray(int size) {
            return new RootInfo[size];
        }
    };
}
