/*
 * Implements the CloudFileSystem contract against the Dropbox HTTP API: sign-in with a PKCE
 * challenge, token refresh, listing, search, metadata, create, copy, move, delete, thumbnails,
 * quota, and streamed downloads and uploads. Signed-in accounts live in the static accounts map,
 * which is guarded by synchronizing on the map itself. The constructor loads that map from the
 * ExplorerProvider content URI, and saveAccounts writes it back after each change. Many file
 * operations first pass the caller's user through getValidAccount, send a request and, on a 401,
 * refresh once and repeat it. Results are mirrored into FileCacheDb, keyed by "Dropbox" and the
 * user id, and copy, move, delete and create refuse to act unless the paths they rely on are
 * already cached.
 */
package cloud.weldelia;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import cloud.valvovik.cache.CachedFileInfo;
import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileCacheDb;
import cloud.valvovik.cache.FileSystemOptions;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import app.files.ContentNotifier;

import display.ScreenUtils;

import app.base.PathNotExistsException;

import http.HttpClientHolder;
import http.PartSource;

import app.filemanager.util.FilePathUtils;

import upload.UploadPipe;

import thumbnail.ThumbnailResult;

import external.ExternalAppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public final class DropboxProvider implements CloudFileSystem {
    /**
     * Parses server_modified timestamps. The pattern has a literal T and Z, and the static block
     * fixes the zone to UTC, so parsed values are absolute epoch millis.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    /**
     * Built once in the static block. It carries the S256 challenge derived from codeVerifier, so
     * the code it yields must be exchanged by findUser while the same codeVerifier is loaded.
     */
    public static final String authUrl;
    /**
     * Fifty-two random characters made once per class load. findUser sends them in plain form to
     * the token endpoint, while authUrl carries only their hash.
     */
    public static final String codeVerifier;
    /**
     * Shared by every instance and maps a user id to its stored CloudUser. All access synchronizes
     * on the map itself. Its entries are the token records that getValidAccount and
     * refreshAccessToken read and replace.
     */
    public static final HashMap<String, CloudUser> accounts = new HashMap<>();

    static {
        // Must be set before any parse; otherwise server UTC times would be read in the device
        // zone and shifted by its offset.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        // PKCE code verifier
        StringBuilder sb = new StringBuilder();
        // For each of the 52 positions, a lowercase letter is picked with probability 1/2, an
        // uppercase letter with 1/4 and a digit with 1/4, all drawn from SecureRandom.
        Random r = new SecureRandom();
        for (int i = 0; i < 52; ++i) {
            if (r.nextBoolean()) {
                sb.append((char) (r.nextInt(25) + 97));
            } else if (r.nextBoolean()) {
                sb.append((char) (r.nextInt(25) + 65));
            } else {
                sb.append((char) (r.nextInt(8) + 49));
            }
        }
        codeVerifier = sb.toString();
        // If SHA-256 were unavailable, digest would stay null and requireNonNull would fail class
        // initialization rather than build a URL without a challenge.
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            digest = md.digest();
        } catch (NoSuchAlgorithmException ignored) {
        }
        Objects.requireNonNull(digest);
        // The 32-byte digest is encoded with the URL-safe flag and any trailing '=' padding is
        // stripped, which gives the code_challenge value; the redirect_uri here is the prefix
        // isValidPath later checks.
        authUrl = "https://www.dropbox.com/oauth2/authorize?"
                + "client_id=your-app-key"
                + "&response_type=code"
                + "&token_access_type=offline"
                + "&code_challenge=" + ExternalAppUtils.encode(digest, ExternalAppUtils.URL_SAFE).replaceAll("=+$", "")
                + "&code_challenge_method=S256"
                + "&force_reauthentication=true"
                + "&redirect_uri=" + "bdfm-db-your-app-key://login_result";
    }

    /**
     * Replaces the shared map's contents with every ExplorerProvider row whose file_system is
     * "Dropbox". Creating another instance therefore discards in-memory entries in favour of what
     * saveAccounts last stored. A null cursor leaves the map empty.
     */
    public DropboxProvider() {
        synchronized (accounts) {
            accounts.clear();
            Uri uri = ExplorerProvider.getUri();
            try (Cursor cursor = FileApp.getResolver().query(uri, null, "file_system = ? ",
                    new String[]{"Dropbox"}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Rows are keyed by userId; if two rows share an id, the one read last wins.
                    CloudUser user = CloudUser.fromCursor(cursor);
                    accounts.put(user.userId, user);
                }
            }
        }
    }

    /**
     * Maps one metadata object to a CloudFileObject under parentPath. isDir forces a folder, as
     * createFile does for a new folder; otherwise a .tag of "folder" decides. A missing size reads
     * as 0. A missing or unparseable server_modified, as on folders, leaves modifiedTime at -1.
     */
    public static CloudFileObject toFileInfo(CloudUser user, String parentPath, JSONObject jo, boolean isDir) {
        boolean isDirectory = isDir || ("folder".equals(jo.optString(".tag")));
        String name = jo.optString("name");
        long size = jo.optLong("size");
        String fileId = jo.optString("id");
        String time = jo.optString("server_modified");
        long modifiedTime = -1;
        if (!TextUtils.isEmpty(time)) {
            try {
                // The shared DATE_FORMAT does the parse, so results are UTC-based; any parse
                // exception is swallowed and keeps -1.
                Date date = DATE_FORMAT.parse(time);
                modifiedTime = date != null ? date.getTime() : -1L;
            } catch (Exception ignored) {
            }
        }
        return new CloudFileObject(user, parentPath, name, size, isDirectory, -1, fileId, modifiedTime, null);
    }

    /**
     * Returns the immutable empty list for a null or empty array, so a caller that appends to the
     * result must copy it first, as listFiles does.
     */
    public static List<CloudFileObject> toFileInfoList(CloudUser user, String parentPath, JSONArray ja) {
        if (ja == null || ja.length() == 0) {
            return Collections.emptyList();
        }
        List<CloudFileObject> list = new ArrayList<>();
        // Entries keep array order and all share parentPath, because the one caller passes a
        // non-recursive folder listing.
        for (int i = 0, size = ja.length(); i < size; ++i) {
            JSONObject jo = ja.optJSONObject(i);
            CloudFileObject fileInfo = toFileInfo(user, parentPath, jo, false);
            list.add(fileInfo);
        }
        return list;
    }

    /**
     * Writes every character as a \\uXXXX escape for use inside JSON strings.
     */
    public static String escapeUnicode(String input) {
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            // toHexString yields lowercase digits without leading zeros, so the loop pads them:
            // 'A' gives "41", which is padded to "0041".
            String s = Integer.toHexString(c);
            while (s.length() < 4) s = "0" + s;
            sb.append("\\u").append(s);
        }
        return sb.toString();
    }

    /**
     * The same literal also fills the file_system column of the account rows and names the
     * FileCacheDb namespace throughout this class.
     */
    @Override
    public String getFsName() {
        return "Dropbox";
    }

    @Override
    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * Matches the redirect target that authUrl names, so a caller can tell the login callback
     * apart from other URLs by its prefix alone.
     */
    @Override
    public boolean isValidPath(String url) {
        return url.startsWith("bdfm-db-your-app-key://login_result");
    }

    /**
     * Completes sign-in in two requests. It first exchanges the authorization code plus
     * codeVerifier at the token endpoint with Basic client credentials. It then calls
     * get_current_account with the new bearer token to get a display name. Any non-2xx status,
     * missing body, IO or JSON failure yields null and stores nothing. On success the account is
     * added or replaced by account id, persisted, and a copy() of it is returned.
     */
    @Override
    public CloudUser findUser(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // The code goes in unencoded, and the body repeats authUrl's redirect_uri with the
        // verifier whose hash authUrl carried.
        String body = "code=" + code + "&grant_type=authorization_code&code_verifier=" + codeVerifier + "&redirect_uri=" + "bdfm-db-your-app-key://login_result";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropbox.com/oauth2/token");
            builder.post(RequestBody.create(body, MediaType.parse("application/x-www-form-urlencoded")));
            builder.header("Authorization", "Basic " + ExternalAppUtils.encode("your-app-key:your-app-secret".getBytes(StandardCharsets.UTF_8), ExternalAppUtils.DEFAULT));
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody responseBody = response.body();
            // An error body is read with string(), which also closes it, so the connection is
            // released before null is returned.
            if (!response.isSuccessful()) {
                if (responseBody == null) {
                    return null;
                }
                responseBody.string();
                return null;
            }
            if (responseBody == null) {
                return null;
            }
            String jsonStr = responseBody.string();
            JSONObject jo = new JSONObject(jsonStr);
            // optString gives empty strings when fields are absent, and the code carries on with
            // them rather than stopping.
            String accessToken = jo.optString("access_token");
            String refreshToken = jo.optString("refresh_token");
            String accountId = jo.optString("account_id");
            long expiresIn = jo.optLong("expires_in");

            builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/users/get_current_account");
            // An empty body with no media type: this RPC takes no arguments but must still be a
            // POST.
            builder.post(RequestBody.create("", null));
            builder.header("Authorization", "Bearer " + accessToken);
            response = new RealCall(client, builder.build(), false).execute();
            responseBody = response.body();
            if (!response.isSuccessful()) {
                if (responseBody == null) {
                    return null;
                }
                responseBody.string();
                return null;
            }
            if (responseBody == null) {
                return null;
            }
            jsonStr = responseBody.string();
            JSONObject joName = new JSONObject(jsonStr).optJSONObject("name");
            Objects.requireNonNull(joName);
            String userName = joName.optString("display_name");
            // Falls back through the name parts in order. If all of them are empty, the account id
            // without its first 14 characters is used. For example, a 20-character id leaves its
            // last 6 characters, and an id of 14 or fewer characters leaves an empty name.
            if (TextUtils.isEmpty(userName)) userName = joName.optString("given_name");
            if (TextUtils.isEmpty(userName)) userName = joName.optString("surname");
            if (TextUtils.isEmpty(userName)) userName = joName.optString("abbreviated_name");
            if (TextUtils.isEmpty(userName)) userName = accountId.substring(Math.min(14, accountId.length()));

            CloudUser user = new CloudUser();
            user.userName = userName;
            user.userId = accountId;
            user.fileSystem = "Dropbox";
            user.accessToken = accessToken;
            user.refreshToken = refreshToken;
            // expires_in is in seconds, so 14400 becomes now plus 14,400,000 ms. getValidAccount
            // compares the current time against this absolute deadline.
            user.accessTokenExpiresIn = expiresIn * 1000L + System.currentTimeMillis();
            user.createTime = user.modifiedTime = System.currentTimeMillis();
            // The put and the full rewrite happen under one lock, so no other change can fall
            // between them. saveAccounts locks the same monitor again, which is allowed because
            // Java monitors are reentrant.
            synchronized (accounts) {
                accounts.put(user.userId, user);
                saveAccounts();
            }
            return user.copy();
        } catch (IOException | JSONException ignored) {
            return null;
        }
    }

    /**
     * Trades the stored refresh token for a new access token. Only the access token and its
     * deadline change on a copy of user, and that copy replaces the map entry and is persisted. It
     * returns null when there is no refresh token, on any HTTP, IO or JSON failure, or when the
     * reply has an error field. In each of those cases the stored record is left unchanged.
     */
    public CloudUser refreshAccessToken(CloudUser user) {
        if (TextUtils.isEmpty(user.refreshToken)) {
            return null;
        }
        try {
            String body = "grant_type=refresh_token"
                    + "&refresh_token=" + user.refreshToken;
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropbox.com/oauth2/token");
            builder.post(RequestBody.create(body, MediaType.parse("application/x-www-form-urlencoded")));
            builder.header("Authorization", "Basic " + ExternalAppUtils.encode("your-app-key:your-app-secret".getBytes(StandardCharsets.UTF_8), ExternalAppUtils.DEFAULT));
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful()) {
                if (responseBody == null) {
                    return null;
                }
                responseBody.string();
                return null;
            }
            if (responseBody == null) {
                return null;
            }
            String jsonStr = responseBody.string();
            // An empty 2xx body counts as a failure and is not parsed.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject jo = new JSONObject(jsonStr);
            if (jo.has("error")) {
                return null;
            }
            String accessToken = jo.optString("access_token");
            long expiresIn = jo.optLong("expires_in");
            // The refresh token and the other fields come from user.copy(); only the two token
            // fields below are reassigned.
            CloudUser newUser = user.copy();
            newUser.accessToken = accessToken;
            newUser.accessTokenExpiresIn = expiresIn * 1000L + System.currentTimeMillis();
            synchronized (accounts) {
                accounts.put(newUser.userId, newUser);
                saveAccounts();
            }
            return newUser.copy();
        } catch (IOException | JSONException ignored) {
            return null;
        }
    }

    /**
     * Looks up the stored record by the caller's userId and ignores the caller's own token fields,
     * so a stale object passed in still gets the latest token. A null result means the account is
     * no longer stored or its expired token could not be refreshed.
     */
    public CloudUser getValidAccount(CloudUser user) {
        String userId = user.userId;
        CloudUser userCache;
        synchronized (accounts) {
            // Only the lookup is locked; the possible network refresh below runs without holding
            // the map lock, so other threads are not blocked on it.
            userCache = accounts.get(userId);
        }
        if (userCache == null) {
            return null;
        }
        // Refreshes only after the deadline has passed. A token rejected earlier is handled
        // instead by the 401 retries in the file operations.
        if (System.currentTimeMillis() > userCache.accessTokenExpiresIn) {
            userCache = refreshAccessToken(userCache);
            if (userCache == null) {
                return null;
            }
        }
        return userCache.copy();
    }

    /**
     * Returns null for an unknown id; both the lookup and the copy() call happen under the lock.
     */
    @Override
    public CloudUser loadUser(String id) {
        synchronized (accounts) {
            CloudUser user = accounts.get(id);
            return user != null ? user.copy() : null;
        }
    }

    /**
     * The order follows HashMap iteration and is unspecified; each call builds a new list of
     * copies.
     */
    @Override
    public ArrayList<CloudUser> listUsers() {
        synchronized (accounts) {
            ArrayList<CloudUser> list = new ArrayList<>();
            for (CloudUser user : accounts.values()) {
                list.add(user.copy());
            }
            return list;
        }
    }

    /**
     * Throws IllegalArgumentException for a user of another file system before touching the map.
     * Removing an id that is not stored still rewrites the rows. Only the local record is removed;
     * no request is sent.
     */
    @Override
    public void logOut(CloudUser user) {
        if (!TextUtils.equals(user.fileSystem, "Dropbox")) {
            throw new IllegalArgumentException("this user[" + user.getAccountKey() + "] not for " + "Dropbox");
        }
        synchronized (accounts) {
            accounts.remove(user.userId);
            saveAccounts();
        }
    }

    /**
     * Edits the stored entry in place under the lock, so later copies and the persisted row carry
     * the new name. Only user.userId is read from the argument, and false means that id is not
     * stored.
     */
    @Override
    public boolean renameUser(CloudUser user, String name) {
        synchronized (accounts) {
            CloudUser user2 = accounts.get(user.userId);
            if (user2 == null) {
                return false;
            }
            user2.userName = name;
            saveAccounts();
        }
        return true;
    }

    /**
     * Searches file names under path with search_v2, limited to active files and at most 200
     * matches. Each match becomes a CloudFileObject whose parent is taken from its path_display,
     * and it is also inserted into FileCacheDb so later path lookups can find it. It returns null
     * on a failed request or an unparseable reply; a 401 triggers one refresh and retry.
     */
    @Override
    public ArrayList<CloudFileObject> searchFiles(CloudUser user, String path, String query) {
        user = getValidAccount(user);
        if (user == null) return null;
        if (!path.startsWith("/")) path = "/" + path;
        // Both path and query go through escapeUnicode, so any character, including a quote, stays
        // inside its JSON string.
        String json = "{\"match_field_options\": {},"
                + "\"options\": {"
                + "   \"file_status\": \"active\","
                + "   \"filename_only\": true,"
                + "   \"max_results\": 200,"
                + "   \"path\": \"" + escapeUnicode(path) + "\""
                + "},"
                + "\"query\": \"" + escapeUnicode(query) + "\"}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/search_v2");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                String text = body == null ? "" : body.string();
                // Only a non-401 error body is checked for error.path.tag equal to "not_found",
                // which raises PathNotExistsException. Any other error, or a body that is not
                // JSON, returns null.
                if (response.code() != 401) {
                    // a missing search folder is reported as an exception
                    try {
                        JSONObject error = new JSONObject(text).optJSONObject("error");
                        if (error != null) {
                            JSONObject errorPath = error.optJSONObject("path");
                            if (errorPath != null && "not_found".equals(errorPath.optString(".tag"))) {
                                throw new PathNotExistsException();
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    return null;
                }
                // A 401 means the stored token was rejected before its deadline. The token is
                // refreshed once and the same JSON is sent again; a second failure of any kind
                // returns null.
                user = refreshAccessToken(user);
                if (user == null) {
                    return null;
                }
                builder = new Request.Builder();
                builder.url("https://api.dropboxapi.com/2/files/search_v2");
                builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/json");
                response = new RealCall(client, builder.build(), false).execute();
                body = response.body();
                if (!response.isSuccessful()) {
                    if (body == null) {
                        return null;
                    }
                    body.string();
                    return null;
                }
            }
            if (body == null) {
                return null;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            // A reply with no matches array returns null, not an empty list.
            JSONArray ja = jo.optJSONArray("matches");
            if (ja == null) {
                return null;
            }
            ArrayList<CloudFileObject> result = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject joi = ja.optJSONObject(i);
                if (joi == null) continue;
                // Each match holds its entry two levels deep, as metadata.metadata. A match
                // missing either level is skipped instead of failing the whole search.
                joi = joi.optJSONObject("metadata");
                if (joi == null) continue;
                joi = joi.optJSONObject("metadata");
                if (joi == null) continue;
                String parentPath = FilePathUtils.getParentPath(joi.optString("path_display"));
                CloudFileObject fileInfo = toFileInfo(user, parentPath, joi, false);
                result.add(fileInfo);
                // A match whose parent folder is not cached is filed under the parent id "none".
                String parentId = FileCacheDb.findFileIdByPath("Dropbox", user.userId, parentPath);
                if (TextUtils.isEmpty(parentId)) parentId = "none";
                FileCacheDb.insertFile("Dropbox", user.userId, parentId, fileInfo);
            }
            return result;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Lists the direct children of path, and option must not be null. Unless option.reload is set,
     * a folder whose children were cached before is answered from FileCacheDb with no request.
     * Otherwise it calls list_folder, then list_folder/continue while has_more is true, and stores
     * the gathered list as the folder's cached children. It returns null on HTTP, IO or JSON
     * failure, and raises PathNotExistsException on a not_found error.
     */
    @Override
    public List<CloudFileObject> listFiles(CloudUser user, String path, FileSystemOptions option) {
        user = getValidAccount(user);
        if (user == null) return null;

        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!option.reload) {
            CachedFileInfo cachedFileInfo = FileCacheDb.findInfoByPath("Dropbox", user.userId, path);
            if (cachedFileInfo != null && cachedFileInfo.cachedChildren) {
                ArrayList<CachedFileInfo> arr = FileCacheDb.listChildren("Dropbox", user.userId, path);
                // A null child list from the cache is treated as an empty folder.
                if (arr == null) return Collections.emptyList();
                List<CloudFileObject> result = new ArrayList<>(arr.size());
                for (CachedFileInfo item : arr) {
                    result.add(item.toCloudFileObject(user));
                }
                return result;
            }
        }

        // The root is sent as an empty path string; every other path is escaped.
        String json = "{\"path\": \"" + ("/".equals(path) ? "" : escapeUnicode(path)) + "\","
                + "\"recursive\": false,"
                + "\"include_media_info\": false,"
                + "\"include_deleted\": false,"
                + "\"include_has_explicit_shared_members\": false,"
                + "\"include_mounted_folders\": true,"
                + "\"include_non_downloadable_files\": true}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/list_folder");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            // The first request mirrors searchFiles: a non-401 error is checked for not_found, and
            // a 401 gets one refresh and retry.
            if (!response.isSuccessful()) {
                String text = body != null ? body.string() : "";
                if (response.code() != 401) {
                    // a missing folder is reported as an exception
                    try {
                        JSONObject error = new JSONObject(text).optJSONObject("error");
                        if (error != null) {
                            JSONObject errorPath = error.optJSONObject("path");
                            if (errorPath != null && "not_found".equals(errorPath.optString(".tag"))) {
                                throw new PathNotExistsException();
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    return null;
                }
                user = refreshAccessToken(user);
                if (user == null) {
                    return null;
                }
                builder = new Request.Builder();
                builder.url("https://api.dropboxapi.com/2/files/list_folder");
                builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/json");
                response = new RealCall(client, builder.build(), false).execute();
                body = response.body();
                if (!response.isSuccessful()) {
                    if (body == null) {
                        return null;
                    }
                    body.string();
                    return null;
                }
            }
            if (body == null) {
                return null;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray ja = jo.optJSONArray("entries");
            // This is copied into a new ArrayList because toFileInfoList can return the immutable
            // empty list, and later pages are appended to it.
            List<CloudFileObject> result = new ArrayList<>(toFileInfoList(user, path, ja));
            String cursor = jo.optString("cursor");
            boolean hasMore = jo.optBoolean("has_more", false);
            // Each page's cursor feeds the next continue call. A failed page throws away
            // everything gathered so far and returns null, and these page requests get no 401
            // retry.
            while (hasMore) {
                json = "{\"cursor\": \"" + cursor + "\"}";
                builder = new Request.Builder();
                builder.url("https://api.dropboxapi.com/2/files/list_folder/continue");
                builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/json");
                response = new RealCall(client, builder.build(), false).execute();
                body = response.body();
                if (!response.isSuccessful()) {
                    if (body != null) {
                        body.string();
                    }
                    return null;
                }
                if (body == null) {
                    return null;
                }
                jo = new JSONObject(body.string());
                ja = jo.optJSONArray("entries");
                cursor = jo.optString("cursor");
                hasMore = jo.optBoolean("has_more", false);
                result.addAll(toFileInfoList(user, path, ja));
            }
            // save to db
            String parentId = FileCacheDb.findFileIdByPath("Dropbox", user.userId, path);
            // If the folder itself is not cached yet, its metadata is fetched fresh so the
            // children can hang under a real id. For the root, getFile returns the synthetic
            // dropbox_root_fid record, which is also stored as the only child of parent id "0".
            if (TextUtils.isEmpty(parentId)) {
                FileSystemOptions op = new FileSystemOptions();
                op.reload = true;
                CloudFileObject cfo = getFile(user, path, op);
                if (cfo == null) {
                    // IllegalStateException is neither IOException nor JSONException, so the catch
                    // below does not handle it and it leaves the method.
                    throw new IllegalStateException("failed to list files, can't load current fileInfo: " + path);
                }
                parentId = cfo.mFileId;
                if ("/".equals(path)) {
                    FileCacheDb.replaceChildren("Dropbox", user.userId, "0", Collections.singletonList(cfo));
                }
            }
            // Writes the full listing, from all pages, under parentId.
            FileCacheDb.replaceChildren("Dropbox", user.userId, parentId, result);
            return result;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * A rename is a move within the same folder: newName is joined to the parent of path and
     * passed to moveFile. moveFile also needs the source and that parent to be cached.
     */
    @Override
    public boolean renameFile(CloudUser user, String path, String newName) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return moveFile(user, path, FilePathUtils.joinPath(FilePathUtils.getParentPath(path), newName));
    }

    /**
     * Copies path to newPath with copy_v2 and never auto-renames on a conflict. Both the source
     * and newPath's parent must already be in FileCacheDb, or it returns false without a request.
     * On success the cache is updated through FileCacheDb.moveFile with the new file id and false
     * as the last argument, where moveFile itself passes true.
     */
    @Override
    public boolean copyFile(CloudUser user, String path, String newPath) {
        if (!path.startsWith("/")) path = "/" + path;
        if (!newPath.startsWith("/")) newPath = "/" + newPath;
        CachedFileInfo fileToCopy = FileCacheDb.findInfoByPath("Dropbox", user.userId, path);
        if (fileToCopy == null) {
            return false;
        }
        CachedFileInfo targetFolder = FileCacheDb.findInfoByPath("Dropbox", user.userId, FilePathUtils.getParentPath(newPath));
        if (targetFolder == null) {
            return false;
        }
        // Account validation comes after the cache checks, so an uncached path fails even when the
        // account is fine.
        user = getValidAccount(user);
        if (user == null) return false;
        String json = "{\"from_path\": \"" + path + "\","
                + "\"to_path\": \"" + newPath + "\","
                + "\"allow_shared_folder\": false,"
                + "\"autorename\": false,"
                + "\"allow_ownership_transfer\": false}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/copy_v2");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            // The error body is drained first, so the first connection is freed before a possible
            // retry.
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.string();
                }
                if (response.code() == 401) { // Unauthorized
                    user = refreshAccessToken(user);
                    if (user == null) {
                        return false;
                    }
                    builder = new Request.Builder();
                    builder.url("https://api.dropboxapi.com/2/files/copy_v2");
                    builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                    builder.addHeader("Authorization", "Bearer " + user.accessToken);
                    builder.addHeader("Content-Type", "application/json");
                    response = new RealCall(client, builder.build(), false).execute();
                    body = response.body();
                    if (!response.isSuccessful()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            if (body == null) {
                return false;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            // A 2xx reply with an error field, or without metadata, still counts as a failure and
            // leaves the cache alone.
            if (jo.has("error")) {
                return false;
            }
            jo = jo.optJSONObject("metadata");
            if (jo == null) return false;
            String fileId = jo.optString("id");
            FileCacheDb.moveFile("Dropbox", user.userId, path, newPath, fileId, false);
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Opens the file's bytes from startPos to the end; for example, startPos 1024 sends "Range:
     * bytes=1024-". The path must exist and must not be a folder, and exists and getFile may
     * answer from the cache or fetch metadata. The returned stream is the live response body, so
     * the caller must close it to free the connection. Null means a missing path, a folder or a
     * failed request, and execute can throw IOException.
     */
    @Override
    public InputStream openInputStream(CloudUser user, String path, long startPos) throws IOException {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        user = getValidAccount(user);
        if (user == null) return null;
        // exists goes through getFile, so the getFile call below can usually be served from the
        // entry that exists just looked up or cached.
        if (!exists(user, path)) {
            return null;
        }
        CloudFileObject fileInfo = getFile(user, path, null);
        if (fileInfo == null || fileInfo.mIsDir) {
            return null;
        }
        OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
        Request.Builder builder = new Request.Builder();
        builder.url("https://content.dropboxapi.com/2/files/download");
        builder.post(RequestBody.create("", null));
        builder.header("Authorization", "Bearer " + user.accessToken);
        // The path goes in a header, so escaping keeps the header value ASCII.
        builder.header("Dropbox-API-Arg", "{\"path\": \"" + escapeUnicode(path) + "\"}");
        builder.header("Range", "bytes=" + startPos + "-");
        Response response = new RealCall(client, builder.build(), false).execute();
        ResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            return body.byteStream();
        }
        // Only a 401 gets a retry, after a refresh; any other failure falls through, drains the
        // body and returns null.
        if (response.code() == 401) { // Unauthorized
            user = refreshAccessToken(user);
            if (user == null) {
                return null;
            }
            builder = new Request.Builder();
            builder.url("https://content.dropboxapi.com/2/files/download");
            builder.post(RequestBody.create("", null));
            builder.header("Authorization", "Bearer " + user.accessToken);
            builder.header("Dropbox-API-Arg", "{\"path\": \"" + escapeUnicode(path) + "\"}");
            builder.header("Range", "bytes=" + startPos + "-");
            response = new RealCall(client, builder.build(), false).execute();
            body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.byteStream();
            }
        }
        // Drains whichever response failed last so its connection is released.
        if (body != null) {
            body.string();
        }
        return null;
    }

    /**
     * Returns a stream that uploads what the caller writes to an existing file at path, using a
     * background thread. The path must already exist and must not be a folder. A length of 150 MiB
     * or more opens an upload session and hands the pipe to UploadSessionAppendTask; smaller
     * lengths go through StreamUploadTask fed by a PartSource. Null means no account, a missing
     * path or a failed start.
     */
    @Override
    public OutputStream openOutputStream(CloudUser user, String path, long length) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        user = getValidAccount(user);
        if (user == null) return null;
        if (!exists(user, path)) {
            return null;
        }
        CloudFileObject fileInfo = getFile(user, path, null);
        if (fileInfo == null || fileInfo.mIsDir) {
            return null;
        }
        // 150 * 1024 * 1024 = 157,286,400 bytes. A 200,000,000-byte file takes the session branch,
        // and a 100,000,000-byte file takes the single-upload branch.
        if (length >= 150 * 1024 * 1024) {
            // large files go through an upload session
            UploadPipe pipe = null;
            try {
                OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
                Request.Builder builder = new Request.Builder();
                // The session starts empty with close set to false. The data follows in append_v2
                // calls keyed by session_id, as uploadChunked makes them.
                builder.url("https://content.dropboxapi.com/2/files/upload_session/start");
                builder.post(RequestBody.create("", null));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/octet-stream");
                builder.addHeader("Dropbox-API-Arg", "{\"close\":false}");
                Response response = new RealCall(client, builder.build(), false).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    if (body != null) {
                        body.string();
                    }
                } else if (body != null) {
                    String jsonStr = body.string();
                    JSONObject jo = new JSONObject(jsonStr);
                    // The session is used only when the reply has a session_id and no error;
                    // otherwise pipe stays null and null is returned.
                    if (!jo.has("error") && jo.has("session_id")) {
                        String sessionId = jo.optString("session_id");
                        UploadPipe sessionPipe = new UploadPipe();
                        // The caller writes into sessionPipe while the task reads the connected
                        // PipedInputStream. Piped streams need separate threads for the two ends,
                        // which is why a new thread is started.
                        PipedInputStream in = new PipedInputStream(sessionPipe);
                        Thread thread = new Thread(new UploadSessionAppendTask(this, user, path, sessionId, length, in, sessionPipe, body));
                        thread.start();
                        pipe = sessionPipe;
                    }
                }
            } catch (IOException | JSONException e) {
                // no stream is returned on failure
            }
            return pipe;
        } else {
            try {
                // The source is attached after the constructor; if one is already present, the
                // method stops with IllegalStateException.
                PartSource partSource = new PartSource(length);
                if (partSource.source != null) {
                    throw new IllegalStateException("created.");
                }
                UploadPipe os = new UploadPipe();
                partSource.source = new PipedInputStream(os);
                // StreamUploadTask consumes the pipe on its own thread, so the caller can write to
                // os as soon as it is returned.
                Thread thread = new Thread(new StreamUploadTask(this, partSource, user, path, os, 0));
                thread.start();
                return os;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * Returns metadata for path. The root gets a synthetic folder record with id dropbox_root_fid
     * and needs no account or request. Other paths come from FileCacheDb unless option.reload is
     * set, and otherwise from get_metadata. A fetched result is cached under the parent's id, or
     * "none" if the parent is not cached. A null option means a cache-first lookup, and any
     * failure, including a path that does not exist, returns null.
     */
    @Override
    public CloudFileObject getFile(CloudUser user, String path, FileSystemOptions option) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if ("/".equals(path)) {
            return new CloudFileObject(user, path, "", 0, true, 0, "dropbox_root_fid", 0, null);
        }
        if (option == null) {
            option = new FileSystemOptions();
        }
        String path1 = FilePathUtils.withLeadingSlash(path);
        // The cache is checked before getValidAccount, so cached entries are returned even when
        // the stored account is gone or cannot be refreshed.
        if (!option.reload) {
            CachedFileInfo cachedFileInfo = FileCacheDb.findInfoByPath("Dropbox", user.userId, path1);
            if (cachedFileInfo != null) {
                return cachedFileInfo.toCloudFileObject(user);
            }
        }
        user = getValidAccount(user);
        if (user == null) {
            return null;
        }
        String json = "{\"path\": \"" + escapeUnicode(path1) + "\","
                + "\"include_media_info\": false,"
                + "\"include_deleted\": false,"
                + "\"include_has_explicit_shared_members\": false}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/get_metadata");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.string();
                }
                // The same single refresh-and-retry on 401; any other error status returns null.
                if (response.code() == 401) { // Unauthorized
                    user = refreshAccessToken(user);
                    if (user == null) {
                        return null;
                    }
                    builder = new Request.Builder();
                    builder.url("https://api.dropboxapi.com/2/files/get_metadata");
                    builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                    builder.addHeader("Authorization", "Bearer " + user.accessToken);
                    builder.addHeader("Content-Type", "application/json");
                    response = new RealCall(client, builder.build(), false).execute();
                    body = response.body();
                    if (!response.isSuccessful()) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            if (body == null) {
                return null;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            // The reply is the metadata object itself, and its .tag decides between folder and
            // file.
            CloudFileObject fileInfo = toFileInfo(user, FilePathUtils.getParentPath(path1), jo, false);
            String parentId = FileCacheDb.findFileIdByPath("Dropbox", user.userId, FilePathUtils.getParentPath(path1));
            if (TextUtils.isEmpty(parentId)) {
                parentId = "none";
            }
            FileCacheDb.insertFile("Dropbox", user.userId, parentId, fileInfo);
            return fileInfo;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Creates a folder with create_folder_v2, or an empty file with an empty upload. The root
     * always counts as created. It fails if path already exists or its parent is not cached. After
     * success the new entry is cached under the parent's id, and the parent's childCount is raised
     * by one and written back.
     */
    @Override
    public boolean createFile(CloudUser user, String path, boolean isDir) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if ("/".equals(path)) {
            return true;
        }
        user = getValidAccount(user);
        if (user == null) return false;
        // exists may fetch metadata from the server, so a path that exists remotely but is not
        // cached is still refused.
        if (exists(user, path)) {
            return false;
        }
        if (isDir) {
            String path1 = path;
            if (!path1.startsWith("/")) path1 = "/" + path1;
            String parentPath = FilePathUtils.getParentPath(path1);
            // The parent must be cached because its fileId becomes the new entry's parent key and
            // its childCount is updated.
            CachedFileInfo parent = FileCacheDb.findInfoByPath("Dropbox", user.userId, parentPath);
            if (parent == null) {
                return false;
            }

            String json = "{\"path\": \"" + escapeUnicode(path1) + "\","
                    + "\"autorename\": false}";
            try {
                OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
                Request.Builder builder = new Request.Builder();
                builder.url("https://api.dropboxapi.com/2/files/create_folder_v2");
                builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/json");
                Response response = new RealCall(client, builder.build(), false).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    if (body != null) {
                        body.string();
                    }
                    if (response.code() == 401) { // Unauthorized
                        user = refreshAccessToken(user);
                        if (user == null) {
                            return false;
                        }
                        builder = new Request.Builder();
                        builder.url("https://api.dropboxapi.com/2/files/create_folder_v2");
                        builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                        builder.addHeader("Authorization", "Bearer " + user.accessToken);
                        builder.addHeader("Content-Type", "application/json");
                        response = new RealCall(client, builder.build(), false).execute();
                        body = response.body();
                        if (!response.isSuccessful()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                if (body == null) {
                    return false;
                }
                String jsonStr = body.string();
                JSONObject jo = new JSONObject(jsonStr);
                if (jo.has("error")) {
                    return false;
                }
                JSONObject jo2 = jo.optJSONObject("metadata");
                if (jo2 == null) {
                    return false;
                }
                // Passing isDir as true marks the entry as a folder whatever the metadata's tag
                // says.
                CloudFileObject fileInfo = toFileInfo(user, parentPath, jo2, true);
                FileCacheDb.insertFile("Dropbox", user.userId, parent.fileId, fileInfo);
                // The parent row is written keyed by its own parentFid, so it stays at its place
                // in the cache tree with the new count.
                parent.childCount++;
                FileCacheDb.updateFile("Dropbox", user.userId, parent.parentFid, parent.toCloudFileObject(user), null);
                return true;
            } catch (IOException | JSONException e) {
                return false;
            }
        } else { // an empty upload creates the file, overwriting an existing one
            String path1 = path;
            if (!path1.startsWith("/")) path1 = "/" + path1;
            String parentPath = FilePathUtils.getParentPath(path1);
            CachedFileInfo parent = FileCacheDb.findInfoByPath("Dropbox", user.userId, parentPath);
            if (parent == null) {
                return false;
            }

            // Overwrite mode would replace an existing file, but the exists check above has
            // already returned false when one is seen.
            String json = "{\"path\": \"" + escapeUnicode(path1) + "\","
                    + "\"mode\": \"overwrite\","
                    + "\"autorename\": false,"
                    + "\"mute\": false,"
                    + "\"strict_conflict\": false}";
            try {
                OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
                Request.Builder builder = new Request.Builder();
                builder.url("https://content.dropboxapi.com/2/files/upload");
                // A zero-length byte body; the reply describes the new empty file.
                builder.post(RequestBody.create(new byte[0], MediaType.parse("application/octet-stream")));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/octet-stream");
                builder.addHeader("Dropbox-API-Arg", json);
                Response response = new RealCall(client, builder.build(), false).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    if (body != null) {
                        body.string();
                    }
                    if (response.code() == 401) { // Unauthorized
                        user = refreshAccessToken(user);
                        if (user == null) {
                            return false;
                        }
                        builder = new Request.Builder();
                        builder.url("https://content.dropboxapi.com/2/files/upload");
                        builder.post(RequestBody.create(new byte[0], MediaType.parse("application/octet-stream")));
                        builder.addHeader("Authorization", "Bearer " + user.accessToken);
                        builder.addHeader("Content-Type", "application/octet-stream");
                        builder.addHeader("Dropbox-API-Arg", json);
                        response = new RealCall(client, builder.build(), false).execute();
                        body = response.body();
                        if (!response.isSuccessful()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                if (body == null) {
                    return false;
                }
                String jsonStr = body.string();
                JSONObject jo = new JSONObject(jsonStr);
                // Unlike create_folder_v2, the upload reply is the file metadata itself, not
                // wrapped in a metadata object.
                CloudFileObject fileInfo = toFileInfo(user, parentPath, jo, false);
                FileCacheDb.insertFile("Dropbox", user.userId, parent.fileId, fileInfo);
                parent.childCount++;
                FileCacheDb.updateFile("Dropbox", user.userId, parent.parentFid, parent.toCloudFileObject(user), null);
                return true;
            } catch (IOException | JSONException e) {
                return false;
            }
        }
    }

    /**
     * True for the root. Otherwise it is true exactly when getFile, cache first and then the
     * server, returns a record, so network or token failures read as a missing path.
     */
    @Override
    public boolean exists(CloudUser user, String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if ("/".equals(path)) {
            return true;
        }
        CloudFileObject fileInfo = getFile(user, path, null);

        return fileInfo != null;
    }

    /**
     * Returns {used, allocated} from get_space_usage. It returns {-1, -1} when the account is
     * gone, the request fails, or the reply has an error or no allocation object. No 401 retry is
     * made here, and an allocation without "allocated" reads as 0.
     */
    @Override
    public long[] getQuota(CloudUser user) {
        user = getValidAccount(user);
        if (user == null) {
            return new long[]{-1, -1};
        }

        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/users/get_space_usage");
            builder.post(RequestBody.create("", null));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            Response response = new RealCall(client, builder.build(), false).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String jsonStr = body.string();
                    JSONObject jo = new JSONObject(jsonStr);
                    if (jo.has("error")) {
                        return new long[]{-1, -1};
                    }
                    JSONObject jo2 = jo.optJSONObject("allocation");
                    if (jo2 == null) {
                        return new long[]{-1, -1};
                    }
                    long allocated = jo2.optLong("allocated");
                    // used is read from the top level and allocated from the nested allocation
                    // object.
                    return new long[]{jo.optLong("used"), allocated};
                }
            }
        } catch (IOException | JSONException e) {
            // quota unknown
        }
        return new long[]{-1, -1};
    }

    /**
     * Moves or renames path to newPath with move_v2 and never auto-renames on a conflict. Both the
     * source and the destination's parent must be cached, or false is returned with no request. On
     * success FileCacheDb.moveFile relocates the cached entry using the id from the reply, with
     * true as its last argument.
     */
    @Override
    public boolean moveFile(CloudUser user, String path, String newPath) {
        if (!path.startsWith("/")) path = "/" + path;
        if (!newPath.startsWith("/")) newPath = "/" + newPath;
        CachedFileInfo fileToMove = FileCacheDb.findInfoByPath("Dropbox", user.userId, path);
        if (fileToMove == null) {
            return false;
        }
        CachedFileInfo targetFolder = FileCacheDb.findInfoByPath("Dropbox", user.userId, FilePathUtils.getParentPath(newPath));
        if (targetFolder == null) {
            return false;
        }
        user = getValidAccount(user);
        if (user == null) return false;
        String json = "{\"from_path\": \"" + path + "\","
                + "\"to_path\": \"" + newPath + "\","
                + "\"allow_shared_folder\": false,"
                + "\"autorename\": false,"
                + "\"allow_ownership_transfer\": false}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/move_v2");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.string();
                }
                if (response.code() == 401) { // Unauthorized
                    user = refreshAccessToken(user);
                    if (user == null) {
                        return false;
                    }
                    builder = new Request.Builder();
                    builder.url("https://api.dropboxapi.com/2/files/move_v2");
                    builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                    builder.addHeader("Authorization", "Bearer " + user.accessToken);
                    builder.addHeader("Content-Type", "application/json");
                    response = new RealCall(client, builder.build(), false).execute();
                    body = response.body();
                    if (!response.isSuccessful()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            if (body == null) {
                return false;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            // As in copyFile, a 2xx reply with an error field or without metadata leaves the cache
            // untouched and returns false.
            if (jo.has("error")) {
                return false;
            }
            jo = jo.optJSONObject("metadata");
            if (jo == null) return false;
            String fileId = jo.optString("id");
            FileCacheDb.moveFile("Dropbox", user.userId, path, newPath, fileId, true);
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Fetches a PNG thumbnail for image files under 20 MiB. The lower-cased path must end in one
     * of the listed extensions and must resolve to a file; otherwise null is returned without a
     * thumbnail request. The whole reply is read into memory and served from a
     * ByteArrayInputStream along with its byte count.
     */
    @Override
    public ThumbnailResult getThumbnail(CloudUser user, String path, Point size) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        String name = path.toLowerCase();
        if (!name.endsWith("jpg") && !name.endsWith("jpeg") && !name.endsWith("png") && !name.endsWith("tiff")
                && !name.endsWith("tif") && !name.endsWith("gif") && !name.endsWith("webp") && !name.endsWith("ppm")
                && !name.endsWith("bmp")) {
            return null;
        }
        // getFile runs before getValidAccount, so a cached record can pass these checks even for
        // an account that then fails validation.
        CloudFileObject fileInfo = getFile(user, path, null);
        if (fileInfo == null) {
            return null;
        }
        if (fileInfo.mIsDir) {
            return null;
        }
        // 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly that size or larger gets no
        // thumbnail.
        if (fileInfo.mSize >= 20 * 1024 * 1024) {
            return null;
        }
        String sizeStr;
        // When ScreenUtils reports a width under 1000, w64h64 is requested, and w128h128
        // otherwise; for example, a width of 720 gives w64h64.
        if (ScreenUtils.getScreenWidth(FileApp.context) < 1000) {
            sizeStr = "w64h64";
        } else {
            sizeStr = "w128h128";
        }
        user = getValidAccount(user);
        if (user == null) return null;
        String json = "{    \"resource\": {"
                + "        \".tag\": \"path\","
                + "        \"path\": \"" + escapeUnicode(path) + "\""
                + "    },"
                + "    \"format\": \"png\","
                + "    \"size\": \"" + sizeStr + "\","
                + "    \"mode\": \"strict\"}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://content.dropboxapi.com/2/files/get_thumbnail_v2");
            builder.post(RequestBody.create("", null));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Dropbox-API-Arg", json);
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.string();
                }
                if (response.code() == 401) { // Unauthorized
                    user = refreshAccessToken(user);
                    if (user == null) {
                        return null;
                    }
                    builder = new Request.Builder();
                    builder.url("https://content.dropboxapi.com/2/files/get_thumbnail_v2");
                    builder.post(RequestBody.create("", null));
                    builder.addHeader("Authorization", "Bearer " + user.accessToken);
                    builder.addHeader("Dropbox-API-Arg", json);
                    response = new RealCall(client, builder.build(), false).execute();
                    body = response.body();
                    if (!response.isSuccessful()) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            if (body == null) {
                return null;
            }
            // An OutOfMemoryError while buffering the image is logged and turned into a null
            // result instead of propagating.
            try {
                byte[] data = body.bytes();
                InputStream is = new ByteArrayInputStream(data);
                ThumbnailResult tr = new ThumbnailResult();
                tr.stream = is;
                tr.size = data.length;
                return tr;
            } catch (OutOfMemoryError error) {
                ExternalAppUtils.logError(error);
            }
        } catch (IOException e) {
            // no thumbnail
        }
        return null;
    }

    /**
     * Deletes path with delete_v2. The root is refused, and the path must be cached so its file id
     * is known; without it nothing is sent. Success needs metadata and no error in the reply. Then
     * the cached subtree under that id is removed, and the cached parent's childCount drops by
     * one.
     */
    @Override
    public boolean deleteFile(CloudUser user, String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if ("/".equals(path)) {
            return false;
        }
        // The id is read before the request, and deleteFileTree uses it afterwards to remove the
        // cached entry and everything below it.
        String fileId = FileCacheDb.findFileIdByPath("Dropbox", user.userId, path);
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }
        user = getValidAccount(user);
        if (user == null) return false;

        String json = "{\"path\": \"" + escapeUnicode(path) + "\"}";
        try {
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.dropboxapi.com/2/files/delete_v2");
            builder.post(RequestBody.create(json, MediaType.parse("application/json")));
            builder.addHeader("Authorization", "Bearer " + user.accessToken);
            builder.addHeader("Content-Type", "application/json");
            Response response = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) { // code: 200 - 299
                if (body != null) {
                    body.string();
                }
                if (response.code() == 401) { // Unauthorized
                    user = refreshAccessToken(user);
                    if (user == null) {
                        return false;
                    }
                    builder = new Request.Builder();
                    builder.url("https://api.dropboxapi.com/2/files/delete_v2");
                    builder.post(RequestBody.create(json, MediaType.parse("application/json")));
                    builder.addHeader("Authorization", "Bearer " + user.accessToken);
                    builder.addHeader("Content-Type", "application/json");
                    response = new RealCall(client, builder.build(), false).execute();
                    body = response.body();
                    if (!response.isSuccessful()) {
                        if (body != null) {
                            body.string();
                        }
                        return false;
                    }
                } else {
                    return false;
                }
            }
            if (body == null) {
                return false;
            }
            String jsonStr = body.string();
            JSONObject jo = new JSONObject(jsonStr);
            // A 2xx reply without metadata, or with an error field, is reported as false and the
            // cache is kept.
            boolean result = !jo.has("error") && jo.has("metadata");
            if (result) {
                FileCacheDb.deleteFileTree("Dropbox", user.userId, fileId);
                CachedFileInfo parent = FileCacheDb.findInfoByPath("Dropbox", user.userId, FilePathUtils.getParentPath(path));
                if (parent != null) {
                    parent.childCount--;
                    FileCacheDb.updateFile("Dropbox", user.userId, parent.parentFid, parent.toCloudFileObject(user), null);
                }
            }
            return result;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Sends length bytes from in to an open upload session in chunks of 155,189,248 bytes (148
     * MiB). It then commits the session to path in overwrite mode with upload_session/finish and
     * updates the cache. Each append carries the byte offset where its chunk starts. A failed
     * chunk is retried after a doubling delay only on a 5xx status or an IOException, and only if
     * none of its bytes were read from the pipe; other failures return false.
     */
    public boolean uploadChunked(CloudUser user, String path, String sessionId, long length, PipedInputStream in) {
        long uploaded = 0;
        long offset = 0;
        long retryMillis = 1000;
        // chunkLength and end describe the current chunk as an inclusive byte range; the first
        // chunk runs from offset 0 to 155,189,247.
        long chunkLength = 155189248L;
        PartSource chunkInput = null;
        boolean ok = true;
        int retryCount = 0;
        long end = 155189247L;
        while (uploaded < length) {
            if (!ok) {
                // data already read from the pipe can't be sent again
                if (chunkInput.readBytes > 0L) {
                    return false;
                }
                try {
                    // Waits retryMillis, which the failure path has already doubled: 2000 ms
                    // before the first retry, then 4000, 8000 and so on.
                    Thread.sleep(retryMillis);
                    ++retryCount;
                } catch (InterruptedException e) {
                    return false;
                }
            }
            // Once retryCount goes past 6, the upload is abandoned.
            if (retryCount > 6) {
                return false;
            }
            // The chunk counts as failed until its append succeeds; success sets ok back to true.
            ok = false;
            // Validated again for every chunk, because a large upload can run past the access
            // token's deadline.
            user = getValidAccount(user);
            if (user == null) {
                return false;
            }
            // A new PartSource for each attempt reads up to chunkLength bytes from the shared
            // pipe; its readBytes tells the retry check whether the pipe was touched.
            chunkInput = new PartSource(chunkLength, in, end >= length);
            OkHttpClient client = HttpClientHolder.DEFAULT_CLIENT;
            try {
                Request.Builder builder = new Request.Builder();
                builder.url("https://content.dropboxapi.com/2/files/upload_session/append_v2");
                builder.post(chunkInput);
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/octet-stream");
                // The cursor offset is where this chunk starts in the session, so the server can
                // place consecutive chunks in order.
                builder.addHeader("Dropbox-API-Arg", "{\"cursor\": {\"session_id\": \"" + sessionId + "\",\"offset\": " + offset + "},\"close\": " + (end >= length) + "}");
                Response response = new RealCall(client, builder.build(), false).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Only a server-side status is retried; the body is not drained on that path
                    // before the next attempt.
                    if (response.code() >= 500) {
                        retryMillis *= 2;
                        continue;
                    }
                    if (body != null) {
                        body.string();
                    }
                    return false;
                }
                // Example with length 200,000,000. The first chunk covers 0 to 155,189,247. Then
                // offset becomes 155,189,248 and end becomes min(310,378,495, 199,999,999) =
                // 199,999,999. uploaded reaches 155,189,248 and the second chunk is 44,810,752
                // bytes, after which uploaded equals length and the loop moves on to finish.
                offset = end + 1;
                end = Math.min(offset + 155189248L - 1, length - 1);
                uploaded += chunkLength;
                chunkLength = end - offset + 1;
                if (uploaded < length) {
                    ok = true;
                    continue;
                }
            } catch (IOException e) {
                retryMillis *= 2;
                continue;
            }
            // all chunks are sent, commit the session
            try {
                Request.Builder builder = new Request.Builder();
                builder.url("https://content.dropboxapi.com/2/files/upload_session/finish");
                builder.post(RequestBody.create("", null));
                builder.addHeader("Authorization", "Bearer " + user.accessToken);
                builder.addHeader("Content-Type", "application/octet-stream");
                // The finish cursor offset equals length, the total number of bytes appended, and
                // the commit overwrites any file at path.
                builder.addHeader("Dropbox-API-Arg", "{"
                        + "    \"cursor\": {"
                        + "        \"session_id\": \"" + sessionId + "\","
                        + "        \"offset\": " + length
                        + "    },"
                        + "    \"commit\": {"
                        + "        \"path\": \"" + escapeUnicode(path) + "\","
                        + "        \"mode\": \"overwrite\","
                        + "        \"autorename\": false,"
                        + "        \"mute\": false,"
                        + "        \"strict_conflict\": false"
                        + "    }"
                        + "}");
                // The finish call is not retried: any failure here drains the body and returns
                // false.
                Response response = new RealCall(client, builder.build(), false).execute();
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    String json = body.string();
                    JSONObject jo = new JSONObject(json);
                    if (jo.has("error")) {
                        return false;
                    }
                    CloudFileObject fileInfo = toFileInfo(user, FilePathUtils.getParentPath(path), jo, false);
                    String parentPath = FilePathUtils.getParentPath(path);
                    String parentId = FileCacheDb.findFileIdByPath("Dropbox", user.userId, parentPath);
                    // The committed metadata is written with updateFile under the parent's cached
                    // id.
                    FileCacheDb.updateFile("Dropbox", user.userId, parentId, fileInfo, null);
                    return true;
                }
                if (body != null) {
                    body.string();
                }
                return false;
            } catch (IOException | JSONException e) {
                return false;
            }
        }
        // Reached only when length is 0 or less, because no chunk is sent then and every other
        // path returns inside the loop.
        return false;
    }

    /**
     * Rebuilds persistence from the map: it deletes every Dropbox row, inserts one row per stored
     * account, and then notifies observers of the cloud storage documents authority. Callers that
     * already hold the accounts lock can call it, because the monitor is reentrant.
     */
    public void saveAccounts() {
        synchronized (accounts) {
            Uri uri = ExplorerProvider.getUri();
            // Deleting first means an account removed from the map also disappears from storage,
            // and no stale row survives.
            FileApp.getResolver().delete(uri, "file_system = ? ", new String[]{"Dropbox"});
            ContentValues values = new ContentValues();
            for (CloudUser user : accounts.values()) {
                user.fillValues(values);
                FileApp.getResolver().insert(uri, values);
            }
            ContentNotifier.notifyChange(FileApp.context, "com.zenvevan.file.manager.cloudstorage.documents");
        }
    }
}
