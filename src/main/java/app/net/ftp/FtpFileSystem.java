/*
 * Gives file-manager operations (list, look up, read, write, create, rename, move, delete) over
 * FTP or FTPS, using Apache Commons Net clients kept in a static pool that all instances share.
 * Operations that talk to the server get a client from acquireClient. It reuses a pooled
 * connection for the same user, host and port, or opens and logs in a new one, and changes into
 * the directory involved. The operation then sends raw FTP commands, usually trying a name
 * relative to that working directory before the absolute path. It releases the client with
 * release(false) after success and release(true) after a failure. openInputStream and
 * openOutputStream hand the client to their stream wrapper instead of releasing it on success.
 */
package app.net.ftp;

import android.text.TextUtils;

import app.base.PathNotExistsException;
import app.filemanager.util.FilePathUtils;

import external.ExternalAppUtils;

import org.apache.commons.net.SocketClient;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import net.zalneren.FileSystemClient;
import net.zalneren.RemoteFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

public abstract class FtpFileSystem implements FileSystemClient {
    /**
     * Static map from pool key to a list of PooledClient holders, shared by every instance;
     * acquireClient and returnClient both lock on it before reading or changing it.
     */
    public static final HashMap sharedClients = new HashMap<>();
    /**
     * A pooled client is reused only if its control encoding equals this value.
     */
    public String encoding;
    public String host;
    public String password;
    public int port;
    public String username;


    /**
     * Chooses the client class in acquireClient: "ftp" or "ftps". Any other value throws
     * IllegalArgumentException, which acquireClient catches, so it returns null.
     */
    public abstract String getProtocol();



    /**
     * Mutable holder that is passed to the client constructor, together with the pool key, before
     * its client field is set, so a client gets the same pair of values that returnClient takes.
     */
    public static final class PooledClient {
        public FTPClient client;

    }

