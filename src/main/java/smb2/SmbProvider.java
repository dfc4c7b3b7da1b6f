package smb2;

import android.text.TextUtils;

import androidx.appcompat.widget.l0_2;

import app.base.PathNotExistsException;
import app.filemanager.util.FilePathUtils;

import fc.q_2;

import net.zalneren.FileSystemClient;
import net.zalneren.RemoteFile;

import netshare.ShareEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Client for one SMB server. host is either a server name or "server/share". In the second form
 * every path is relative to that one share, and the share segment is never read from the path.
 */
public final class SmbProvider implements FileSystemClient
{
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public cd.c_2 session;

    // Open file handles, keyed by share and path
    public static final HashMap<String, dd.d_2> handleCache = new HashMap<>();

    public SmbProvider(int port, String host, String username, String password)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        // A null or empty password is stored as "", so connect can always call toCharArray on it.
        this.password = TextUtils.isEmpty(password) ? "" : password;
    }

    /**
     * Does nothing while the session is live. Otherwise it makes three connection attempts and
     * authenticates on the last attempt that succeeded.
     */
    public final void connect() throws IOException
    {
        if (isConnected()) return;

        wc.a_2 auth = new wc.a_2(username, password.toCharArray());
        vc.a_2 connector = new vc.a_2();
        yc.a_2 treeState = null;
        IOException lastError = null;

        for (int i = 0; i < 3; i++)
        {
            try
            {
                // For "server/share" only the server part is dialed; any other form is dialed
                // whole.
                String[] parts = host.split("/");
                String hostName = parts.length == 2 ? parts[0] : host;
                treeState = connector.b(port, hostName);
            }
            catch (IOException e)
            {
                lastError = e;
            }
        }

        // Reached only when no attempt succeeded. The last recorded error is rethrown, or a
        // generic one if none was recorded.
        if (treeState == null)
        {
            if (lastError != null) throw lastError;
            throw new IOException("failed connect to server.");
        }
        // The session field is replaced only here, after authentication returns.
        session = treeState.I(auth);
    }

    /**
     * Creates an empty file or directory named fileName under srcPath.
     */
    @Override
    public final boolean createFile(String srcPath, String fileName, boolean isDirectory) throws IOException
    {
        // A share fixed in host wins. Otherwise the share is the first segment of srcPath, e.g.
        // "/docs/a" gives "docs".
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

        dd.c_2 share = getDiskShare(shareName);
        // An unreachable share gives false, not an exception.
        if (share == null) return false;

        String fullPath = FilePathUtils.joinPath(srcPath, fileName);
        SmbPath smbPath = new SmbPath(fullPath, host);
        String targetPath = smbPath.getPath();

        boolean success = false;

        // An entry that already exists is left alone and reports false. A create error from the
        // server also gives false.
        if (isDirectory)
        {
            if (!share.b0(targetPath, EnumSet.of(fc.b_2.FILE_DIRECTORY_FILE), dd.c_2.u))
            {
                try
                {
                    // create disposition 3
                    share.t0(targetPath,
                            EnumSet.of(zb.a_2.FILE_ADD_SUBDIRECTORY, zb.a_2.FILE_ADD_FILE),
                            fc.o_2.e,
                            3,
                            EnumSet.of(fc.b_2.FILE_DIRECTORY_FILE)).close();
                    success = true;
                }
                catch (q_2 e) { /* 忽略错误 */ }
            }
        }
        else
        {
            if (!share.d0(targetPath))
            {
                try
                {
                    share.u0(targetPath,
                            EnumSet.of(zb.a_2.FILE_ADD_FILE),
                            EnumSet.noneOf(bc.a_2.class),
                            EnumSet.noneOf(fc.o_2.class),
                            3,
                            EnumSet.of(fc.b_2.FILE_NON_DIRECTORY_FILE)).close();
                    success = true;
                }
                catch (q_2 e) { /* 忽略错误 */ }
            }
        }
        return success;
    }

    @Override
    public final RemoteFile[] listFiles(String path) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        String shareName = smbPath.getShare();

        // An empty share name means the server root, so the shares themselves are listed over an
        // RPC pipe.
        if (TextUtils.isEmpty(shareName))
        {
            // A dead session is closed and cleared before a new one is opened.
            boolean connected = isConnected();
            if (!connected)
            {
                if (session != null)
                {
                    try { session.s(); } catch (IOException ignored) { }
                    session = null;
                }

                connect();
                connected = isConnected();
            }

            if (!connected) throw new IOException("can't connect to server.");

            cd.c_2 sess = session;
            String hostAddr = host;
            wb.e_2 shareEnumRpc = new wb.e_2(hostAddr);
            wb.d_2 pipe = new wb.d_2(sess, hostAddr);

            // Bind the RPC pipe once
            if (pipe.c == 0)
            {
                synchronized (pipe)
                {
                    try
                    {
                        pipe.c = 1;

                        wb.c_2 rpcCall = new wb.a_2(pipe.b, pipe);

                        byte[] buffer = new byte[4280];
                        dk.a_2 serialStream = new dk.a_2(buffer, 0);
                        rpcCall.c = 3;
                        rpcCall.e = wb.d_2.e++;
                        rpcCall.b(serialStream);

                        int len = serialStream.e.d;
                        dd.e_2 treeHandle = pipe.d;
                        treeHandle.a.Q(treeHandle.b, new ad.a_2(0L, buffer, 0, len));

                        dd.e_2 treeHandle2 = pipe.d;
                        dd.h_2 pipeShare = treeHandle2.a;
                        int maxRead = pipeShare.f;
                        byte[] responseData = pipeShare.t(treeHandle2.b, 0L, maxRead).g;

                        rpcCall.a(new dk.a_2(responseData, 0));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // The flag goes back to 0 so the bind does not count as done, then the
                        // error propagates.
                        pipe.c = 0;
                        throw e;
                    }
                }
            }

            byte[] rpcBytes = new byte[4280];
            dk.a_2 rpcStream = new dk.a_2(rpcBytes, 0);
            shareEnumRpc.c = 3;
            shareEnumRpc.e = wb.d_2.e++;
            shareEnumRpc.b(rpcStream);

            int totalLen = rpcStream.e.d;
            // Only the first totalLen bytes of the buffer hold serialized data, so only those are
            // sent.
            byte[] rpcData = new byte[totalLen];
            System.arraycopy(rpcBytes, 0, rpcData, 0, totalLen);

            dd.e_2 treeHandle = pipe.d;
            dd.h_2 pipeShare = treeHandle.a;
            fc.e_2 fileId = treeHandle.b;
            // 1163287 = 0x11C017 (FSCTL_PIPE_TRANSCEIVE)
            byte[] responseBytes = ((gc.i_2) dd.h_2.B(
                    pipeShare.r(fileId, 1163287L, new ad.a_2(0L, rpcData, 0, totalLen)),
                    "IOCTL", fileId, dd.i_2.a, pipeShare.k)).f;

            shareEnumRpc.a(new dk.a_2(responseBytes, 0));

            // A nonzero status in the RPC reply is an error even though the transport call
            // succeeded.
            if (shareEnumRpc.f != 0) throw new IOException("rpc ret != 0");

            ck.d_2 containerArr = (ck.d_2) shareEnumRpc.i;
            int count = containerArr.b;

            wb.e_2.a_2[] shareInfos = new wb.e_2.a_2[count];
            for (int i = 0; i < containerArr.b; i++)
            {
                shareInfos[i] = new wb.e_2.a_2(containerArr.c[i]);
            }

            ArrayList<ShareEntry> entries = new ArrayList<>();
            for (ek.a_2 info : shareInfos)
            {
                // Only the low 16 bits of the type are compared. Types 1 and 3 map away from 8;
                // every other type keeps 8 and is listed.
                int type = info.b & 0xFFFF;
                int smbType = 8;
                if (type == 1) smbType = 32;
                else if (type == 3) smbType = 16;

                // Only disk shares are listed
                if (smbType == 8)
                {
                    entries.add(new ShareEntry(info.a));
                }
            }

            // A server root with no listed shares is an error, not an empty listing.
            if (entries.isEmpty()) throw new IOException("can't get shares");

            RemoteFile[] files = new RemoteFile[entries.size()];
            for (int i = 0; i < entries.size(); i++)
            {
                ShareEntry entry = entries.get(i);
                String joinedPath = FilePathUtils.joinPath(path, entry.name);
                files[i] = new SmbFile(joinedPath, host, port, username, entry);
            }
            return files;
        }
        else
        {
            dd.c_2 share = getDiskShare(shareName);
            String filePath = smbPath.getPath();

            // A missing share gives an empty listing.
            if (share == null) return new SmbFile[0];

            try
            {
                ArrayList<cc.m_2> directoryEntries = share.j0(filePath);
                ArrayList<RemoteFile> results = new ArrayList<>();

                for (int i = 0; i < directoryEntries.size(); i++)
                {
                    cc.m_2 entry = directoryEntries.get(i);
                    // Null entries and the "." and ".." entries are skipped.
                    if (entry != null && !".".equals(entry.a) && !"..".equals(entry.a))
                    {
                        String joined = FilePathUtils.joinPath(path, entry.a);
                        results.add(new SmbFile(joined, host, port, username, entry));
                    }
                }
                return results.toArray(new SmbFile[0]);
            }
            catch (q_2 e)
            {
                // 0xC0000034 (STATUS_OBJECT_NAME_NOT_FOUND)
                if (e.b == 3221225524L)
                {
                    throw new PathNotExistsException();
                }
                throw e;
            }
        }
    }

    /**
     * Moves the entry within the share of oldPath. The share of newPath is never looked up; only
     * its path part is used.
     */
    @Override
    public final boolean moveFile(String oldPath, String newPath) throws IOException
    {
        SmbPath oldSmbPath = new SmbPath(oldPath, host);
        dd.c_2 share = getDiskShare(oldSmbPath.getShare());
        if (share == null) return false;

        SmbPath newSmbPath = new SmbPath(newPath, host);
        String targetPath = oldSmbPath.getPath();
        String destPath = newSmbPath.getPath();

        // This lookup sits outside the try, so its failure propagates unwrapped.
        cc.c_2 info = share.h0(targetPath);

        // Returns false when the destination already exists or the source is missing. Directories
        // use the directory check and files the plain one.
        if (info.b.b)
        {
            if (share.b0(destPath, EnumSet.of(fc.b_2.FILE_DIRECTORY_FILE), dd.c_2.u))
            {
                return false;
            }
            if (!share.b0(targetPath, EnumSet.of(fc.b_2.FILE_DIRECTORY_FILE), dd.c_2.u))
            {
                return false;
            }
        }
        else
        {
            if (share.d0(destPath) || !share.d0(targetPath))
            {
                return false;
            }
        }

        try
        {
            dd.b_2 openFile = share.s0(targetPath,
                    EnumSet.of(zb.a_2.DELETE),
                    EnumSet.noneOf(bc.a_2.class),
                    EnumSet.noneOf(fc.o_2.class),
                    2,
                    EnumSet.noneOf(fc.b_2.class));

            // The handle is closed on every path. A close error here is attached to the original
            // error as suppressed.
            try
            {
                cc.w_2 dispInfo = new cc.w_2(destPath);
                openFile.a.x0(openFile.b, dispInfo);
            }
            catch (Throwable t)
            {
                try { openFile.close(); } catch (Throwable ignored) { t.addSuppressed(ignored); }
                throw t;
            }
            openFile.close();
            return true;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public final InputStream openInputStream(String fileName, long offset, String extra) throws IOException
    {
        // A nonempty extra is prefixed to fileName with a slash, e.g. "dir" and "a.txt" give
        // "dir/a.txt".
        String prefix = extra.isEmpty() ? "" : androidx.activity.result.e_2.o(extra, "/");
        String fullPath = l0_2.q(new StringBuilder(), prefix, fileName);
        SmbPath smbPath = new SmbPath(fullPath, host);

        dd.c_2 share = getDiskShare(smbPath.getShare());
        // A missing share or a missing file gives null rather than an exception.
        if (share == null) return null;

        String path = smbPath.getPath();
        if (!share.d0(path)) return null;

        long fileSize;
        try
        {
            cc.c_2 info = share.h0(path);
            fileSize = info.b.a;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }

        dd.d_2 fileHandle = openFileHandle(share, path, true);
        // The stream is limited to the bytes after offset, e.g. size 1000 and offset 200 allow
        // 800. When offset equals the size the limit is 0, which the stream treats as no limit.
        return new SmbInputStream(fileHandle, offset, fileSize - offset);
    }

    @Override
    public final RemoteFile getFile(String absolutePath, String rootPath) throws IOException
    {
        // The root needs no server call and is built from rootPath alone.
        if ("/".equals(absolutePath) || "".equals(absolutePath))
        {
            return new SmbFile(rootPath, port, username);
        }

        // rootPath, not host, decides the share here.
        SmbPath smbPath = new SmbPath(absolutePath, rootPath);
        dd.c_2 share = getDiskShare(smbPath.getShare());
        if (share == null) return null;

        try
        {
            cc.c_2 info = share.h0(smbPath.getPath());
            return new SmbFile(absolutePath, rootPath, port, username, info);
        }
        catch (q_2 e)
        {
            // 0xC0000034 (STATUS_OBJECT_NAME_NOT_FOUND)
            if (e.b == 3221225524L)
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
        // A path without a parent gives false.
        if (parentPath == null) return false;

        String newPath = FilePathUtils.joinPath(parentPath, newName);
        return moveFile(path, newPath);
    }

    /**
     * Deletes the file or directory at path.
     */
    @Override
    public final boolean deleteFile(String path) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        dd.c_2 share = getDiskShare(smbPath.getShare());
        if (share == null) return false;

        String filePath = smbPath.getPath();
        try
        {
            cc.c_2 info = share.h0(filePath);
            // The type is read first because directories and files take different delete calls.
            if (info.b.b)
            {
                share.w0(filePath, true);
            }
            else
            {
                share.v0(filePath);
            }
            return true;
        }
        catch (q_2 e)
        {
            // The message carries the caller's path, not the share-relative one.
            throw new IOException(android.support.v4.media.c_2.j("Failed delete smb file [", path, "]"), e);
        }
    }

    @Override
    public final OutputStream openOutputStream(String path, long offset) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        dd.c_2 share = getDiskShare(smbPath.getShare());
        if (share == null) return null;

        String filePath = smbPath.getPath();
        // Only existing files are opened; anything else gives null.
        if (!share.d0(filePath)) return null;

        dd.d_2 fileHandle = openFileHandle(share, filePath, false);
        return new SmbOutputStream(fileHandle);
    }

    @Override
    public final boolean isDirectory(String path) throws IOException
    {
        SmbPath smbPath = new SmbPath(path, host);
        dd.c_2 share = getDiskShare(smbPath.getShare());
        if (share == null) throw new IOException("can't get diskShare");

        try
        {
            cc.c_2 info = share.h0(smbPath.getPath());
            return info.b.b;
        }
        catch (q_2 e)
        {
            throw new IOException(e);
        }
    }

    public final boolean isConnected()
    {
        // The field is read once, so a concurrent reset to null can't land between the check and
        // the use.
        cd.c_2 sess = session;
        return sess != null && sess.d.l.b();
    }

    /**
     * Synchronized on the provider so concurrent callers don't reconnect at the same time.
     * Connection failures give null instead of throwing.
     */
    public final synchronized dd.c_2 getDiskShare(String shareName)
    {
        boolean connected;
        try
        {
            connected = isConnected();
            if (!connected)
            {
                if (session != null)
                {
                    try { session.s(); } catch (IOException ignored) { }
                    session = null;
                }

                connect();
                connected = isConnected();
            }
        }
        catch (IOException e)
        {
            return null;
        }

        if (!connected) return null;

        dd.c_2 share = (dd.c_2) session.l(shareName);
        boolean isClosed = share == null || share.m.get();

        if (share != null)
        {
            // This probe runs on every lookup. Any exception from it forces the same reconnect as
            // a missing share.
            try
            {
                share.i0();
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
                cd.c_2 sess = session;
                if (sess != null)
                {
                    try { sess.s(); } catch (IOException ignored) { }
                    session = null;
                }
                connect();
            }
            catch (IOException e)
            {
                // A failed reconnect leaves no session and gives null.
                session = null;
                return null;
            }

            // The share is looked up again on the new session.
            if (isConnected())
            {
                share = (dd.c_2) session.l(shareName);
            }
        }
        return share;
    }

    /**
     * Returns the cached handle for share and path while it still answers, else opens and caches a
     * new one. The cache lock keeps lookup, probe and replacement together across threads.
     */
    public static dd.d_2 openFileHandle(dd.c_2 share, String path, boolean isRead) throws IOException
    {
        synchronized (handleCache)
        {
            String cacheKey = share.a + "_" + path;
            dd.d_2 fileHandle = handleCache.get(cacheKey);
            boolean shouldOpen = true;

            if (fileHandle != null)
            {
                try
                {
                    // Reading one byte at offset 0 probes the cached handle.
                    fileHandle.l(0L, new byte[1], 0, 1);
                    shouldOpen = false;
                }
                catch (q_2 e)
                {
                    // Only a closed-file status forces a reopen; any other error status keeps the
                    // cached handle.
                    if (lc.b_2.a_2.d(e.b, ac.a_2.class, ac.a_2.STATUS_OTHER) == ac.a_2.STATUS_FILE_CLOSED)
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
                    fileHandle = share.u0(path,
                            EnumSet.of(isRead ? zb.a_2.GENERIC_READ : zb.a_2.GENERIC_WRITE),
                            EnumSet.noneOf(bc.a_2.class),
                            EnumSet.noneOf(fc.o_2.class),
                            isRead ? 2 : 4,
                            EnumSet.noneOf(fc.b_2.class));
                    // The new handle replaces any stale entry under the same key.
                    handleCache.put(cacheKey, fileHandle);
                }
                catch (q_2 e)
                {
                    throw new IOException(e);
                }
            }
            return fileHandle;
        }
    }

    public static final class SmbPath
    {
        public final String path;
        public final String share;

        public SmbPath(String path, String share)
        {
            this.path = path;
            this.share = share;
        }

        /**
         * With host "server/share" the share comes from host. Otherwise it is the first path
         * segment, and "" for the root, which listFiles treats as a request for the share list.
         */
        public final String getShare()
        {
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
            // Matching on shareName + "/" stops a share "docs" from eating the start of "docsx/a".
            // Example: "docs/a/b" gives "/a/b", and "docs" alone gives "".
            if (cleanedPath.equals(shareName))
            {
                relativePath = "";
            }
            else if (cleanedPath.startsWith(shareName + "/"))
            {
                relativePath = cleanedPath.substring(shareName.length());
            }
            // Separators become backslashes, as SMB paths use, and a trailing one is dropped.
            String fixedSlash = FilePathUtils.normalizePath(relativePath).replace("/", "\\");
            if (fixedSlash.endsWith("\\"))
            {
                return fixedSlash.substring(0, fixedSlash.length() - 1);
            }
            return fixedSlash;
        }
    }
}
