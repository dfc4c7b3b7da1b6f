/*
 * Implements FileSystemClient over SMB2 with smbj. Each operation uses SmbPath to split a path
 * into a share name and a backslash path inside that share, gets a DiskShare from getDiskShare,
 * and then calls the share directly. host is either a plain server name, in which case the first
 * path segment is the share, or server/share, which fixes the share for every path. getDiskShare
 * closes a dead session, reconnects, and probes the share before handing it out; it returns null
 * when it cannot, and callers turn that into false, null or an exception. Streams are built on
 * file handles kept in a static cache shared by all instances. A path with no share lists the
 * server's shares over RPC instead of a directory.
 */
package smb2;

import android.text.TextUtils;

import androidx.appcompat.widget.StringJoin;

import app.base.PathNotExistsException;
import app.filemanager.util.FilePathUtils;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mserref.NtStatus;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo1;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import net.zalneren.FileSystemClient;
import net.zalneren.RemoteFile;

import netshare.ShareEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

public final class SmbProvider implements FileSystemClient
{
    /**
     * Split on "/": exactly two parts means server/share; any other shape is treated as a plain
     * server name.
     */
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    /**
     * Null until connect succeeds, and reset to null whenever its connection is found dead.
     */
    public Session session;

    // Open file handles, keyed by share and path
    public static final HashMap<String, File> handleCache = new HashMap<>();