    /**
     * Returns a client that is connected, logged in and moved to path, or null on any failure,
     * since every Throwable is caught. The pool lock is held for the whole call, network login
     * included, so acquisitions from all instances run one at a time.
     */
    public final FTPClient acquireClient(String path) {
        HashMap hashMap = sharedClients;
        synchronized (hashMap) {
            PooledClient pooledClient = null;
            try {
                // Clients are pooled per user, host and port.
                String poolKey = username + "_" + host + "_" + port;
                // Example: user anon on host myhost at port 21 gives the key anon_myhost_21; its
                // list is created empty on first use.
                List list = (List) hashMap.get(poolKey);
                if (list == null) {
                    list = new ArrayList<>();
                    hashMap.put(poolKey, list);
                }
                // Pooled clients are taken from the front. One is reused only if it is still
                // connected, uses the same control encoding, and the CWD to path doesn't throw;
                // otherwise it is released with true and the next one is tried.
                while (!list.isEmpty()) {
                    pooledClient = (PooledClient) list.remove(0);
                    if (pooledClient.client.isConnected()
                            && TextUtils.equals(pooledClient.client.getControlEncoding(), encoding)) {
                        try {
                            // The boolean result of the CWD isn't checked here; only an
                            // IOException rejects the client.
                            changeWorkingDirectory(pooledClient.client, path);
                            return pooledClient.client;
                        } catch (IOException ignored) {
                        }
                    }
                    ((PoolReleasable) pooledClient.client).release(true);
                }
                // Up to three fresh connections are tried. A connect IOException skips to the next
                // attempt, and after three failed attempts the method returns null.
                for (int i = 0; i < 3; i++) {
                    pooledClient = new PooledClient();
                    FTPClient ftpClient;
                    String protocol = getProtocol();
                    switch (protocol) {
                        case "ftp":
                            ftpClient = new FtpClientImpl(poolKey, pooledClient);
                            break;
                        case "ftps":
                            ftpClient = new FtpsClientImpl(poolKey, pooledClient);
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    pooledClient.client = ftpClient;
                    ftpClient.setListHiddenFiles(true);
                    // A null or empty encoding falls back to UTF-8.
                    if (TextUtils.isEmpty(encoding)) {
                        pooledClient.client.setControlEncoding("UTF-8");
                    } else {
                        pooledClient.client.setControlEncoding(encoding);
                    }
                    try {
                        SocketClient connection = pooledClient.client;
                        connection.connect(host, port);
                    } catch (IOException ignored) {
                        continue;
                    }
                    // The reply to the connect must pass isPositiveCompletion; otherwise this
                    // client is released and the loop makes its next attempt.
                    if (!ExternalAppUtils.isPositiveCompletion(pooledClient.client.getReplyCode())) {
                        ((PoolReleasable) pooledClient.client).release(true);
                    } else {
                        FTP session = pooledClient.client;
                        // Login uses raw commands. PASS follows only when USER gets a reply from
                        // 300 to 399, e.g. 331. If USER already passes isPositiveCompletion, no
                        // password is sent, and a reply such as 530 skips PASS and fails the check
                        // below.
                        session.sendCommand("USER", username);
                        int replyCode = session.getReplyCode();
                        if (!ExternalAppUtils.isPositiveCompletion(replyCode)) {
                            if (replyCode >= 300 && replyCode < 400) {
                                session.sendCommand("PASS", password);
                            }
                        }
                        // The last reply, from USER or PASS, decides the login. On success the
                        // session is set to binary transfers and local passive mode, then moves
                        // into path.
                        if (ExternalAppUtils.isPositiveCompletion(pooledClient.client.getReplyCode())) {
                            FTPClient loggedInClient = pooledClient.client;
                            loggedInClient.setFileType(FTP.BINARY_FILE_TYPE);
                            loggedInClient.enterLocalPassiveMode();
                            changeWorkingDirectory(loggedInClient, path);
                            // Waits 100 ms before handing out the client; an interruption lands in
                            // the catch below and yields null.
                            Thread.sleep(100L);
                            return pooledClient.client;
                        }
                        ((PoolReleasable) pooledClient.client).release(true);
                    }
                }
                return null;
            } catch (Throwable e) {
                if (pooledClient != null && pooledClient.client != null) {
                    ((PoolReleasable) pooledClient.client).release(true);
                }
                return null;
            }
        }
    }

    /**
     * Appends a holder to the end of its key's list, creating the list if needed. Because
     * acquireClient takes from the front, the oldest returned client is tried first. No connection
     * check happens here; acquireClient does it on reuse.
     */
    public static void returnClient(String poolKey, PooledClient pooledClient) {
        HashMap hashMap = sharedClients;
        synchronized (hashMap) {
            List list = (List) hashMap.get(poolKey);
            if (list == null) {
                list = new ArrayList();
                hashMap.put(poolKey, list);
            }
            list.add(pooledClient);
        }
    }

    /**
     * Only stores the settings; nothing connects until an operation calls acquireClient.
     */
    public FtpFileSystem(int port, String host, String username, String password, String encoding) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.encoding = encoding;
    }


    @Override
    public final FtpFile[] listFiles(String path) throws IOException {
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        FTPClient ftpClient = acquireClient(path);
        if (ftpClient == null) {
            throw new IOException("can't get client");
        }
        // CWD is sent again because acquireClient ignores the result of its own CWD; a 550 reply
        // here marks the directory as missing.
        ftpClient.sendCommand("CWD", path);
        if (ftpClient.getReplyCode() == 550) {
            ((PoolReleasable) ftpClient).release(true);
            throw new PathNotExistsException();
        }
        FtpFile[] ftpFiles;
        try {
            FTPFile[] entries = listEntries(ftpClient, path);
            // An empty array alone is a valid empty folder; only together with a 450 reply is it
            // treated as missing.
            if (entries.length == 0 && ftpClient.getReplyCode() == 450) {
                throw new PathNotExistsException();
            }
            ArrayList list = new ArrayList<>(entries.length);
            for (FTPFile entry : entries) {
                String filePath = FilePathUtils.joinPath(path, entry.getName());
                list.add(new FtpFile(filePath, host, port, username, getProtocol(), entry));
            }
            ftpFiles = (FtpFile[]) list.toArray(new FtpFile[0]);
        } catch (Throwable e) {
            ((PoolReleasable) ftpClient).release(true);
            throw e;
        }
        ((PoolReleasable) ftpClient).release(false);
        return ftpFiles;
    }

