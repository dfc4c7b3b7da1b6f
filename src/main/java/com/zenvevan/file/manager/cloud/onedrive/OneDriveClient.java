/*
 * Connects OneDrive accounts through Microsoft Graph and exposes them as a CloudFileSystem of
 * paths. The static accounts map is the single in-memory store of signed-in users, and the
 * connections provider is its backing copy. Every change to the map goes through saveAccounts,
 * which rewrites the provider rows and notifies the roots cache. File operations turn a path into
 * a Graph item URL with itemUrl and send it through send, which refreshes the access token first
 * via getValidUser. They report failure as null or false rather than throwing, except
 * openInputStream. Uploads hand a pipe to the caller, and a background thread drains that pipe to
 * Graph.
 */
package com.zenvevan.file.manager.cloud.onedrive;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import app.files.ContentNotifier;
import app.filemanager.util.FilePathUtils;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileSystemOptions;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import http.HttpClientHolder;
import http.PartSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thumbnail.ThumbnailResult;

import upload.UploadPipe;

/**
 * OneDrive through Microsoft Graph: OAuth sign-in with the authorization code, listing, streaming
 * download, upload (a single PUT below 4 MiB, an upload session above), create, copy, move,
 * rename, delete, quota, thumbnails and search. Accounts are rows of the connections table with
 * file_system "OneDrive".
 */
public final class OneDriveClient implements CloudFileSystem {
    public static final String FS_NAME = "OneDrive";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String REDIRECT_URL = "https://login.microsoftonline.com/common/oauth2/nativeclient";
    public static final String TOKEN_URL = "https://login.microsoftonline.com/common/oauth2/v2.0/token";
    public static final String GRAPH = "https://graph.microsoft.com/v1.0/me";
    /**
     * 4,194,304 bytes; openOutputStream uses one PUT for a declared length strictly below this
     * value and an upload session for this value or more.
     */
    public static final long SESSION_THRESHOLD = 4L * 1024 * 1024;
    /** Upload session fragments must be multiples of 320 KiB. */
    public static final int FRAGMENT = 320 * 1024 * 10;
    public static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Shared by every instance and keyed by Graph user id. All reads and writes lock on the map
     * itself, and callers only ever receive copies of its entries.
     */
    public static final HashMap<String, CloudUser> accounts = new HashMap<>();

    /** Reloads every OneDrive account from the connections provider. */
    public OneDriveClient() {
        // Each construction replaces the whole map with the provider's rows, so any in-memory
        // change not yet saved is dropped.
        synchronized (accounts) {
            accounts.clear();
            try (Cursor cursor = FileApp.getResolver().query(ExplorerProvider.getConnectionsUri(), null,
                    "file_system = ? ", new String[]{FS_NAME}, null)) {
                // The resolver may return a null cursor, which leaves the map empty.
                while (cursor != null && cursor.moveToNext()) {
                    CloudUser user = CloudUser.fromCursor(cursor);
                    accounts.put(user.userId, user);
                }
            }
        }
    }

    @Override
    public String getFsName() {
        return FS_NAME;
    }

    @Override
    public String getAuthUrl() {
        return "https://login.microsoftonline.com/common/oauth2/v2.0/authorize?client_id=" + CLIENT_ID
                + "&response_type=code&scope=" + Uri.encode("offline_access Files.ReadWrite.All User.Read")
                + "&redirect_uri=" + Uri.encode(REDIRECT_URL);
    }

    @Override
    public boolean isValidPath(String url) {
        return url != null && url.startsWith(REDIRECT_URL);
    }