    public SmbProvider(int port, String host, String username, String password)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        // An empty or null password becomes "", so connect's toCharArray never sees null.
        this.password = TextUtils.isEmpty(password) ? "" : password;
    }

    /**
     * Does nothing while the session is live. Otherwise it makes up to three connection attempts
     * and authenticates on the first one that succeeds.
     */
    public final void connect() throws IOException
    {
        if (isConnected()) return;

        // The null third argument leaves the domain unset.
        AuthenticationContext auth = new AuthenticationContext(username, password.toCharArray(), null);
        SMBClient connector = new SMBClient();
        Connection treeState = null;
        IOException lastError = null;

        for (int i = 0; i < 3; i++)
        {
            try
            {
                // With host "server/share", only "server" is dialed; any other shape, such as
                // "a/b/c", is dialed exactly as given.
                String[] parts = host.split("/");
                String hostName = parts.length == 2 ? parts[0] : host;
                treeState = connector.connect(hostName, port);
                break;
            }
            catch (IOException e)
            {
                lastError = e;
            }
        }

        // treeState stays null only if all three attempts threw, in which case the last exception
        // is rethrown.
        if (treeState == null)
        {
            if (lastError != null) throw lastError;
            throw new IOException("failed connect to server.");
        }
        // Authentication runs once, outside the retry loop, so an authentication failure is not
        // retried.
        session = treeState.authenticate(auth);
    }

    /**
     * Creates an empty file or directory named fileName under srcPath.
     */
    @Override
    public final boolean createFile(String srcPath, String fileName, boolean isDirectory) throws IOException
    {
        // The share comes from host when host is server/share; otherwise it is the first segment
        // of srcPath, so "/docs/a" gives "docs".
        String path = host;
        String shareName;
        String[] hostParts = path.split("/");
        if (hostParts.length == 2)
        {
            shareName = hostParts[1];
        }
        else
        {
            shareName = FilePathUtils.stripLeadingSlash(srcPath).split("/")[0];
        }

        DiskShare share = getDiskShare(shareName);
        // An unreachable share is reported as false rather than as an exception.
        if (share == null) return false;

        String fullPath = FilePathUtils.joinPath(srcPath, fileName);
        SmbPath smbPath = new SmbPath(fullPath, host);
        String targetPath = smbPath.getPath();

        boolean success = false;

        if (isDirectory)
        {
            // An existing target yields false. FILE_CREATE also fails if the entry appears in the
            // meantime, and that error is swallowed, so it too yields false.
            if (!share.folderExists(targetPath))
            {
                try
                {
                    // create disposition 3
                    share.openDirectory(targetPath,
                            EnumSet.of(AccessMask.FILE_ADD_SUBDIRECTORY, AccessMask.FILE_ADD_FILE),
                            null,
                            SMB2ShareAccess.ALL,
                            SMB2CreateDisposition.FILE_CREATE,
                            EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE)).close();
                    success = true;
                }
                catch (SMBApiException e) { /* 忽略错误 */ }
            }
        }
        else
        {
            if (!share.fileExists(targetPath))
            {
                try
                {
                    // The new file is opened with no share access and closed at once; only its
                    // creation matters.
                    share.openFile(targetPath,
                            EnumSet.of(AccessMask.FILE_ADD_FILE),
                            EnumSet.noneOf(FileAttributes.class),
                            EnumSet.noneOf(SMB2ShareAccess.class),
                            SMB2CreateDisposition.FILE_CREATE,
                            EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)).close();
                    success = true;
                }
                catch (SMBApiException e) { /* 忽略错误 */ }
            }
        }
        return success;
    }

    @Override
    public final RemoteFile[] listFiles(String path) throws IOException
    {
        // host is passed as SmbPath's second argument, so a server/share host overrides the share
        // taken from path.
        SmbPath smbPath = new SmbPath(path, host);
        String shareName = smbPath.getShare();

        // The share name is empty at the server root; for example, path "/" with a plain host
        // gives "".
        if (TextUtils.isEmpty(shareName))
        {
            boolean connected = isConnected();
            if (!connected)
            {
                // Errors on close are ignored because the session is already unusable; dropping it
                // lets connect build a fresh one.
                if (session != null)
                {
                    try { session.close(); } catch (IOException ignored) { }
                    session = null;
                }

                connect();
                connected = isConnected();
            }

            if (!connected) throw new IOException("can't connect to server.");

            // srvsvc NetShareEnumAll over the IPC$ pipe (FSCTL_PIPE_TRANSCEIVE), level 1 for the
            // share types.
            ServerService serverService = new ServerService(SMBTransportFactories.SRVSVC.getTransport(session));
            java.util.List<NetShareInfo1> shareInfos = serverService.getShares1();
            ArrayList<ShareEntry> entries = new ArrayList<>();
            for (NetShareInfo1 info : shareInfos)
            {
                // The type is masked to its low 16 bits before mapping: 1 maps to 32, 3 maps to
                // 16, and every other value maps to 8.
                int type = info.getType() & 0xFFFF;
                int smbType = 8;
                if (type == 1) smbType = 32;
                else if (type == 3) smbType = 16;

                // Only disk shares are listed
                if (smbType == 8)
                {
                    entries.add(new ShareEntry(info.getNetName()));
                }
            }

            // A server with no matching shares is treated as a failure rather than as an empty
            // listing.
            if (entries.isEmpty()) throw new IOException("can't get shares");

            RemoteFile[] files = new RemoteFile[entries.size()];
            for (int i = 0; i < entries.size(); i++)
            {
                ShareEntry entry = entries.get(i);
                String joinedPath = FilePathUtils.joinPath(path, entry.name);
                // Each entry's path is the requested path joined with the share name.
                files[i] = new SmbFile(joinedPath, host, port, username, entry);
            }
            return files;
        }
        else
        {
            DiskShare share = getDiskShare(shareName);
            String filePath = smbPath.getPath();

            // Unlike the root case, which throws, an unreachable share gives an empty listing
            // here.
            if (share == null) return new SmbFile[0];

            try
            {
                java.util.List<FileIdBothDirectoryInformation> directoryEntries = share.list(filePath);
                ArrayList<RemoteFile> results = new ArrayList<>();

                for (int i = 0; i < directoryEntries.size(); i++)
                {
                    FileIdBothDirectoryInformation entry = directoryEntries.get(i);
                    // Skips null entries and the "." and ".." entries so that callers see only
                    // real children.
                    if (entry != null && !".".equals(entry.getFileName()) && !"..".equals(entry.getFileName()))
                    {
                        String joined = FilePathUtils.joinPath(path, entry.getFileName());
                        results.add(new SmbFile(joined, host, port, username, entry));
                    }
                }
                return results.toArray(new SmbFile[0]);
            }
            catch (SMBApiException e)
            {
                // 0xC0000034 (STATUS_OBJECT_NAME_NOT_FOUND)
                if (e.getStatusCode() == 3221225524L)
                {
                    // Other SMB errors propagate unchanged.
                    throw new PathNotExistsException();
                }
                throw e;
            }
        }
    }

    @Override
    public final boolean moveFile(String oldPath, String newPath) throws IOException
    {
        SmbPath oldSmbPath = new SmbPath(oldPath, host);
        // Only the old path's share is opened. The new path contributes only its share-relative
        // part, so the rename stays within that share.
        DiskShare share = getDiskShare(oldSmbPath.getShare());
        if (share == null) return false;

        SmbPath newSmbPath = new SmbPath(newPath, host);
        String targetPath = oldSmbPath.getPath();
        String destPath = newSmbPath.getPath();

        // This call is outside the try, so an SMBApiException for a missing source propagates
        // unwrapped.
        FileAllInformation info = share.getFileInformation(targetPath);

        // The result is false when the destination already exists or the source is gone, using the
        // folder probe for directories and the file probe for files.
        if (info.getStandardInformation().isDirectory())
        {
            if (share.folderExists(destPath))
            {
                return false;
            }
            if (!share.folderExists(targetPath))
            {
                return false;
            }
        }
        else
        {
            if (share.fileExists(destPath) || !share.fileExists(targetPath))
            {
                return false;
            }
        }

        try
        {
            // Opened with DELETE access, which a rename needs; FILE_OPEN fails if the source has
            // vanished since the checks above.
            DiskEntry openFile = share.open(targetPath,
                    EnumSet.of(AccessMask.DELETE),
                    EnumSet.noneOf(FileAttributes.class),
                    EnumSet.noneOf(SMB2ShareAccess.class),
                    SMB2CreateDisposition.FILE_OPEN,
                    EnumSet.noneOf(SMB2CreateOptions.class));

            try
            {
                openFile.rename(destPath);
            }
            catch (Throwable t)
            {
                // Closes the handle on failure while keeping the rename error as the primary
                // exception, then rethrows it.
                try { openFile.close(); } catch (Throwable ignored) { t.addSuppressed(ignored); }
                throw t;
            }
            openFile.close();
            return true;
        }
        catch (SMBApiException e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public final InputStream openInputStream(String fileName, long offset, String extra) throws IOException
    {
        // A non-empty extra becomes a parent directory: extra "dir" and fileName "a.txt" give
        // "dir/a.txt".
        String prefix = extra.isEmpty() ? "" : androidx.activity.result.StringConcat.concat(extra, "/");
        String fullPath = StringJoin.append(new StringBuilder(), prefix, fileName);
        SmbPath smbPath = new SmbPath(fullPath, host);

        DiskShare share = getDiskShare(smbPath.getShare());
        if (share == null) return null;

        String path = smbPath.getPath();
        // A missing share or file gives null rather than an exception.
        if (!share.fileExists(path)) return null;

        long fileSize;
        try
        {
            FileAllInformation info = share.getFileInformation(path);
            fileSize = info.getStandardInformation().getEndOfFile();
        }
        catch (SMBApiException e)
        {
            throw new IOException(e);
        }

        // The handle comes from the shared cache, so repeated reads of the same file reuse one
        // open handle.
        File fileHandle = openFileHandle(share, path, true);
        // The stream is limited to the bytes after offset; for example, size 1000 and offset 200
        // give a limit of 800.
        return new SmbInputStream(fileHandle, offset, fileSize - offset);
    }

    @Override
    public final RemoteFile getFile(String absolutePath, String rootPath) throws IOException
    {
        // The root ("/" or "") returns a server-level entry without any network call.
        if ("/".equals(absolutePath) || "".equals(absolutePath))
        {
            return new SmbFile(rootPath, port, username);
        }

        // Here rootPath, not host, is SmbPath's second argument.
        SmbPath smbPath = new SmbPath(absolutePath, rootPath);
        DiskShare share = getDiskShare(smbPath.getShare());
        if (share == null) return null;

        try
        {
            FileAllInformation info = share.getFileInformation(smbPath.getPath());
            return new SmbFile(absolutePath, rootPath, port, username, info);
        }
        catch (SMBApiException e)
        {
            // 0xC0000034 (STATUS_OBJECT_NAME_NOT_FOUND)
            if (e.getStatusCode() == 3221225524L)
            {
                throw new PathNotExistsException();
            }
            throw e;
        }
    }

    /**
     * Renames the entry at path to newName within its parent directory.
     */
    @Override
    public final boolean renameFile(String path, String newName) throws IOException
    {
        String parentPath = FilePathUtils.getParentPath(path);
        // A path with no parent cannot be renamed, so the result is false.
        if (parentPath == null) return false;

        String newPath = FilePathUtils.joinPath(parentPath, newName);
        // Delegates to moveFile, so the same existence checks and the same-share rule apply.
        return moveFile(path, newPath);
    }

    /**
     * Deletes the file or directory at path.
     */
    @Override
    public final boolean deleteFile(String path) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        DiskShare share = getDiskShare(smbPath.getShare());
        if (share == null) return false;

        String filePath = smbPath.getPath();
        try
        {
            FileAllInformation info = share.getFileInformation(filePath);
            if (info.getStandardInformation().isDirectory())
            {
                // The true argument makes rmdir delete the directory's contents as well.
                share.rmdir(filePath, true);
            }
            else
            {
                share.rm(filePath);
            }
            return true;
        }
        catch (SMBApiException e)
        {
            // The message names the requested path, and the SMB error is kept as the cause.
            throw new IOException(android.support.v4.media.TextHelper.concat("Failed delete smb file [", path, "]"), e);
        }
    }

    @Override
    public final OutputStream openOutputStream(String path, long offset) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        DiskShare share = getDiskShare(smbPath.getShare());
        if (share == null) return null;

        String filePath = smbPath.getPath();
        // The file must already exist, even though the handle is opened with FILE_OPEN_IF.
        if (!share.fileExists(filePath)) return null;

        File fileHandle = openFileHandle(share, filePath, false);
        // Writes start at offset and nothing truncates the file, so bytes beyond the written range
        // remain.
        return new SmbOutputStream(fileHandle, offset);
    }

    @Override
    public final boolean isDirectory(String path) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        DiskShare share = getDiskShare(smbPath.getShare());
        // Unlike most methods here, an unreachable share throws instead of returning a default.
        if (share == null) throw new IOException("can't get diskShare");

        try
        {
            FileAllInformation info = share.getFileInformation(smbPath.getPath());
            return info.getStandardInformation().isDirectory();
        }
        catch (SMBApiException e)
        {
            throw new IOException(e);
        }
    }

    public final boolean isConnected()
    {
        // session is read into a local once, so a concurrent reset to null between the check and
        // the use cannot cause an NPE.
        Session sess = session;
        return sess != null && sess.getConnection().isConnected();
    }

    /**
     * Synchronized so that only one caller at a time tears down and replaces session.
     */
    public final synchronized DiskShare getDiskShare(String shareName)
    {
        boolean connected;
        try
        {
            connected = isConnected();
            if (!connected)
            {
                if (session != null)
                {
                    try { session.close(); } catch (IOException ignored) { }
                    session = null;
                }

                connect();
                connected = isConnected();
            }
        }
        catch (IOException e)
        {
            // A connection failure is reported as null, not as an exception.
            return null;
        }

        if (!connected) return null;

        DiskShare share = (DiskShare) session.connectShare(shareName);
        boolean isClosed = share == null || !share.isConnected();

        if (share != null)
        {
            try
            {
                // A round trip to check that the share actually answers; any failure marks it as
                // closed.
                share.getShareInformation();
            }
            catch (Exception ignored)
            {
                isClosed = true;
            }
        }

        // Reconnect when the share is missing, closed or unresponsive
        if (isClosed)
        {
            try
            {
                Session sess = session;
                if (sess != null)
                {
                    try { sess.close(); } catch (IOException ignored) { }
                    session = null;
                }
                connect();
            }
            catch (IOException e)
            {
                session = null;
                return null;
            }

            if (isConnected())
            {
                // Reached only after a fresh connect; if that connect left no live session, the
                // earlier share, possibly null or stale, is returned.
                share = (DiskShare) session.connectShare(shareName);
            }
        }
        return share;
    }

    public static File openFileHandle(DiskShare share, String path, boolean isRead) throws IOException
    {
        // Locking the static map stops two callers from both opening and caching the same key.
        synchronized (handleCache)
        {
            // The key is the share path, the file path, and _r or _w, so read and write handles
            // for one file are cached separately.
            String cacheKey = share.getSmbPath() + "_" + path + (isRead ? "_r" : "_w");
            File fileHandle = handleCache.get(cacheKey);
            boolean shouldOpen = true;

            if (fileHandle != null)
            {
                try
                {
                    // Probes a cached handle with a one-byte read at offset 0; success means the
                    // handle is still usable.
                    fileHandle.read(new byte[1], 0L, 0, 1);
                    shouldOpen = false;
                }
                catch (SMBApiException e)
                {
                    // Only STATUS_FILE_CLOSED forces a reopen; any other error keeps the cached
                    // handle.
                    if (e.getStatus() == NtStatus.STATUS_FILE_CLOSED)
                    {
                        shouldOpen = true;
                    }
                    else
                    {
                        shouldOpen = false;
                    }
                }
            }

            if (shouldOpen)
            {
                try
                {
                    // create disposition 2 for reading, 4 for writing
                    fileHandle = share.openFile(path,
                            EnumSet.of(isRead ? AccessMask.GENERIC_READ : AccessMask.GENERIC_WRITE),
                            EnumSet.noneOf(FileAttributes.class),
                            EnumSet.noneOf(SMB2ShareAccess.class),
                            isRead ? SMB2CreateDisposition.FILE_OPEN : SMB2CreateDisposition.FILE_OPEN_IF,
                            EnumSet.noneOf(SMB2CreateOptions.class));
                    // Replaces any stale entry under the same key.
                    handleCache.put(cacheKey, fileHandle);
                }
                catch (SMBApiException e)
                {
                    throw new IOException(e);
                }
            }
            return fileHandle;
        }
    }

    /**
     * Splits a caller path into a share name and a share-relative path. The share field holds the
     * host string (server or server/share), not the share name itself.
     */
    public static final class SmbPath
    {
        public final String path;
        public final String share;

        public SmbPath(String path, String share)
        {
            this.path = path;
            this.share = share;
        }

        public final String getShare()
        {
            // With host "srv/docs" the result is "docs" whatever the path; with host "srv" and
            // path "/docs/a/b" it is also "docs".
            String[] parts = share.split("/");
            String pathToSplit = path;
            if (parts.length == 2)
            {
                pathToSplit = parts[1];
            }
            else
            {
                pathToSplit = FilePathUtils.stripLeadingSlash(pathToSplit);
            }
            String[] pathParts = pathToSplit.split("/");
            return pathParts[0];
        }

        public final String getPath()
        {
            String cleanedPath = FilePathUtils.stripLeadingSlash(path);
            String shareName = getShare();
            // Drop only the leading share segment
            String relativePath = cleanedPath;
            boolean shareInPath = share.split("/").length != 2;
            // A path equal to the share name, such as "docs", is the share root and maps to "".
            if (shareInPath && cleanedPath.equals(shareName))
            {
                relativePath = "";
            }
            else if (shareInPath && cleanedPath.startsWith(shareName + "/"))
            {
                // The substring keeps the leading slash, so "docs/a" gives "/a". With a
                // server/share host, nothing is stripped.
                relativePath = cleanedPath.substring(shareName.length());
            }
            // After normalizing, forward slashes become backslashes, which SMB paths use.
            String fixedSlash = FilePathUtils.normalizePath(relativePath).replace("/", "\\");
            if (fixedSlash.endsWith("\\"))
            {
                // One trailing backslash is dropped, so "a\" becomes "a".
                return fixedSlash.substring(0, fixedSlash.length() - 1);
            }
            return fixedSlash;
        }
    }
}