    @Override
    public final RemoteFile getFile(String path, String displayName) throws IOException {
        if ("".equals(path) || "/".equals(path)) {
            return new FtpFile(port, displayName, username, getProtocol());
        }
        String fileName = FilePathUtils.getFileName(path);
        String parentPath = FilePathUtils.getParentPath(path);
        Objects.requireNonNull(parentPath);
        try {
            for (FtpFile ftpFile : listFiles(parentPath)) {
                if (fileName.equalsIgnoreCase(ftpFile.getName())) {
                    return ftpFile;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public final InputStream openInputStream(String name, long offset, String directory) {
        FTPClient ftpClient = acquireClient(directory);
        FtpInputStream inputStream = null;
        if (ftpClient == null) {
            return null;
        }
        String joinPath = FilePathUtils.joinPath(directory, name);
        if (!joinPath.startsWith("/")) {
            joinPath = androidx.activity.result.StringConcat.concat("/", joinPath);
        }
        try {
            // The restart offset is set again before every retrieve call because the library
            // clears it once it has issued REST.
            if (offset >= 0) {
                ftpClient.setRestartOffset(offset);
            }
            ftpClient.setKeepAlive(true);
            // MODE S asks the server for stream transfer mode; its reply isn't checked.
            ftpClient.sendCommand("MODE", "S");
            // The bare name resolves against the working directory that acquireClient(directory)
            // set; if the server gives no stream, the absolute path with a leading slash is tried.
            InputStream reader = ftpClient.retrieveFileStream(name);
            if (reader == null) {
                if (offset >= 0) {
                    ftpClient.setRestartOffset(offset);
                }
                reader = ftpClient.retrieveFileStream(joinPath);
            }
            if (reader != null) {
                inputStream = new FtpInputStream(reader, ftpClient);
            }
        } catch (IOException ignored) {
        } finally {
            // Without a stream, drop the client and try once more with a fresh one.
            if (inputStream == null) {
                try {
                    ((PoolReleasable) ftpClient).release(true);
                    ftpClient = acquireClient(directory);
                    if (ftpClient != null) {
                        if (offset >= 0) {
                            ftpClient.setRestartOffset(offset);
                        }
                        InputStream reader = ftpClient.retrieveFileStream(name);
                        if (reader == null) {
                            if (offset >= 0) {
                                ftpClient.setRestartOffset(offset);
                            }
                            reader = ftpClient.retrieveFileStream(joinPath);
                        }
                        if (reader != null) {
                            inputStream = new FtpInputStream(reader, ftpClient);
                        }
                    }
                } catch (Throwable ignored) {
                }
                // When the retry also yields no stream, its client is released as well and null is
                // returned.
                if (inputStream == null && ftpClient != null) {
                    ((PoolReleasable) ftpClient).release(true);
                }
            }
        }
        return inputStream;
    }

    @Override
    public final boolean isDirectory(String path) {
        return path.endsWith("/");
    }

    @Override
    public final boolean moveFile(String from, String to) throws IOException {
        if (!from.startsWith("/")) {
            from = androidx.activity.result.StringConcat.concat("/", from);
        }
        if (!to.startsWith("/")) {
            to = androidx.activity.result.StringConcat.concat("/", to);
        }
        FTP session = acquireClient(FilePathUtils.getParentPath(from));
        if (session == null) {
            return false;
        }
        boolean renamed;
        try {
            int replyCode = session.sendCommand("RNFR", from);
            renamed = (replyCode >= 300 && replyCode < 400)
                    ? ExternalAppUtils.isPositiveCompletion(session.sendCommand("RNTO", to))
                    : false;
        } catch (Throwable e) {
            ((PoolReleasable) session).release(true);
            throw e;
        }
        ((PoolReleasable) session).release(false);
        return renamed;
    }

    @Override
    public final boolean deleteFile(String path) throws IOException {
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        String parentPath = FilePathUtils.getParentPath(path);
        String fileName = FilePathUtils.getFileName(path);
        FTPClient ftpClient = acquireClient(parentPath);
        if (ftpClient == null) {
            return false;
        }
        boolean deleted;
        try {
            if (isDirectory(path)) {
                // The CWD into the directory must succeed before the recursive removal starts;
                // otherwise the result is false and nothing is deleted.
                deleted = changeWorkingDirectory(ftpClient, path) && removeDirectoryTree(ftpClient, path);
            } else {
                // DELE is tried first with the bare name against the parent working directory,
                // then with the absolute path.
                boolean deletedByName = ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("DELE", fileName));
                deleted = !deletedByName
                        ? ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("DELE", path))
                        : deletedByName;
            }
        } catch (Throwable e) {
            ((PoolReleasable) ftpClient).release(true);
            throw e;
        }
        ((PoolReleasable) ftpClient).release(false);
        return deleted;
    }

    /**
     * Depth-first delete: subdirectories are removed recursively and files by absolute path, then
     * the directory itself with RMD. The first child that can't be removed returns false at once;
     * entries already deleted stay deleted and the rest remain.
     */
    public static boolean removeDirectoryTree(FTPClient ftpClient, String path) throws IOException {
        // The path is made to start and end with a slash, e.g. docs becomes /docs/.
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        if (!path.endsWith("/")) {
            path = androidx.activity.result.StringConcat.concat(path, "/");
        }
        for (FTPFile ftpFileEntry : listEntries(ftpClient, path)) {
            String joinPath = FilePathUtils.joinPath(path, ftpFileEntry.getName());
            if (!joinPath.startsWith("/")) {
                joinPath = androidx.activity.result.StringConcat.concat("/", joinPath);
            }
            boolean isDir = ftpFileEntry.isDirectory();
            boolean removed = isDir ? removeDirectoryTree(ftpClient, joinPath) : ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("DELE", joinPath));
            // A failed file delete is retried by name after a CWD into path; directories get no
            // retry here.
            if (!removed && !isDir && changeWorkingDirectory(ftpClient,
                    path)) {
                removed = ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("DELE", ftpFileEntry.getName()));
            }
            if (!removed) {
                return false;
            }
        }
        // RMD uses the absolute path first; if that is refused, the parent is entered and RMD is
        // retried with the directory's own name. These fallbacks leave the client in a different
        // working directory for the caller.
        boolean removed = ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("RMD", path));
        if (!removed) {
            String parentPath = FilePathUtils.getParentPath(path);
            Objects.requireNonNull(parentPath);
            if (changeWorkingDirectory(ftpClient, parentPath)) {
                removed = ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("RMD", FilePathUtils.getFileName(path)));
            }
        }
        return removed;
    }

    @Override
    public final boolean renameFile(String path, String newName) throws IOException {
        String parentPath = FilePathUtils.getParentPath(path);
        Objects.requireNonNull(parentPath);
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        String joinPath = FilePathUtils.joinPath(parentPath, newName);
        if (!joinPath.startsWith("/")) {
            joinPath = androidx.activity.result.StringConcat.concat("/", joinPath);
        }
        return moveFile(path, joinPath);
    }

    @Override
    public final boolean createFile(String directory, String name, boolean asDirectory) throws IOException {
        String joinPath = FilePathUtils.joinPath(directory, name);
        if (!joinPath.startsWith("/")) {
            joinPath = androidx.activity.result.StringConcat.concat("/", joinPath);
        }
        FTP session = acquireClient(directory);
        if (session == null) {
            return false;
        }
        boolean created;
        try {
            if (asDirectory) {
                created = ExternalAppUtils.isPositiveCompletion(session.sendCommand("MKD", name));
                if (!created) {
                    created = ExternalAppUtils.isPositiveCompletion(session.sendCommand("MKD", joinPath));
                }
            } else {
                // An empty file is created by opening and closing an upload stream.
                OutputStream outputStream = openOutputStream(joinPath, 0L);
                // openOutputStream gets a second client of its own; the session acquired above is
                // still released with false afterwards.
                created = outputStream != null;
                ExternalAppUtils.closeQuietly(outputStream);
            }
        } catch (Throwable e) {
            ((PoolReleasable) session).release(true);
            throw e;
        }
        ((PoolReleasable) session).release(false);
        return created;
    }

    @Override
    public final OutputStream openOutputStream(String path, long offset) {
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        String parentPath = FilePathUtils.getParentPath(path);
        String fileName = FilePathUtils.getFileName(path);
        FTPClient ftpClient = acquireClient(parentPath);
        FtpOutputStream outputStream = null;
        if (ftpClient == null) {
            return null;
        }
        try {
            if (offset > 0) {
                ftpClient.setRestartOffset(offset);
            }
            OutputStream writer = ftpClient.storeFileStream(fileName);
            if (writer == null) {
                if (offset > 0) {
                    ftpClient.setRestartOffset(offset);
                }
                writer = ftpClient.storeFileStream(path);
            }
            if (writer != null) {
                outputStream = new FtpOutputStream(writer, ftpClient);
            }
        } catch (IOException ignored) {
        } finally {
            // Without a stream, drop the client and try once more with a fresh one.
            if (outputStream == null) {
                try {
                    ((PoolReleasable) ftpClient).release(true);
                    ftpClient = acquireClient(parentPath);
                    if (ftpClient != null) {
                        if (offset > 0) {
                            ftpClient.setRestartOffset(offset);
                        }
                        OutputStream writer = ftpClient.storeFileStream(fileName);
                        if (writer == null) {
                            if (offset > 0) {
                                ftpClient.setRestartOffset(offset);
                            }
                            writer = ftpClient.storeFileStream(path);
                        }
                        if (writer != null) {
                            outputStream = new FtpOutputStream(writer, ftpClient);
                        }
                    }
                } catch (Throwable ignored) {
                }
                if (outputStream == null && ftpClient != null) {
                    ((PoolReleasable) ftpClient).release(true);
                }
            }
        }
        return outputStream;
    }

    /**
     * Sends CWD with the path made to start and end with a slash, e.g. docs becomes /docs/, and
     * returns whether the reply passes isPositiveCompletion; network errors propagate as
     * IOException.
     */
    public static boolean changeWorkingDirectory(FTPClient ftpClient, String path) throws IOException {
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        if (!path.endsWith("/")) {
            path = androidx.activity.result.StringConcat.concat(path, "/");
        }
        return ExternalAppUtils.isPositiveCompletion(ftpClient.sendCommand("CWD", path));
    }

    /**
     * Returns the server's entries for path without null entries and the . and .. entries, so
     * removeDirectoryTree never recurses into the same directory or its parent.
     */
    public static FTPFile[] listEntries(FTPClient ftpClient, String path) throws IOException {
        if (!path.startsWith("/")) {
            path = androidx.activity.result.StringConcat.concat("/", path);
        }
        // listFiles picks the parser (config, system property or SYST), adds "-a" for hidden
        // files and reads the LIST reply with the control encoding.
        FTPFile[] lines = ftpClient.listFiles(path);
        ArrayList<FTPFile> arrayList = new ArrayList<>();
        for (FTPFile parseEntry : lines) {
            if (parseEntry != null && !".".equals(parseEntry.getName()) && !"..".equals(parseEntry.getName())) {
                arrayList.add(parseEntry);
            }
        }
        return arrayList.toArray(new FTPFile[0]);
    }
}