    /** Exchanges the authorization code for tokens and stores the signed-in account. */
    @Override
    public CloudUser findUser(String code) {
        if (TextUtils.isEmpty(code)) return null;
        try {
            // The code is URL-encoded here; tokenRequest adds the client id and the redirect URL.
            JSONObject token = tokenRequest("grant_type=authorization_code&code=" + Uri.encode(code));
            if (token == null) return null;
            CloudUser user = new CloudUser();
            user.fileSystem = FS_NAME;
            user.accessToken = token.optString("access_token");
            user.refreshToken = token.optString("refresh_token");
            // expires_in is in seconds and is turned into an absolute time in milliseconds, e.g.
            // 3600 becomes now + 3,600,000.
            user.accessTokenExpiresIn = token.optLong("expires_in") * 1000L + System.currentTimeMillis();
            // The user has no userId yet, so requestJson sends this token directly instead of
            // looking the account up in the map, where it is not stored yet.
            JSONObject me = requestJson(user, new Request.Builder().url(GRAPH));
            if (me == null) return null;
            user.userId = me.optString("id");
            // Falls back to userPrincipalName when the profile has no display name.
            user.userName = me.optString("displayName", me.optString("userPrincipalName"));
            user.createTime = user.modifiedTime = System.currentTimeMillis();
            synchronized (accounts) {
                // Keyed by the Graph id, so signing in again with the same account replaces its
                // earlier entry instead of adding another.
                accounts.put(user.userId, user);
                saveAccounts();
            }
            // A copy is returned so the caller cannot change the stored entry.
            return user.copy();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private JSONObject tokenRequest(String grant) throws IOException, JSONException {
        // Form-encoded body shared by the code grant and the refresh grant; the caller supplies
        // the grant part already encoded.
        String body = "client_id=" + CLIENT_ID + "&redirect_uri=" + Uri.encode(REDIRECT_URL) + "&" + grant;
        Request request = new Request.Builder().url(TOKEN_URL)
                .post(RequestBody.create(body, MediaType.parse("application/x-www-form-urlencoded"))).build();
        try (Response response = HttpClientHolder.client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // A non-2xx status, a missing body or a JSON body carrying "error" all give null,
            // which callers read as a failed sign-in or refresh.
            if (!response.isSuccessful() || responseBody == null) return null;
            JSONObject json = new JSONObject(responseBody.string());
            return json.has("error") ? null : json;
        }
    }

    /** The stored account with a fresh access token, or null when it can't be refreshed. */
    public CloudUser getValidUser(CloudUser user) {
        CloudUser stored;
        synchronized (accounts) {
            stored = accounts.get(user.userId);
        }
        if (stored == null) return null;
        // The cached token is reused until its stored expiry time passes; no request is made in
        // that case.
        if (System.currentTimeMillis() < stored.accessTokenExpiresIn) return stored.copy();
        try {
            JSONObject token = tokenRequest("grant_type=refresh_token&refresh_token=" + Uri.encode(stored.refreshToken));
            if (token == null) return null;
            CloudUser fresh = stored.copy();
            fresh.accessToken = token.optString("access_token");
            // Keeps the old refresh token when the response has none.
            if (token.has("refresh_token")) fresh.refreshToken = token.optString("refresh_token");
            fresh.accessTokenExpiresIn = token.optLong("expires_in") * 1000L + System.currentTimeMillis();
            synchronized (accounts) {
                // Replaces the map entry with the refreshed copy, so later calls see the new token
                // and expiry.
                accounts.put(fresh.userId, fresh);
                saveAccounts();
            }
            return fresh.copy();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Rewrites every OneDrive row and tells the roots cache. */
    public void saveAccounts() {
        // Deletes every OneDrive row and then inserts one row per account. Callers already inside
        // synchronized(accounts) can call this safely because Java monitors are reentrant.
        synchronized (accounts) {
            Uri uri = ExplorerProvider.getConnectionsUri();
            FileApp.getResolver().delete(uri, "file_system = ? ", new String[]{FS_NAME});
            ContentValues values = new ContentValues();
            for (CloudUser user : accounts.values()) {
                user.fillValues(values);
                FileApp.getResolver().insert(uri, values);
            }
        }
        // Sent after the lock is released.
        ContentNotifier.notifyChange(FileApp.instance, "com.zenvevan.file.manager.cloudstorage.documents");
    }

    @Override
    public CloudUser loadUser(String id) {
        synchronized (accounts) {
            CloudUser user = accounts.get(id);
            return user != null ? user.copy() : null;
        }
    }

    @Override
    public ArrayList listUsers() {
        ArrayList<CloudUser> list = new ArrayList<>();
        synchronized (accounts) {
            for (CloudUser user : accounts.values()) list.add(user.copy());
        }
        return list;
    }

    @Override
    public void logOut(CloudUser user) {
        synchronized (accounts) {
            accounts.remove(user.userId);
            saveAccounts();
        }
    }

    @Override
    public boolean renameUser(CloudUser user, String name) {
        synchronized (accounts) {
            CloudUser stored = accounts.get(user.userId);
            if (stored == null) return false;
            // Changes the stored entry in place and then persists it; unlike the other methods, it
            // does not work on a copy.
            stored.userName = name;
            saveAccounts();
        }
        return true;
    }

    /** The Graph URL of the item at path ("/" is the drive root), with suffix such as ":/children". */
    public static String itemUrl(String path, String suffix) {
        // Example: "docs/a b/" becomes "/docs/a b/", the trailing slash is removed, and the URL
        // ends in "/drive/root:/docs/a%20b" plus the suffix. Slashes stay unencoded so they still
        // separate segments.
        String clean = FilePathUtils.withLeadingSlash(path);
        if (clean.length() > 1 && clean.endsWith("/")) clean = clean.substring(0, clean.length() - 1);
        if ("/".equals(clean)) {
            // The root has no ":path:" form, so a suffix such as ":/children" loses its first two
            // characters and becomes "/drive/root/children". A non-empty suffix must therefore
            // start with ":/".
            return GRAPH + "/drive/root" + (suffix.isEmpty() ? "" : "/" + suffix.substring(2));
        }
        return GRAPH + "/drive/root:" + Uri.encode(clean, "/") + suffix;
    }

    private Response send(CloudUser user, Request.Builder builder) throws IOException {
        // Each request may refresh the token first. An account that is missing or cannot be
        // refreshed surfaces as an IOException, which callers turn into null or false.
        CloudUser valid = getValidUser(user);
        if (valid == null) throw new IOException("account not signed in");
        // The caller owns the returned response and must close it.
        return HttpClientHolder.client.newCall(builder.header("Authorization", "Bearer " + valid.accessToken).build()).execute();
    }

    private JSONObject requestJson(CloudUser user, Request.Builder builder) throws IOException, JSONException {
        // A user without userId is one being signed in by findUser, whose token is sent as is.
        Response response = user.userId == null
                ? HttpClientHolder.client.newCall(builder.header("Authorization", "Bearer " + user.accessToken).build()).execute()
                : send(user, builder);
        try (Response closing = response) {
            ResponseBody body = closing.body();
            if (!closing.isSuccessful() || body == null) return null;
            String text = body.string();
            // An empty 2xx body, such as a 204, gives an empty object so callers can tell it apart
            // from failure, which gives null.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    private boolean requestOk(CloudUser user, Request.Builder builder) {
        // The response is closed here; only the status is kept.
        try (Response response = send(user, builder)) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /** Builds the file object of a Graph driveItem whose full path is path. */
    public CloudFileObject toFileObject(CloudUser user, String path, JSONObject item) {
        // The name falls back to the last segment of the path when the item has none.
        String name = item.optString("name", FilePathUtils.getFileName(path));
        String parent = FilePathUtils.getParentPath(FilePathUtils.withLeadingSlash(path));
        JSONObject folder = item.optJSONObject("folder");
        // The parent defaults to "/" for top-level items. childCount is read only for folders and
        // is 0 otherwise. The download URL is null when Graph sends none.
        return new CloudFileObject(user, parent == null ? "/" : parent, name, item.optLong("size"), folder != null,
                folder != null ? folder.optInt("childCount") : 0, item.optString("id"),
                parseTime(item.optString("lastModifiedDateTime")), item.optString("@microsoft.graph.downloadUrl", null));
    }

    private static long parseTime(String value) {
        // Only the first 19 characters are parsed, which is the date and time to the second;
        // fractional seconds and the zone suffix are dropped, and the value is read as UTC.
        // Shorter or unparsable values give 0.
        if (value == null || value.length() < 19) return 0L;
        // Built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value.substring(0, 19)).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    @Override
    public CloudFileObject getFile(CloudUser user, String path, FileSystemOptions opts) {
        try {
            JSONObject item = requestJson(user, new Request.Builder().url(itemUrl(path, "")));
            // A 404 and any other failure both give null, so exists reports a network error as
            // "missing".
            return item == null ? null : toFileObject(user, path, item);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public boolean exists(CloudUser user, String path) {
        return getFile(user, path, FileSystemOptions.DEFAULT) != null;
    }

    @Override
    public List<CloudFileObject> listFiles(CloudUser user, String path, FileSystemOptions opts) {
        ArrayList<CloudFileObject> list = new ArrayList<>();
        String url = itemUrl(path, ":/children");
        try {
            // Follows @odata.nextLink until a page has none, so every child is collected.
            while (url != null) {
                JSONObject page = requestJson(user, new Request.Builder().url(url));
                // One failed page fails the whole listing with null; the children gathered so far
                // are dropped.
                if (page == null) return null;
                JSONArray items = page.optJSONArray("value");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    list.add(toFileObject(user, FilePathUtils.joinPath(FilePathUtils.withLeadingSlash(path), item.optString("name")), item));
                }
                url = page.optString("@odata.nextLink", null);
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return list;
    }

    @Override
    public ArrayList searchFiles(CloudUser user, String path, String term) {
        ArrayList<CloudFileObject> list = new ArrayList<>();
        try {
            // Single quotes are doubled for the OData string literal, e.g. "it's" becomes "it''s".
            // Only the first page of results is read.
            String url = GRAPH + "/drive/root/search(q='" + Uri.encode(term.replace("'", "''")) + "')";
            JSONObject page = requestJson(user, new Request.Builder().url(url));
            JSONArray items = page == null ? null : page.optJSONArray("value");
            String base = FilePathUtils.withLeadingSlash(path);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject parent = item.optJSONObject("parentReference");
                // parentReference.path such as "/drive/root:/docs" becomes "/docs" after the
                // prefix is removed and the value decoded; a top-level item leaves "", which is
                // mapped to "/".
                String parentPath = parent == null ? "/" : Uri.decode(parent.optString("path", "/drive/root:").replaceFirst("^/drive/root:", ""));
                String full = FilePathUtils.joinPath(parentPath.isEmpty() ? "/" : parentPath, item.optString("name"));
                // Results outside the searched folder are dropped by a prefix test on the full
                // path.
                if (FilePathUtils.withLeadingSlash(full).startsWith(base)) list.add(toFileObject(user, full, item));
            }
        } catch (IOException | JSONException e) {
            // Any parse or network error returns the results gathered so far instead of null.
            return list;
        }
        return list;
    }

    @Override
    public InputStream openInputStream(CloudUser user, String path, long offset) throws IOException {
        Request.Builder builder = new Request.Builder().url(itemUrl(path, ":/content"));
        // An open-ended range resumes the download at offset; 0 downloads the whole file.
        if (offset > 0) builder.header("Range", "bytes=" + offset + "-");
        Response response = send(user, builder);
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            // The response is closed before throwing, because the caller never receives it.
            response.close();
            throw new IOException("download failed: " + response.code());
        }
        // The caller owns this stream, and closing it releases the response.
        return body.byteStream();
    }

    /** Below 4 MiB the data goes up in one PUT, above it through an upload session. */
    @Override
    public OutputStream openOutputStream(CloudUser user, String path, long originalLength) {
        try {
            UploadPipe pipe = new UploadPipe();
            // The caller writes into pipe while the upload thread reads from in; the pipe buffers
            // 64 KiB between them.
            PipedInputStream in = new PipedInputStream(pipe, 64 * 1024);
            CloudUser valid = getValidUser(user);
            if (valid == null) return null;
            // Small files are sent in one PUT to the content URL by OneDriveUploadTask on its own
            // thread.
            if (originalLength < SESSION_THRESHOLD) {
                PartSource body = new PartSource(originalLength, in, true);
                new Thread(new OneDriveUploadTask(this, itemUrl(path, ":/content"), body, valid, pipe, path)).start();
                return pipe;
            }
            // The session replaces an existing file at the same path. Without an uploadUrl, null
            // is returned before any thread starts.
            JSONObject session = requestJson(valid, new Request.Builder().url(itemUrl(path, ":/createUploadSession"))
                    .post(RequestBody.create("{\"item\":{\"@microsoft.graph.conflictBehavior\":\"replace\"}}", JSON)));
            if (session == null || !session.has("uploadUrl")) return null;
            String parent = FilePathUtils.getParentPath(FilePathUtils.withLeadingSlash(path));
            // Describes the file being written, with an empty id and the current time, because
            // Graph has not reported the item yet.
            CloudFileObject file = new CloudFileObject(valid, parent == null ? "/" : parent, FilePathUtils.getFileName(path),
                    originalLength, false, 0, "", System.currentTimeMillis(), null);
            new Thread(new OneDriveStreamUploadTask(this, valid, file, session.getString("uploadUrl"), originalLength, in, pipe)).start();
            return pipe;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Sends size bytes from in to an upload session, one fragment per PUT with its Content-Range. */
    public boolean uploadStream(CloudUser user, String path, String url, long size, PipedInputStream in) {
        // A buffer of one fragment, 3,276,800 bytes, which is ten times 320 KiB.
        byte[] buffer = new byte[FRAGMENT];
        long sent = 0;
        try {
            while (sent < size) {
                // Example: size 5,000,000 sends "bytes 0-3276799/5000000" and then 1,723,200 bytes
                // as "bytes 3276800-4999999/5000000".
                int length = (int) Math.min(buffer.length, size - sent);
                int filled = 0;
                // A read may return fewer bytes than asked, so the loop fills the whole fragment.
                // An end of stream before size bytes aborts the upload.
                while (filled < length) {
                    int count = in.read(buffer, filled, length - filled);
                    if (count < 0) return false;
                    filled += count;
                }
                // No bearer header is added; requests go to the session URL exactly as Graph
                // returned it.
                Request request = new Request.Builder().url(url)
                        .header("Content-Range", "bytes " + sent + "-" + (sent + length - 1) + "/" + size)
                        .put(RequestBody.create(buffer, MediaType.parse("application/octet-stream"), 0, length)).build();
                try (Response response = HttpClientHolder.client.newCall(request).execute()) {
                    // Any non-2xx fragment stops the upload and returns false.
                    if (!response.isSuccessful()) return false;
                }
                sent += length;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean createFile(CloudUser user, String path, boolean isDirectory) {
        if (!isDirectory) {
            // A file is created as an empty PUT to its content URL.
            return requestOk(user, new Request.Builder().url(itemUrl(path, ":/content"))
                    .put(RequestBody.create(new byte[0], MediaType.parse("application/octet-stream"))));
        }
        String parent = FilePathUtils.getParentPath(FilePathUtils.withLeadingSlash(path));
        // The name is escaped with JSONObject.quote. With conflictBehavior "fail", an existing
        // folder name gives a non-2xx status and so false.
        String body = "{\"name\":" + JSONObject.quote(FilePathUtils.getFileName(path))
                + ",\"folder\":{},\"@microsoft.graph.conflictBehavior\":\"fail\"}";
        return requestOk(user, new Request.Builder().url(itemUrl(parent == null ? "/" : parent, ":/children"))
                .post(RequestBody.create(body, JSON)));
    }

    @Override
    public boolean deleteFile(CloudUser user, String path) {
        // Refuses to delete the drive root.
        if ("/".equals(FilePathUtils.withLeadingSlash(path))) return false;
        return requestOk(user, new Request.Builder().url(itemUrl(path, "")).delete());
    }

    private static String moveBody(String to) {
        // Example: "/a/b.txt" gives parentReference path "/drive/root:/a" and name "b.txt"; a
        // top-level target uses "/drive/root:". Move and copy share this body.
        String parent = FilePathUtils.getParentPath(FilePathUtils.withLeadingSlash(to));
        String parentPath = parent == null || "/".equals(parent) ? "/drive/root:" : "/drive/root:" + parent;
        return "{\"parentReference\":{\"path\":" + JSONObject.quote(parentPath) + "},\"name\":"
                + JSONObject.quote(FilePathUtils.getFileName(to)) + "}";
    }

    @Override
    public boolean moveFile(CloudUser user, String from, String to) {
        // A PATCH that changes the parent and the name moves and renames the item in one request.
        return requestOk(user, new Request.Builder().url(itemUrl(from, "")).patch(RequestBody.create(moveBody(to), JSON)));
    }

    /** The copy runs on the server; Graph accepts it with 202 and finishes it later. */
    @Override
    public boolean copyFile(CloudUser user, String from, String to) {
        // True here means only that Graph accepted the copy; the destination may not exist yet
        // when this returns.
        return requestOk(user, new Request.Builder().url(itemUrl(from, ":/copy")).post(RequestBody.create(moveBody(to), JSON)));
    }

    @Override
    public boolean renameFile(CloudUser user, String path, String name) {
        String body = "{\"name\":" + JSONObject.quote(name) + "}";
        // Only the name changes; the item stays in its folder.
        return requestOk(user, new Request.Builder().url(itemUrl(path, "")).patch(RequestBody.create(body, JSON)));
    }

    /** {used, total} in bytes. */
    @Override
    public long[] getQuota(CloudUser user) {
        try {
            JSONObject drive = requestJson(user, new Request.Builder().url(GRAPH + "/drive"));
            JSONObject quota = drive == null ? null : drive.optJSONObject("quota");
            // Returns null when the drive cannot be read or has no quota object.
            if (quota == null) return null;
            return new long[]{quota.optLong("used"), quota.optLong("total")};
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public ThumbnailResult getThumbnail(CloudUser user, String path, Point size) {
        try {
            // Always requests the medium rendition of the first thumbnail set.
            Response response = send(user, new Request.Builder().url(itemUrl(path, ":/thumbnails/0/medium/content")));
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            ThumbnailResult result = new ThumbnailResult();
            result.stream = body.byteStream();
            // contentLength is -1 when the size is unknown, so the size is at least 1. The caller
            // owns the stream.
            result.size = Math.max(1L, body.contentLength());
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
