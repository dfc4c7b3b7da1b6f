/*
 * Connects the app's cloud file system to the netdisk REST API: OAuth login and token refresh,
 * listing, search, metadata, downloads, part-wise uploads, file operations, quota, thumbnails and
 * video stream URLs. Accounts live in the static users map, which the constructor loads from the
 * content provider and saveUsers writes back after each change; lookups hand out copies. Most
 * operations first call getValidUser, build a URL with UrlBuilder, send it through sendRequest or
 * sendPostRequest and treat a non-zero errno in the JSON reply as failure. Server file ids come
 * from FileCacheDb, so a path usually must be cached before it is read, moved or deleted, and
 * successful calls update that cache.
 */
package baidu.netdisk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.widget.StringJoin;

import cloud.valvovik.cache.CachedFileInfo;
import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFsClient;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileCacheDb;
import cloud.valvovik.cache.FileSystemOptions;
import cloud.valvovik.cache.UploadResult;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import app.base.PathNotExistsException;

import app.filemanager.util.Cancellable;
import app.filemanager.util.FilePathUtils;

import http.HttpClientHolder;
import http.PartSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ioutil.IoUtils;

import strings.StringUtils;

import thumbnail.ThumbnailResult;

import upload.UploadPipe;

import app.files.ContentNotifier;
import util.KotlinUtils;

public final class BaiduNetDisk implements CloudFileSystem, CloudFsClient {
    /**
     * Login page URL, built once in the static initializer. It asks for the basic and netdisk
     * scopes, forces a fresh login, picks the tv or mobile display from FileApp.isTelevision and
     * redirects to the localhost URI that isValidPath recognises.
     */
    public static final String authUrl;
    /**
     * Accounts keyed by userId and holding CloudUser objects. The map is static, so every instance
     * shares it; each read and write in this file synchronizes on the map itself, and saveUsers
     * mirrors its whole contents into the provider.
     */
    public static final HashMap users;

    /**
     * Builds the request URLs. URLEncoder turns spaces into '+', so each encoded value has '+'
     * replaced by %20; a literal plus in the input was already encoded as %2B and is not affected
     * by that replacement.
     */
    public static final class UrlBuilder {
        /**
         * Exchanges an authorization code for tokens. The redirect_uri must match the one sent in
         * authUrl, so both are encoded in the same way.
         */
        public static final String getAccessTokenUrl(String code) throws UnsupportedEncodingException {
            StringBuilder sb = androidx.activity.result.StringConcat.builder("https://openapi.baidu.com/oauth/2.0/token?grant_type=authorization_code&code=",
                    code,
                    "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&redirect_uri=");
            String encoded = URLEncoder.encode("https://localhost/redirect/baidu_netdisk", "utf-8");
            return sb.append(StringsKt.replace(encoded, "+", "%20", false)).toString();
        }

        /**
         * opera is the operation name that requestFileOperation passes (delete, copy, move or
         * rename); the list of files itself travels in the POST body, not in this URL.
         */
        public static final String getFileManagerUrl(String token, String opera) {
            return StringUtils.concatFour("https://pan.baidu.com/rest/2.0/xpan/file?method=filemanager&access_token=",
                    token, "&opera=", opera);
        }

        /**
         * Refresh-token grant; the refresh token is appended without encoding.
         */
        public static final String getRefreshUrl(String refreshToken) {
            return android.support.v4.media.TextHelper.concat("https://openapi.baidu.com/oauth/2.0/token?grant_type=refresh_token&refresh_token=",
                    refreshToken, "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET");
        }

        /**
         * Recursive search for key, capped at 200 results by num=200. dir is optional; with dir
         * null the URL ends in a bare '&', e.g. key "a b" gives ...&key=a%20b&. Checked exceptions
         * are rethrown unchecked through sneakyThrow.
         */
        public static final String getSearchUrl(String token, String key, String dir) {
            try {
                StringBuilder sb = androidx.activity.result.StringConcat.builder("https://pan.baidu.com/rest/2.0/xpan/file?method=search&access_token=",
                        token, "&recursion=1&num=200&key=");
                String encodedKey = URLEncoder.encode(key, "utf-8");
                StringBuilder sb1 = sb.append(StringsKt.replace(encodedKey, "+", "%20", false)).append('&');
                String str;
                if (dir != null) {
                    StringBuilder sb2 = StringUtils.newBuilder("dir=");
                    String encoded = URLEncoder.encode(dir, "utf-8");
                    str = sb2.append(StringsKt.replace(encoded, "+", "%20", false)).toString();
                } else {
                    str = "";
                }
                return sb1.append(str).toString();
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        /**
         * Asks for an adaptive 480p HLS stream of path. A missing leading slash is added before
         * encoding, so "v.mp4" becomes %2Fv.mp4. When adToken is given it is inserted just before
         * type=, which is how getVideoUrl repeats its request after an ad wait.
         */
        public static final String getStreamingUrl(String token, String path, String adToken) throws UnsupportedEncodingException {
            StringBuilder sb = androidx.activity.result.StringConcat.builder("https://pan.baidu.com/rest/2.0/xpan/file?method=streaming&access_token=",
                    token, "&path=");
            String encoded = URLEncoder.encode(!StringsKt.startsWith(path, "/", false) ? "/" + path : path, "utf-8");
            StringBuilder sb1 = sb.append(StringsKt.replace(encoded, "+", "%20", false)).append('&');
            String str2;
            if (adToken == null) {
                str2 = "";
            } else {
                StringBuilder sb2 = StringUtils.newBuilder("adToken=");
                String encoded2 = URLEncoder.encode(adToken, "utf-8");
                str2 = sb2.append(StringsKt.replace(encoded2, "+", "%20", false)).append('&').toString();
            }
            // type=M3U8_AUTO_480 always ends the URL, after the optional adToken pair.
            return StringJoin.append(sb1, str2, "type=M3U8_AUTO_480");
        }

        /**
         * Target of one part upload, on a different host from the other endpoints: path, the
         * upload id from preCreate and the part sequence number. Example: path "a.txt", upload id
         * U and part 2 give ...&path=%2Fa.txt&uploadid=U&partseq=2&access_token=...
         */
        public static final String getUploadUrl(String token, String path, String uploadId, int partSeq) throws UnsupportedEncodingException {
            StringBuilder sb = StringUtils.newBuilder("https://d.pcs.baidu.com/rest/2.0/pcs/superfile2?method=upload&type=tmpfile&path=");
            String encoded = URLEncoder.encode(!StringsKt.startsWith(path, "/", false) ? "/" + path : path, "utf-8");
            return StringJoin.append(sb.append(StringsKt.replace(encoded, "+", "%20", false)).append("&uploadid=").append(uploadId).append("&partseq=")
                    .append(partSeq), "&access_token=", token);
        }

        // bit 4 of the mask resets the download link flag, bit 8 the thumbnail flag
        public static String getFileMetasUrl$default(String token, String[] fsIds, boolean z, boolean z2, int i) {
            // Mask 12 (getFile) gives dlink=0&thumb=0, mask 8 (openInputStream) keeps z so true
            // gives dlink=1, and mask 4 (getThumbnail) keeps z2 so true gives thumb=1. fsIds are
            // joined with ", " inside square brackets with no truncation limit, e.g. [123].
            boolean thumb = (i & 8) != 0 ? false : z2;
            return "https://pan.baidu.com/rest/2.0/xpan/multimedia?method=filemetas&access_token=" + token + "&dlink="
                    + ((i & 4) != 0 ? 0 : z ? 1 : 0) + "&fsids=[" + ArraysKt.joinToString(fsIds, ", ", "", "", -1, "...", null) + "]&thumb=" + (thumb ? 1 : 0);
        }

        // bit 4 of the mask resets the start offset, bit 8 sets the page size
        public static String getListUrl$default(String token, String dir, int start, int mask) throws UnsupportedEncodingException {
            // Mask 12, used for the first page, yields start=0&limit=10000; mask 8, used for later
            // pages, keeps start, e.g. start=20000 for the third page. Without bit 8 the limit
            // written is 0. The directory gets a leading slash when it lacks one, before encoding.
            StringBuilder sb = android.support.v4.media.TextHelper.builder("https://pan.baidu.com/rest/2.0/xpan/file?method=list&start=",
                    (mask & 4) != 0 ? 0 : start, "&limit=", (mask & 8) != 0 ? 10000 : 0, "&access_token=").append(token)
                    .append("&dir=");
            String encoded = URLEncoder.encode(!StringsKt.startsWith(dir, "/", false) ? "/" + dir : dir, "utf-8");
            return sb.append(StringsKt.replace(encoded, "+", "%20", false)).toString();
        }
    }

    static {
        // Builds authUrl and creates the shared users map. Any failure is rethrown unchecked,
        // which makes class initialization fail.
        try {
            new UrlBuilder();
            StringBuilder sb = StringUtils.newBuilder("https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id=YOUR_CLIENT_ID&scope=basic,netdisk&force_login=1&display=")
                    .append(FileApp.isTelevision ? "tv" : "mobile").append("&redirect_uri=");
            String encoded = URLEncoder.encode("https://localhost/redirect/baidu_netdisk", "utf-8");
            authUrl = sb.append(StringsKt.replace(encoded, "+", "%20", false)).toString();
            users = new HashMap();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reloads the shared users map from the connections table: clears it, then reads each row
     * whose file_system is Baidu_NetDisk and indexes it by userId. Every new instance therefore
     * replaces the map contents with what the provider holds at that moment.
     */
    public BaiduNetDisk(Context context) {
        HashMap hashMap = users;
        // The whole reload holds the users lock, so no other thread sees the map while it is half
        // filled.
        synchronized (hashMap) {
            hashMap.clear();
            Uri uri = ExplorerProvider.getConnectionsUri();
            String[] strArr = {"Baidu_NetDisk"};
            Cursor query = FileApp.getResolver().query(uri, null, "file_system = ? ", strArr, null);
            try {
                // A null cursor from the resolver leaves the map empty; rows sharing a userId
                // overwrite earlier ones.
                while (query != null && query.moveToNext()) {
                    CloudUser fromCursor = CloudUser.fromCursor(query);
                    users.put(fromCursor.userId, fromCursor);
                }
            } catch (Throwable th) {
                // The cursor is closed on both paths: with the failure attached when reading
                // throws, and normally after the loop.
                try {
                    throw th;
                } finally {
                    KotlinUtils.closeFinally(query, th);
                }
            }
            KotlinUtils.closeFinally(query, null);
        }
    }

    /**
     * Turns one JSON entry from list, search, filemetas or precreate into a CloudFileObject,
     * splitting path into parent and name and using fs_id as the file id. Missing fields become 0
     * or an empty string through optLong and optString.
     */
    public static CloudFileObject parseFileInfo(CloudUser cloudUser, JSONObject jSONObject) {
        long optLong = jSONObject.optLong("fs_id");
        String optString = jSONObject.optString("path");
        String fileName = FilePathUtils.getFileName(optString);
        long optLong2 = jSONObject.optLong("size");
        // isdir is a numeric flag; only 1 marks a folder.
        boolean z = jSONObject.optInt("isdir") == 1;
        // server_mtime is preferred over mtime; both are seconds and are scaled to milliseconds,
        // e.g. 1600000000 becomes 1600000000000.
        long mtime = (jSONObject.has("server_mtime") ? jSONObject.optLong("server_mtime") : jSONObject.optLong("mtime")) * 1000;
        String parentPath = FilePathUtils.getParentPath(optString);
        return new CloudFileObject(cloudUser, parentPath, fileName, optLong2, z, -1, String.valueOf(optLong), mtime, null);
    }

    // bit 2 of the mask drops the range offset, bit 4 uses the default user agent, bit 8 drops the extra headers
    public static Response sendRequest(BaiduNetDisk netDisk, String str, long j, String str2, Map map, int flag) {
        // Most calls in this file pass 14 (2|4|8), so the request has no Range header, the agent
        // "pan.baidu.com" and no extra headers. openInputStream passes 12 to keep its offset, and
        // getVideoUrl passes 2 to keep its own agent and Host header.
        try {
            if ((flag & 2) != 0) {
                j = 0L;
            }
            if ((flag & 4) != 0) {
                str2 = "pan.baidu.com";
            }
            if ((flag & 8) != 0) {
                map = null;
            }
            OkHttpClient okHttpClient = HttpClientHolder.client;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(str);
            requestBuilder.removeHeader("User-Agent");
            // The agent is URL-encoded with '+' turned into %20, so any space or semicolon in it
            // travels as %20 or %3B.
            String encoded = URLEncoder.encode(str2, "utf-8");
            requestBuilder.addHeader("User-Agent", StringsKt.replace(encoded, "+", "%20", false));
            // Only a positive offset adds a Range header; j = 1024 sends "bytes=1024-", asking for
            // everything from that byte on.
            if (j > 0L) {
                requestBuilder.addHeader("Range", "bytes=" + j + "-");
            }
            if (map != null) {
                // In this file only getVideoUrl passes extra headers, a single Host entry.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    requestBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }
            requestBuilder.get();
            Request request = requestBuilder.build();
            // Runs the call synchronously on the calling thread through the shared client; the
            // caller owns the Response and its body.
            return new RealCall(okHttpClient, request, false).execute();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * POST counterpart of sendRequest with the fixed agent and no Range or extra headers.
     * IOException propagates to the caller, which maps it to failure; the bodies sent in this file
     * are form strings created with a null media type.
     */
    public static Response sendPostRequest(String url, RequestBody body) throws IOException {
        OkHttpClient okHttpClient = HttpClientHolder.client;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.removeHeader("User-Agent");
        requestBuilder.addHeader("User-Agent", "pan.baidu.com");
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        return new RealCall(okHttpClient, request, false).execute();
    }

    /**
     * Uploads the data arriving through pipedInputStream in 4 MiB parts, numbering each with the
     * next entry of iArr, and collects the md5 each part reply returns, in send order. Returns
     * that list once every entry of iArr has been sent, or null on any failure; checked exceptions
     * outside the per-part try are rethrown unchecked.
     */
    public static ArrayList uploadSlices(CloudUser cloudUser, String str, long j, PipedInputStream pipedInputStream, String str2, int[] iArr) {
        try {
            String realPath = FilePathUtils.withLeadingSlash(str);
            // min holds the size of the current part: 4 MiB, or the whole total when smaller, e.g.
            // j = 1000 gives a single 1000-byte part.
            long min = Math.min(4194304L, j);
            ArrayList arrayList = new ArrayList();
            // chunkEnd is the inclusive last byte index of the current part, starting at 4194303
            // for the first 4 MiB. backoff is the retry wait in ms, doubled on each failure before
            // it is slept, so waits run 2 s, 4 s, 8 s and so on.
            long chunkEnd = 4194303L;
            long backoff = 1000L;
            long uploaded = 0L;
            PartSource partSource = null;
            boolean retry = false;
            int retryCount = 0;
            int partIndex = 0;
            while (uploaded < j) {
                if (retry) {
                    Intrinsics.checkNotNull(partSource);
                    // a part that already consumed stream data can't be sent again
                    if (partSource.readBytes > 0L) {
                        return null;
                    }
                    try {
                        // Sleeps first, then counts. After the seventh failed attempt retryCount
                        // reaches 7 and the check below gives up, so one part is tried at most
                        // seven times; an interrupted sleep ends the upload with null.
                        Thread.sleep(backoff);
                        retryCount++;
                    } catch (InterruptedException unused) {
                        return null;
                    }
                }
                if (retryCount > 6) {
                    return null;
                }
                boolean z = chunkEnd >= j;
                try {
                    // A new PartSource is built for each attempt from the part size min and the
                    // shared pipe; its readBytes field is what the retry check above consults.
                    partSource = new PartSource(min, pipedInputStream, z);
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.addFormDataPart("file", realPath, partSource);
                    MediaType mediaType = MultipartBody.FORM;
                    // The type must be multipart; the builder also requires at least one part.
                    if (!Intrinsics.areEqual(mediaType.type(), "multipart")) {
                        String message = "multipart != " + mediaType;
                        throw new IllegalArgumentException(message.toString());
                    }
                    multipartBuilder.setType(mediaType);
                    MultipartBody multipartBody = multipartBuilder.build();
                    String str3 = cloudUser.accessToken;
                    // The partseq comes from iArr[partIndex], so parts are numbered as precreate's
                    // block_list says rather than by their position; a list [0, 1, 2] sends
                    // sequences 0, 1 and 2 in that order.
                    Response sendPostRequest = sendPostRequest(UrlBuilder.getUploadUrl(str3, realPath, str2, iArr[partIndex]), multipartBody);
                    // A 5xx reply schedules a retry with a doubled wait; any other unsuccessful
                    // code ends the upload with null.
                    if (!sendPostRequest.isSuccessful()) {
                        if (sendPostRequest.code() >= 500) {
                            backoff *= 2L;
                            retry = true;
                            continue;
                        }
                        return null;
                    }
                    ResponseBody body = sendPostRequest.body();
                    // A successful reply with an empty or missing body fails the whole upload
                    // rather than retrying.
                    String string = body == null ? null : body.string();
                    if (string == null || string.length() == 0) {
                        return null;
                    }
                    // Each accepted part must report its md5, which is appended in send order; a
                    // reply without one fails the upload.
                    String optString = new JSONObject(string).optString("md5");
                    if (optString.length() == 0) {
                        return null;
                    }
                    arrayList.add(optString);
                    // Advances to the next 4 MiB window, clamping its end to j-1. With j =
                    // 10485760: after part 0 the window is 4194304..8388607, after part 1 it is
                    // 8388608..10485759, so min becomes 2097152 for the last part and uploaded
                    // reaches j after it.
                    long chunkStart = chunkEnd + 1L;
                    chunkEnd = chunkStart + 4194304L - 1L;
                    long lastIndex = j - 1L;
                    if (chunkEnd > lastIndex) {
                        chunkEnd = lastIndex;
                    }
                    uploaded += min;
                    min = chunkEnd - chunkStart + 1L;
                    partIndex++;
                    retry = false;
                    // Returns as soon as every sequence number in iArr has been sent, even while
                    // uploaded is below j; if uploaded reaches j first, the loop ends and null is
                    // returned.
                    if (partIndex >= iArr.length) {
                        return arrayList;
                    }
                } catch (IOException unused2) {
                    // Network and body errors retry like a 5xx, with a doubled wait; the readBytes
                    // check then decides whether the part can be resent at all.
                    retry = true;
                    backoff *= 2L;
                }
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Commits an upload or creates a folder by posting path, size, isdir, rtype=3, the block md5
     * list and the upload id to the create endpoint. On errno 0 the new entry is cached under its
     * parent and the parent's cached childCount goes up by one. An unsuccessful reply, empty body,
     * non-zero errno or I/O and JSON errors return false; other failures are rethrown unchecked.
     */
    public static boolean createFileOnServer(CloudUser cloudUser, String str, long j, boolean z, String str2, List list) {
        try {
            String realPath = FilePathUtils.withLeadingSlash(str);
            String str3 = cloudUser.accessToken;
            String post = "https://pan.baidu.com/rest/2.0/xpan/file?method=create&access_token=" + str3;
            StringBuilder sb = new StringBuilder().append("path=");
            String encoded = URLEncoder.encode(realPath, "utf-8");
            // Only the path is URL-encoded; the block list is appended as raw JSON text, e.g.
            // ["md5a","md5b"], and an empty list gives [].
            StringBuilder sb1 = sb.append(StringsKt.replace(encoded, "+", "%20", false)).append("&size=").append(j)
                    .append("&isdir=").append(z ? 1 : 0).append("&rtype=3&block_list=");
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                jSONArray.put((String) it.next());
            }
            String sb2 = sb1.append(jSONArray).append("&uploadid=").append(str2).toString();
            try {
                // The form body is sent with a null media type, like every POST in this file.
                Response sendPostRequest = sendPostRequest(post, RequestBody.Companion.create(sb2, null));
                if (!sendPostRequest.isSuccessful()) {
                    return false;
                }
                ResponseBody body = sendPostRequest.body();
                String string = body == null ? null : body.string();
                if (string == null || string.length() == 0) {
                    return false;
                }
                JSONObject jSONObject = new JSONObject(string);
                // errno decides success after the HTTP status; a missing errno reads as 0.
                if (jSONObject.optLong("errno") != 0L) {
                    return false;
                }
                String createdPath = jSONObject.optString("path");
                String fileName = FilePathUtils.getFileName(createdPath);
                long optLong = jSONObject.optLong("size");
                String valueOf = String.valueOf(jSONObject.optLong("fs_id"));
                // mtime from the reply is in seconds and scaled to ms; server_mtime is not
                // consulted here, unlike in parseFileInfo.
                long mtime = 1000 * jSONObject.optLong("mtime");
                String parentPath = FilePathUtils.getParentPath(createdPath);
                CloudFileObject newCfo = new CloudFileObject(cloudUser, parentPath, fileName, optLong, z, 0, valueOf, mtime, null);
                // The parent must already be in the cache: checkNotNull throws
                // NullPointerException otherwise, after the server has already created the entry.
                CachedFileInfo findInfoByPath = FileCacheDb.findInfoByPath("Baidu_NetDisk", cloudUser.userId, parentPath);
                Intrinsics.checkNotNull(findInfoByPath);
                FileCacheDb.insertFile("Baidu_NetDisk", cloudUser.userId, findInfoByPath.fileId, newCfo);
                // The raised count is written back by saving the parent again under its own parent
                // id.
                findInfoByPath.childCount++;
                FileCacheDb.updateFile("Baidu_NetDisk", cloudUser.userId, findInfoByPath.parentFid, findInfoByPath.toCloudFileObject(cloudUser), null);
                return true;
            } catch (IOException | JSONException unused) {
                return false;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads up to j bytes of one block through the DigestInputStream in 64 KiB chunks, feeding
     * each chunk to messageDigest (the whole-file digest in preCreate) and, when given, up to 256
     * KiB to messageDigest2. Returns this block's md5 as 32 lowercase hex digits; digest() on the
     * stream's own MessageDigest also resets it, so the next call starts fresh. A read error
     * returns null, and a stream that ends early yields the md5 of the bytes read so far.
     */
    public static String computeSliceMd5(DigestInputStream digestInputStream, MessageDigest messageDigest, MessageDigest messageDigest2, long j) {
        String str = null;
        try {
            byte[] bArr = new byte[65536];
            int i2 = 0;
            int read;
            for (; j > 0L; j -= (long) read) {
                // Each read asks for at most 65536 bytes and never more than the block still
                // needs, so a 4194304-byte block takes at least 64 reads.
                read = digestInputStream.read(bArr, 0, (int) Math.min(j, 65536));
                if (read <= 0) {
                    break;
                }
                messageDigest.update(bArr, 0, read);
                // the slice digest only covers the first 256 KiB
                if (i2 < 262144) {
                    // i2 counts bytes already given to the slice digest in this call; with full
                    // 65536-byte reads the first four reads fill the 262144 bytes and later reads
                    // add nothing.
                    int min = Math.min(262144 - i2, read);
                    if (messageDigest2 != null) {
                        messageDigest2.update(bArr, 0, min);
                    }
                    i2 += min;
                }
            }
            byte[] digest = digestInputStream.getMessageDigest().digest();
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 digits; the
            // loop left-pads it with '0', e.g. a digest starting with byte 0x0a gives 31 digits
            // and gets one zero.
            str = new BigInteger(1, digest).toString(16);
            while (true) {
                Intrinsics.checkNotNull(str);
                if (str.length() >= 32) {
                    return str;
                }
                str = "0" + str;
            }
        } catch (Exception unused) {
        }
        return str;
    }

    /**
     * Trades the stored refresh token for a new token pair. Both new tokens must be non-empty;
     * then a copy of the user receives them plus an absolute expiry, replaces the map entry and is
     * persisted. Returns a further copy, or null on any failure, in which case the stored user
     * stays as it was.
     */
    public final CloudUser refreshToken(CloudUser cloudUser) {
        try {
            String refreshUrl = UrlBuilder.getRefreshUrl(cloudUser.refreshToken);
            Response sendRequest = sendRequest(this, refreshUrl, 0L, null, null, 14);
            if (!sendRequest.isSuccessful()) {
                return null;
            }
            ResponseBody body = sendRequest.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }
            // optString and optLong return an empty string or 0 for missing fields, so the
            // emptiness checks below reject replies without tokens.
            JSONObject jSONObject = new JSONObject(string);
            String optString = jSONObject.optString("access_token");
            long optLong = jSONObject.optLong("expires_in");
            String optString2 = jSONObject.optString("refresh_token");
            if (!(optString.length() == 0)) {
                if (!(optString2.length() == 0)) {
                    CloudUser copy = cloudUser.copy();
                    copy.accessToken = optString;
                    copy.refreshToken = optString2;
                    // Expiry is stored as an absolute time in ms: expires_in 2592000 seconds means
                    // now plus 2592000000 ms.
                    copy.accessTokenExpiresIn = optLong * 1000 + System.currentTimeMillis();
                    synchronized (users) {
                        users.put(copy.userId, copy);
                        saveUsers();
                    }
                    // A fresh copy is returned, so the caller gets a different object from the one
                    // now held in users.
                    return copy.copy();
                }
            }
        } catch (IOException | JSONException unused) {
        }
        return null;
    }

    /**
     * Returns a copy of the stored user whose access token has not expired, refreshing it when
     * accessTokenExpiresIn lies in the past. Null means the user id is unknown or the refresh
     * failed. The refresh uses the refresh token of the passed-in fUser, not of the stored entry.
     */
    public final CloudUser getValidUser(CloudUser fUser) {
        CloudUser loadUser = loadUser(fUser.userId);
        if (loadUser == null) {
            fUser.toString();
            return null;
        }
        // A token exactly at its expiry time still counts as valid; only a strictly earlier expiry
        // triggers a refresh.
        if (loadUser.accessTokenExpiresIn < System.currentTimeMillis()) {
            loadUser = refreshToken(fUser);
            if (loadUser == null) {
                return null;
            }
        }
        return loadUser.copy();
    }

    /**
     * Rewrites each Baidu_NetDisk row of the connections table from the map: deletes them all,
     * then inserts one row per user, and notifies observers of the cloud storage documents
     * authority. Callers already inside synchronized (users) can call it because Java monitors are
     * reentrant.
     */
    public final void saveUsers() {
        synchronized (users) {
            Uri uri = ExplorerProvider.getConnectionsUri();
            String[] strArr = {"Baidu_NetDisk"};
            FileApp.getResolver().delete(uri, "file_system = ? ", strArr);
            // One ContentValues object is reused for every user; fillValues fills it before each
            // insert.
            ContentValues contentValues = new ContentValues();
            for (CloudUser cloudUser : (Collection<CloudUser>) users.values()) {
                cloudUser.fillValues(contentValues);
                FileApp.getResolver().insert(uri, contentValues);
            }
            // Observers are notified on every save, including the ones caused by token refreshes.
            ContentNotifier.notifyChange(FileApp.instance, "com.zenvevan.file.manager.cloudstorage.documents");
        }
    }

    /**
     * Resolves one path to a CloudFileObject. The root is built with the fixed id
     * baidu_netdisk_root_fid and no request. Otherwise, unless options.reload is set, a cached
     * entry wins; a path without a cached fs_id is searched by name within its parent, and a path
     * with one is fetched through filemetas. Either way the result is cached under the parent's
     * cached id, or under "none" when the parent has none. Null means no valid user, no match or
     * any request or parse failure.
     */
    @Override
    public final CloudFileObject getFile(CloudUser cloudUser, String str, FileSystemOptions fileSystemOptions) {
        String realPath = FilePathUtils.withLeadingSlash(str);
        if (Intrinsics.areEqual("/", realPath)) {
            return new CloudFileObject(cloudUser, realPath, "", 0L, true, -1, "baidu_netdisk_root_fid", 0L, null);
        }
        FileSystemOptions options = fileSystemOptions == null ? FileSystemOptions.DEFAULT : fileSystemOptions;
        CloudUser validUser = getValidUser(cloudUser);
        if (validUser == null) {
            return null;
        }
        if (!options.reload) {
            // A cached entry is returned as is, with no request to the server.
            CachedFileInfo findInfoByPath = FileCacheDb.findInfoByPath("Baidu_NetDisk", validUser.userId, realPath);
            if (findInfoByPath != null) {
                return findInfoByPath.toCloudFileObject(validUser);
            }
        }

        // Even on reload, a cached fs_id decides the branch: with one the file is fetched by id,
        // without one it is searched for by name.
        String findFileIdByPath = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, realPath);
        String str4 = "none";
        if (findFileIdByPath == null) {
            // not cached yet: look the file up by name in its parent folder
            String str6 = FilePathUtils.getFileName(realPath);
            String parentPath = FilePathUtils.getParentPath(realPath);
            String str7 = validUser.accessToken;
            String str8 = UrlBuilder.getSearchUrl(str7, str6, parentPath);
            try {
                Response sendRequest$default = sendRequest(this, str8, 0L, null, null, 14);
                if (sendRequest$default.isSuccessful()) {
                    ResponseBody body = sendRequest$default.body();
                    String string = body == null ? null : body.string();
                    if (!(string == null || StringsKt.isBlank(string))) {
                        JSONObject jSONObject = new JSONObject(string);
                        if (jSONObject.optInt("errno", -1) == 0) {
                            JSONArray optJSONArray = jSONObject.optJSONArray("list");
                            if (optJSONArray != null && optJSONArray.length() != 0) {
                                int length2 = optJSONArray.length();
                                for (int i2 = 0; i2 < length2; i2++) {
                                    JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                                    // As the search URL asks for recursion, entries from
                                    // subfolders may appear, so only an entry whose full path
                                    // matches realPath through isSamePath is taken; a hit at
                                    // /x/y/a.txt is skipped when looking for /x/a.txt.
                                    if (FilePathUtils.isSamePath(optJSONObject.optString("path"), realPath)) {
                                        CloudFileObject newCfo = parseFileInfo(validUser, optJSONObject);
                                        String findFileIdByPath2 = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, parentPath);
                                        boolean isBlank = findFileIdByPath2 == null || StringsKt.isBlank(findFileIdByPath2);
                                        // The entry is cached under "none" when its parent folder
                                        // has no cached id, so it is kept even before its parent
                                        // is listed.
                                        String parentId = isBlank ? str4 : findFileIdByPath2;
                                        FileCacheDb.insertFile("Baidu_NetDisk", validUser.userId, parentId, newCfo);
                                        return newCfo;
                                    }
                                }
                                // A non-empty list without an exact match returns null here; an
                                // empty list, non-zero errno, blank body or failed request all
                                // reach the null at the end.
                                return null;
                            }
                        }
                    }
                }
            } catch (IOException | JSONException unused) {
            }
            return null;
        }

        String str8 = validUser.accessToken;
        // Mask 12 asks for neither a download link nor thumbnails, since only the metadata is
        // needed.
        String str9 = UrlBuilder.getFileMetasUrl$default(str8, new String[]{findFileIdByPath}, false, false, 12);
        try {
            Response sendRequest$default2 = sendRequest(this, str9, 0L, null, null, 14);
            if (!sendRequest$default2.isSuccessful()) {
                return null;
            }
            ResponseBody body2 = sendRequest$default2.body();
            String string2 = body2 == null ? null : body2.string();
            if (string2 == null || string2.length() == 0) {
                return null;
            }
            JSONObject jSONObject2 = new JSONObject(string2);
            if (jSONObject2.optLong("errno") != 0L) {
                return null;
            }
            JSONArray optJSONArray2 = jSONObject2.optJSONArray("list");
            if (optJSONArray2 == null) {
                return null;
            }
            // Exactly one entry is expected for one fs_id; any other count is treated as failure.
            if (optJSONArray2.length() != 1) {
                return null;
            }
            JSONObject optJSONObject2 = optJSONArray2.optJSONObject(0);
            if (optJSONObject2 == null) {
                return null;
            }

            CloudFileObject newCfo2 = parseFileInfo(validUser, optJSONObject2);
            String str10 = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, FilePathUtils.getParentPath(realPath));
            boolean isBlank2 = str10 == null || StringsKt.isBlank(str10);
            if (!isBlank2) {
                str4 = str10;
            }

            FileCacheDb.insertFile("Baidu_NetDisk", validUser.userId, str4, newCfo2);
            return newCfo2;
        } catch (IOException | JSONException unused3) {
            return null;
        }
    }

    /**
     * Removes the account from the map and rewrites the stored rows; a user whose fileSystem is
     * not Baidu_NetDisk is rejected with IllegalArgumentException before anything changes. The
     * user's entries in FileCacheDb are not touched here.
     */
    @Override
    public final void logOut(CloudUser cloudUser) {
        if (!TextUtils.equals(cloudUser.fileSystem, "Baidu_NetDisk")) {
            String message = StringUtils.newBuilder("this user[").append(cloudUser.getAccountKey()).append("] not for Baidu_NetDisk").toString();
            throw new IllegalArgumentException(message.toString());
        }

        synchronized (users) {
            users.remove(cloudUser.userId);
            saveUsers();
        }
    }

    /**
     * Opens a download of a cached file starting at byte j. filemetas with mask 8 and dlink=1
     * first returns a download link, which is then fetched with the access token appended. The
     * caller receives the raw body stream and must close it; null means no valid user, an uncached
     * path or a failure at any step.
     */
    @Override
    public final InputStream openInputStream(CloudUser cloudUser, String str, long j) {
        String realPath = FilePathUtils.withLeadingSlash(str);
        CloudUser validUser = getValidUser(cloudUser);
        InputStream inputStream = null;
        if (validUser == null) {
            return null;
        }
        String findFileIdByPath = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, realPath);
        if (findFileIdByPath == null) {
            return null;
        }
        String str3 = validUser.accessToken;
        String str4 = UrlBuilder.getFileMetasUrl$default(str3, new String[]{findFileIdByPath}, true, false, 8);
        try {
            Response sendRequest$default = sendRequest(this, str4, 0L, null, null, 14);
            if (!sendRequest$default.isSuccessful()) {
                return null;
            }
            ResponseBody body = sendRequest$default.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }
            JSONObject jSONObject = new JSONObject(string);
            if (jSONObject.optLong("errno") != 0L) {
                return null;
            }
            JSONArray optJSONArray = jSONObject.optJSONArray("list");
            if (optJSONArray == null) {
                return null;
            }
            if (optJSONArray.length() != 1) {
                return null;
            }
            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
            String optString = optJSONObject == null ? null : optJSONObject.optString("dlink");
            if (optString == null) {
                return null;
            }
            // Flag 12 keeps the offset j, so a read resumed at byte 500 sends Range: bytes=500-,
            // while j = 0 sends no Range header.
            Response sendRequest = sendRequest(this, optString + "&access_token=" + validUser.accessToken, j, null, null, 12);
            if (!sendRequest.isSuccessful()) {
                return null;
            }
            ResponseBody body2 = sendRequest.body();
            if (body2 != null) {
                inputStream = body2.byteStream();
            }
        } catch (IOException | JSONException unused) {
        }
        return inputStream;
    }

    /**
     * Always throws; uploads go through preCreate and then openUploadStream, as createFile does.
     */
    @Override
    public final OutputStream openOutputStream(CloudUser cloudUser, String path, long j) {
        throw new UnsupportedOperationException("please use PreCreate.getOutputStream() ");
    }

    /**
     * Returns the login URL built once in the static initializer.
     */
    @Override
    public final String getAuthUrl() {
        return authUrl;
    }

    /**
     * The same name is the key used for the connections table rows and for every FileCacheDb call
     * in this file.
     */
    @Override
    public final String getFsName() {
        return "Baidu_NetDisk";
    }

    /**
     * Deletes a path on the server, refusing the root. requestFileOperation fails unless the path
     * already has a cached fs_id, so after a success the lookup below finds one, and the whole
     * cached subtree under it is removed.
     */
    @Override
    public final boolean deleteFile(CloudUser cloudUser, String str) {
        if (Intrinsics.areEqual("/", str)) {
            return false;
        }
        boolean z = requestFileOperation(cloudUser, "delete", str, null);
        if (z) {
            String fileIdForTreeDelete = FileCacheDb.findFileIdByPath("Baidu_NetDisk", cloudUser.userId, str);
            Intrinsics.checkNotNull(fileIdForTreeDelete);
            FileCacheDb.deleteFileTree("Baidu_NetDisk", cloudUser.userId, fileIdForTreeDelete);
        }

        return z;
    }

    /**
     * Completes login: exchanges authCode for tokens, then reads the account through the uinfo
     * endpoint. The new user gets an absolute expiry in ms and creation and modification times of
     * now, is stored and persisted, and a copy is returned. A blank code or any failed step
     * returns null.
     */
    @Override
    public final CloudUser findUser(String authCode) {
        if (StringsKt.isBlank(authCode)) {
            return null;
        }
        try {
            String accessTokenUrl = UrlBuilder.getAccessTokenUrl(authCode);
            Response sendRequest = sendRequest(this, accessTokenUrl, 0L, null, null, 14);
            if (!sendRequest.isSuccessful()) {
                return null;
            }
            ResponseBody body = sendRequest.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }
            JSONObject jSONObject = new JSONObject(string);
            String optString = jSONObject.optString("access_token");
            long optLong = jSONObject.optLong("expires_in");
            String optString2 = jSONObject.optString("refresh_token");
            if (!(optString.length() == 0)) {
                if (!(optString2.length() == 0)) {
                    // The uinfo request uses the fresh token directly, because the user is not
                    // stored yet.
                    String str3 = "https://pan.baidu.com/rest/2.0/xpan/nas?method=uinfo&access_token=" + optString;
                    Response sendRequest$default = sendRequest(this, str3, 0L, null, null, 14);
                    if (!sendRequest$default.isSuccessful()) {
                        return null;
                    }
                    ResponseBody body2 = sendRequest$default.body();
                    String string2 = body2 == null ? null : body2.string();
                    if (string2 == null || string2.length() == 0) {
                        return null;
                    }
                    JSONObject jSONObject2 = new JSONObject(string2);
                    String valueOf = String.valueOf(jSONObject2.optLong("uk"));
                    if (valueOf.length() == 0) {
                        return null;
                    }
                    String optString3 = jSONObject2.optString("baidu_name");
                    if (optString3.length() == 0) {
                        optString3 = jSONObject2.optString("netdisk_name");
                    }

                    // The display name is baidu_name, else netdisk_name, else the uk; e.g. with
                    // neither name and uk 123 the name is "123".
                    String userName = optString3.length() == 0 ? valueOf : optString3;

                    CloudUser cloudUser = new CloudUser();
                    cloudUser.userName = userName;
                    cloudUser.userId = valueOf;
                    cloudUser.fileSystem = "Baidu_NetDisk";
                    cloudUser.accessToken = optString;
                    cloudUser.refreshToken = optString2;
                    cloudUser.accessTokenExpiresIn = optLong * 1000 + System.currentTimeMillis();
                    cloudUser.modifiedTime = cloudUser.createTime = System.currentTimeMillis();
                    synchronized (users) {
                        users.put(cloudUser.userId, cloudUser);
                        saveUsers();
                    }
                    return cloudUser.copy();
                }
            }
        } catch (IOException | JSONException unused) {
        }
        return null;
    }

    /**
     * Copies on the server, then looks up the new path with getFile to learn the copy's fs_id,
     * which is null when that lookup fails, and hands it to FileCacheDb.moveFile with false as
     * last flag, where renameFile and moveFile pass true.
     */
    @Override
    public final boolean copyFile(CloudUser cloudUser, String str, String str2) {
        boolean z = requestFileOperation(cloudUser, "copy", str, str2);
        if (z) {
            CloudFileObject file = getFile(cloudUser, str2, FileSystemOptions.DEFAULT);
            String str5 = file != null ? file.mFileId : null;
            FileCacheDb.moveFile("Baidu_NetDisk", cloudUser.userId, str, str2, str5, false);
        }
        return z;
    }

    /**
     * Returns a copy of the stored user for the given id, or null when none is stored.
     */
    @Override
    public final CloudUser loadUser(String name) {
        CloudUser result;
        synchronized (users) {
            CloudUser findUser = (CloudUser) users.get(name);
            result = findUser != null ? findUser.copy() : null;
        }
        return result;
    }

    /**
     * First upload step. Reads all j bytes of inputStream to compute a whole-file md5, one md5 per
     * 4 MiB block and the md5 of the first 256 KiB, then posts them to precreate with autoinit=1;
     * the input stream is closed when hashing ends. When the server reports return_type 2 the file
     * is already created, it is cached and finished is set. Otherwise the result carries the
     * upload id and the part sequence numbers to send. Cancellation is checked before each block
     * and once after hashing.
     */
    @Override
    public final UploadResult preCreate(CloudUser cloudUser, String str, InputStream inputStream, long j, Cancellable cancellable) {
        try {
            CloudUser validUser = getValidUser(cloudUser);
            if (validUser == null) {
                UploadResult result = new UploadResult();
                result.success = false;
                return result;
            }
            // Three digests run side by side: instance inside the DigestInputStream yields each
            // block md5, fullDigest the whole content and sliceDigest the first 256 KiB.
            MessageDigest instance = MessageDigest.getInstance("MD5");
            DigestInputStream digestInputStream = new DigestInputStream(inputStream, instance);
            ArrayList sliceMd5List = new ArrayList();
            MessageDigest fullDigest = MessageDigest.getInstance("MD5");
            MessageDigest sliceDigest = MessageDigest.getInstance("MD5");
            // offset starts one block below zero so the first pass moves it to 0. Example j =
            // 5242880: the passes give blocks of 4194304 and 1048576 bytes, and the third pass
            // computes a non-positive size and breaks.
            long offset = -4194304L;
            String sliceMd5 = null;
            boolean firstSlice = true;
            // hash the stream in 4 MiB blocks; the slice md5 is taken from the first block only
            try {
                while (offset < j) {
                    if (cancellable.isCancelled()) {
                        UploadResult result = new UploadResult();
                        result.success = false;
                        return result;
                    }
                    long sliceSize = 4194304L;
                    offset += 4194304L;
                    if (offset + 4194304L > j) {
                        sliceSize = j - offset;
                    }
                    if (sliceSize <= 0L) {
                        break;
                    }
                    // The slice digest is passed only on the first pass, so slice-md5 covers the
                    // first 256 KiB of the file, or the whole file when it is smaller.
                    String blockMd5 = computeSliceMd5(digestInputStream, fullDigest, firstSlice ? sliceDigest : null, sliceSize);
                    if (blockMd5 == null) {
                        UploadResult result = new UploadResult();
                        result.success = false;
                        return result;
                    }
                    if (firstSlice) {
                        // digest() here finishes the slice md5, which gets the same left-padding
                        // to 32 hex digits as computeSliceMd5.
                        sliceMd5 = new BigInteger(1, sliceDigest.digest()).toString(16);
                        while (true) {
                            Intrinsics.checkNotNull(sliceMd5);
                            if (sliceMd5.length() >= 32) {
                                break;
                            }
                            sliceMd5 = "0" + sliceMd5;
                        }
                        firstSlice = false;
                    }
                    sliceMd5List.add(blockMd5);
                }
            } finally {
                IoUtils.closeQuietly(digestInputStream);
            }
            // No block at all, as with j of 0, fails before any request.
            if (sliceMd5List.isEmpty()) {
                UploadResult result = new UploadResult();
                result.success = false;
                return result;
            }
            if (cancellable.isCancelled()) {
                UploadResult result = new UploadResult();
                result.success = false;
                return result;
            }
            String contentMd5;
            // Whole-file md5 of every byte hashed, left-padded to 32 hex digits.
            for (contentMd5 = new BigInteger(1, fullDigest.digest()).toString(16); contentMd5.length() < 32; contentMd5 = "0" + contentMd5) {
            }
            String str7 = validUser.accessToken;
            String str8 = "https://pan.baidu.com/rest/2.0/xpan/file?method=precreate&access_token=" + str7;
            String realPath = FilePathUtils.withLeadingSlash(str);
            JSONArray jSONArray = new JSONArray();
            for (String md5 : (ArrayList<String>) sliceMd5List) {
                jSONArray.put(md5);
            }
            String json = jSONArray.toString();
            StringBuilder sb = new StringBuilder();
            sb.append("path=");
            String encoded = URLEncoder.encode(realPath, "utf-8");
            sb.append(StringsKt.replace(encoded, "+", "%20", false));
            sb.append("&size=");
            sb.append(j);
            // The form body carries path, size, isdir=0, autoinit=1, rtype=3, content-md5,
            // slice-md5 and the block md5 list as raw JSON.
            sb.append("&isdir=0&autoinit=1&rtype=3&content-md5=");
            android.support.v4.media.TextHelper.append(sb, contentMd5, "&slice-md5=", sliceMd5, "&block_list=");
            String sb2 = sb.append(json).toString();

            try {
                // An unsuccessful status, empty body, non-zero errno or I/O and JSON error gives
                // success = false; nothing is retried here.
                Response sendPostRequest = sendPostRequest(str8, RequestBody.Companion.create(sb2, null));
                if (!sendPostRequest.isSuccessful()) {
                    UploadResult result = new UploadResult();
                    result.success = false;
                    return result;
                }
                ResponseBody body = sendPostRequest.body();
                String string = body == null ? null : body.string();
                if (string == null || string.length() == 0) {
                    UploadResult result = new UploadResult();
                    result.success = false;
                    return result;
                }
                JSONObject jSONObject = new JSONObject(string);
                if (jSONObject.optLong("errno") != 0L) {
                    UploadResult result = new UploadResult();
                    result.success = false;
                    return result;
                }
                // return type 2: the server already has the content, the file was created without uploading
                if (jSONObject.optInt("return_type") == 2) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("info");
                    // The created file's info must be present and its parent cached, or
                    // checkNotNull throws. The parent's childCount is then raised by one and saved
                    // again, as in createFileOnServer.
                    Intrinsics.checkNotNull(optJSONObject);
                    CloudFileObject newCfo = parseFileInfo(cloudUser, optJSONObject);
                    String parentPath = FilePathUtils.getParentPath(realPath);
                    CachedFileInfo findInfoByPath = FileCacheDb.findInfoByPath("Baidu_NetDisk", cloudUser.userId, parentPath);
                    Intrinsics.checkNotNull(findInfoByPath);
                    FileCacheDb.insertFile("Baidu_NetDisk", cloudUser.userId, findInfoByPath.fileId, newCfo);
                    findInfoByPath.childCount++;
                    FileCacheDb.updateFile("Baidu_NetDisk", cloudUser.userId, findInfoByPath.parentFid, findInfoByPath.toCloudFileObject(cloudUser), null);
                    UploadResult result = new UploadResult();
                    result.success = true;
                    result.finished = true;
                    return result;
                }
                JSONArray optJSONArray = jSONObject.optJSONArray("block_list");
                if (optJSONArray == null) {
                    UploadResult result = new UploadResult();
                    result.success = false;
                    return result;
                }
                String uploadId = jSONObject.optString("uploadid");
                int[] blockList;
                // An empty block_list still yields one part, sequence 0, so the result always
                // lists at least one part to send.
                if (optJSONArray.length() == 0) {
                    blockList = new int[]{0};
                } else {
                    int length2 = optJSONArray.length();
                    blockList = new int[length2];
                    for (int i3 = 0; i3 < length2; i3++) {
                        blockList[i3] = optJSONArray.optInt(i3);
                    }
                }
                UploadResult result = new UploadResult();
                result.success = true;
                result.uploadId = uploadId;
                result.blockList = blockList;
                return result;
            } catch (IOException | JSONException unused) {
                UploadResult result = new UploadResult();
                result.success = false;
                return result;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Lists a folder. Without reload, a folder whose children are marked cached is answered from
     * FileCacheDb. Otherwise pages of up to 10000 entries are fetched; a 401 on the first page
     * triggers one token refresh and one repeat, and errno -9 becomes PathNotExistsException. The
     * result replaces the folder's cached children. fileSystemOptions must not be null here,
     * unlike in getFile.
     */
    @Override
    public final List<CloudFileObject> listFiles(CloudUser cloudUser, String str, FileSystemOptions fileSystemOptions) {
        String parentPath = FilePathUtils.withLeadingSlash(str);
        CloudUser validUser = getValidUser(cloudUser);
        if (validUser == null) {
            return null;
        }
        if (!fileSystemOptions.reload) {
            CachedFileInfo findInfoByPath = FileCacheDb.findInfoByPath("Baidu_NetDisk", validUser.userId, parentPath);
            if (findInfoByPath != null && findInfoByPath.cachedChildren) {
                ArrayList listChildren = FileCacheDb.listChildren("Baidu_NetDisk", validUser.userId, parentPath);
                List result;
                // A null child list becomes an empty list, because null is what this method
                // returns on failure.
                if (listChildren != null) {
                    ArrayList converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(listChildren, 10));
                    result = converted;
                    for (CachedFileInfo info : (ArrayList<CachedFileInfo>) listChildren) {
                        converted.add(info.toCloudFileObject(validUser));
                    }
                } else {
                    result = EmptyList.INSTANCE;
                }
                return result;
            }
        }
        try {
            String str3 = validUser.accessToken;
            String listUrl = UrlBuilder.getListUrl$default(str3, parentPath, 0, 12);
            String url = listUrl;
            Response sendRequest = sendRequest(this, listUrl, 0L, null, null, 14);
            if (!sendRequest.isSuccessful()) {
                // Only 401 gets a second chance; other failures return null at once.
                if (sendRequest.code() != 401) {
                    return null;
                }
                validUser = refreshToken(validUser);
                if (validUser == null) {
                    return null;
                }
                sendRequest = sendRequest(this, url, 0L, null, null, 14);
                if (!sendRequest.isSuccessful()) {
                    return null;
                }
            }
            ResponseBody body = sendRequest.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }

            JSONObject jSONObject = new JSONObject(string);
            long optLong = jSONObject.optLong("errno");
            if (optLong != 0L) {
                if (optLong == -9L) {
                    throw new PathNotExistsException();
                }
                return null;
            }

            JSONArray optJSONArray = jSONObject.optJSONArray("list");
            if (optJSONArray == null) {
                return null;
            }

            ArrayList<CloudFileObject> arrayList = new ArrayList<>(optJSONArray.length());
            // start is the offset of the next page to request. Example with 25000 entries: pages
            // of 10000, 10000 and 5000 come from start 0, 10000 and 20000, and the loop stops on
            // the short page. A folder of exactly 10000 entries costs one extra request.
            int start = 10000;
            boolean hasMore;
            // a full page of 10000 entries means there may be more to fetch
            do {
                int length2 = optJSONArray.length();
                for (int i2 = 0; i2 < length2; i2++) {
                    JSONObject entry = optJSONArray.optJSONObject(i2);
                    arrayList.add(parseFileInfo(validUser, entry));
                }
                hasMore = optJSONArray.length() == 10000;

                if (hasMore) {
                    String str4 = validUser.accessToken;
                    // Later pages use mask 8, keeping start and the 10000 limit; a failure on any
                    // page discards everything gathered and returns null, and these pages get no
                    // 401 retry.
                    Response nextResponse = sendRequest(this, UrlBuilder.getListUrl$default(str4, parentPath, start, 8), 0L, null, null, 14);
                    if (!nextResponse.isSuccessful()) {
                        return null;
                    }
                    ResponseBody nextBody = nextResponse.body();
                    String nextString = nextBody == null ? null : nextBody.string();
                    if (nextString == null || nextString.length() == 0) {
                        return null;
                    }
                    JSONObject nextJson = new JSONObject(nextString);
                    if (nextJson.optLong("errno") != 0L) {
                        return null;
                    }
                    optJSONArray = nextJson.optJSONArray("list");
                    if (optJSONArray == null) {
                        return null;
                    }
                    start += 10000;
                }
            } while (hasMore);

            // Children are cached under the folder's id. A folder not cached yet is loaded with
            // reload so its id comes from the server, and one that cannot be loaded raises
            // IllegalStateException instead of returning null.
            String findFileIdByPath = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, parentPath);
            if (TextUtils.isEmpty(findFileIdByPath)) {
                FileSystemOptions fileSystemOptions2 = new FileSystemOptions();
                fileSystemOptions2.reload = true;
                CloudFileObject file = getFile(validUser, parentPath, fileSystemOptions2);
                if (file == null) {
                    throw new IllegalStateException("failed to list files, can't load current fileInfo: " + parentPath);
                }
                findFileIdByPath = file.mFileId;
                if (Intrinsics.areEqual("/", parentPath)) {
                    // For the root, the synthetic root object is stored as the single child of
                    // parent id "0", so the root itself gets a cache row.
                    FileCacheDb.replaceChildren("Baidu_NetDisk", validUser.userId, "0", KotlinUtils.listOf(file));
                }
            }

            FileCacheDb.replaceChildren("Baidu_NetDisk", validUser.userId, findFileIdByPath, arrayList);
            return arrayList;
        } catch (IOException | JSONException unused) {
            return null;
        }
    }

    /**
     * Renames within the same folder: the new path is the old parent joined with newName, e.g.
     * /a/old.txt and new.txt give /a/new.txt. On success the cache entry moves to that path and
     * keeps its fs_id.
     */
    @Override
    public final boolean renameFile(CloudUser cloudUser, String path, String newName) {
        String newPath = FilePathUtils.joinPath(FilePathUtils.getParentPath(path), newName);
        boolean z = requestFileOperation(cloudUser, "rename", path, newPath);
        if (z) {
            String fileId = FileCacheDb.findFileIdByPath("Baidu_NetDisk", cloudUser.userId, path);
            FileCacheDb.moveFile("Baidu_NetDisk", cloudUser.userId, path, newPath, fileId, true);
        }
        return z;
    }

    /**
     * True when url begins with the redirect URI used by authUrl and getAccessTokenUrl.
     */
    @Override
    public final boolean isValidPath(String url) {
        return StringsKt.startsWith(url, "https://localhost/redirect/baidu_netdisk", false);
    }

    /**
     * Existence is decided by getFile with default options, so a cached entry answers without a
     * request and any failure reads as absent.
     */
    @Override
    public final boolean exists(CloudUser cloudUser, String str) {
        cloudUser.toString();
        return getFile(cloudUser, str, null) != null;
    }

    /**
     * Snapshot of all accounts as copies, taken under the lock.
     */
    @Override
    public final ArrayList listUsers() {
        ArrayList arrayList;
        synchronized (users) {
            Collection values = users.values();
            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (CloudUser cloudUser : (Collection<CloudUser>) values) {
                arrayList.add(cloudUser.copy());
            }
        }
        return arrayList;
    }

    /**
     * Creates a folder through createFileOnServer, or a file by uploading a small placeholder:
     * preCreate, then, unless the server reports the file finished, openUploadStream and a
     * blocking wait on the pipe status. The root counts as existing and returns true; checked
     * exceptions are rethrown unchecked.
     */
    @Override
    public final boolean createFile(CloudUser cloudUser, String str, boolean z) {
        try {
            if (Intrinsics.areEqual("/", str)) {
                return true;
            }
            CloudUser validUser = getValidUser(cloudUser);
            if (validUser == null) {
                return false;
            }
            if (z) {
                // A folder needs no data: size 0, isdir true, an empty upload id and no blocks.
                return createFileOnServer(validUser, str, 0L, true, "", EmptyList.INSTANCE);
            }

            // files are created by uploading a one-byte placeholder
            File file = new File(FileApp.instance.getCacheDir(), "com.zenvevan.file.manager.baidu.netdisk.empty_file");
            // The placeholder is written once into the cache directory and reused afterwards; it
            // holds a single space encoded in UTF-8.
            if (!file.exists()) {
                file.createNewFile();
                Charset charset = Charsets.UTF_8;
                byte[] bytes = " ".getBytes(charset);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(bytes);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        KotlinUtils.closeFinally(fileOutputStream, th);
                    }
                }
                KotlinUtils.closeFinally(fileOutputStream, null);
            }

            // NeverCancelled keeps hashing from stopping early. finished means the server created
            // the file from the hashes alone, so nothing is uploaded.
            UploadResult upload = preCreate(validUser, str, new FileInputStream(file), file.length(), new NeverCancelled());
            if (!upload.success) {
                return false;
            }
            if (upload.finished) {
                return true;
            }
            long size = file.length();
            String uploadId = upload.uploadId;
            Intrinsics.checkNotNull(uploadId);
            int[] blockList = upload.blockList;
            Intrinsics.checkNotNull(blockList);
            UploadPipe pipe = openUploadStream(validUser, str, size, uploadId, blockList);
            if (pipe == null) {
                return false;
            }
            boolean success = true;
            try {
                // The whole file is written to the pipe at once, then the status is polled every
                // 500 ms; an interrupted sleep ends the wait as a failure. The pipe is closed on
                // both the normal and the exceptional path.
                pipe.write(IoUtils.readBytes(file));
                // status 1 means the upload failed, status 2 that it finished
                while (true) {
                    if (pipe.status != 1) {
                        if (pipe.status == 2) {
                            break;
                        }
                        try {
                            Thread.sleep(500L);
                            continue;
                        } catch (InterruptedException unused) {
                        }
                    }
                    success = false;
                    break;
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    KotlinUtils.closeFinally(pipe, th);
                }
            }
            KotlinUtils.closeFinally(pipe, null);
            return success;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Starts an upload and returns the pipe the caller writes the file data into. The pipe's read
     * end goes, with the upload id and part numbers from preCreate, to an UploadRunnable on a new
     * thread. A total of 0 returns null.
     */
    @Override
    public final UploadPipe openUploadStream(CloudUser cloudUser, String dest, long total, String uploadId, int[] iArr) throws IOException {
        if (total == 0L) {
            return null;
        }
        UploadPipe uploadPipe = new UploadPipe();
        // The PipedInputStream is connected to the UploadPipe at construction, so bytes written to
        // the pipe become readable by the upload thread.
        PipedInputStream pipedInputStream = new PipedInputStream(uploadPipe);
        UploadRunnable uploadTask = new UploadRunnable(this, cloudUser, dest, total, pipedInputStream, uploadId, iArr, uploadPipe);
        new Thread(uploadTask).start();
        return uploadPipe;
    }

    /**
     * Returns {used, total} from the quota reply, with missing fields as 0, or {-1, -1} when there
     * is no valid user, the reply is unsuccessful or parsing fails.
     */
    @Override
    public final long[] getQuota(CloudUser cloudUser) {
        CloudUser validUser = getValidUser(cloudUser);
        if (validUser == null) {
            return new long[]{-1L, -1L};
        }
        String str2 = validUser.accessToken;
        String str3 = "https://pan.baidu.com/api/quota?access_token=" + str2;
        try {
            Response sendRequest$default = sendRequest(this, str3, 0L, null, null, 14);
            if (sendRequest$default.isSuccessful()) {
                ResponseBody body = sendRequest$default.body();
                if (body != null) {
                    String string = body.string();
                    if (string != null) {
                        JSONObject jSONObject = new JSONObject(string);
                        long total = jSONObject.optLong("total");
                        return new long[]{jSONObject.optLong("used"), total};
                    }
                }
            }
        } catch (IOException | JSONException unused) {
        }
        return new long[]{-1L, -1L};
    }

    /**
     * Searches recursively under path for str2, up to 200 hits as the URL asks, with one token
     * refresh and repeat on 401 and errno -9 mapped to PathNotExistsException. Each hit is
     * returned and also cached, which gives later calls its fs_id.
     */
    @Override
    public final ArrayList searchFiles(CloudUser cloudUser, String path, String str2) {
        String realPath = FilePathUtils.withLeadingSlash(path);
        CloudUser fUser = getValidUser(cloudUser);
        if (fUser == null) {
            return null;
        }
        try {
            String str4 = fUser.accessToken;
            String searchUrl = UrlBuilder.getSearchUrl(str4, str2, realPath);
            String url = searchUrl;
            Response sendRequest$default = sendRequest(this, searchUrl, 0L, null, null, 14);
            if (!sendRequest$default.isSuccessful()) {
                if (sendRequest$default.code() != 401) {
                    return null;
                }
                fUser = refreshToken(fUser);
                if (fUser == null) {
                    return null;
                }
                sendRequest$default = sendRequest(this, url, 0L, null, null, 14);
                if (!sendRequest$default.isSuccessful()) {
                    return null;
                }
            }
            ResponseBody body = sendRequest$default.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }
            JSONObject jSONObject = new JSONObject(string);
            long optLong = jSONObject.optLong("errno");
            if (optLong != 0L) {
                if (optLong == -9L) {
                    throw new PathNotExistsException();
                }
                return null;
            }
            JSONArray optJSONArray = jSONObject.optJSONArray("list");
            if (optJSONArray == null) {
                return null;
            }

            ArrayList arrayList = new ArrayList(optJSONArray.length());
            int length2 = optJSONArray.length();
            for (int i = 0; i < length2; i++) {
                JSONObject entry = optJSONArray.optJSONObject(i);
                CloudFileObject newCfo = parseFileInfo(fUser, entry);
                arrayList.add(newCfo);
                // The cache key is the parent of each hit's own full path, not the searched
                // folder, since hits may lie in subfolders; an uncached parent gives "none".
                String parentPath = FilePathUtils.getParentPath(newCfo.mFullPath);
                String findFileIdByPath = FileCacheDb.findFileIdByPath("Baidu_NetDisk", cloudUser.userId, parentPath);
                boolean isBlank = findFileIdByPath == null || StringsKt.isBlank(findFileIdByPath);
                if (isBlank) {
                    findFileIdByPath = "none";
                }
                FileCacheDb.insertFile("Baidu_NetDisk", cloudUser.userId, findFileIdByPath, newCfo);
            }
            return arrayList;
        } catch (IOException | JSONException unused) {
            return null;
        }
    }

    /**
     * Changes only the display name of the stored account and persists it; returns false when the
     * account is not in the map.
     */
    @Override
    public final boolean renameUser(CloudUser cloudUser, String username) {
        synchronized (users) {
            CloudUser findUser = (CloudUser) users.get(cloudUser.userId);
            if (findUser != null) {
                findUser.userName = username;
                saveUsers();
                return true;
            }
        }
        return false;
    }

    /**
     * Moves on the server, then moves the cache entry to targetPath, keeping the fs_id read from
     * the source's cached info.
     */
    @Override
    public final boolean moveFile(CloudUser cloudUser, String sourcePath, String targetPath) {
        boolean z = requestFileOperation(cloudUser, "move", sourcePath, targetPath);
        if (z) {
            CachedFileInfo findInfoByPath = FileCacheDb.findInfoByPath("Baidu_NetDisk", cloudUser.userId, sourcePath);
            FileCacheDb.moveFile("Baidu_NetDisk", cloudUser.userId, sourcePath, targetPath, findInfoByPath.fileId, true);
        }

        return z;
    }

    /**
     * Fetches a thumbnail for a cached file: filemetas with mask 4 returns a thumbs object, from
     * which url2 is preferred, then url1, url3 and icon. The chosen URL is downloaded with the
     * default agent, and its open body stream is handed back in a ThumbnailResult for the caller
     * to close.
     */
    @Override
    public final ThumbnailResult getThumbnail(CloudUser cloudUser, String path, Point point) {
        String realPath = FilePathUtils.withLeadingSlash(path);
        CloudUser validUser = getValidUser(cloudUser);
        if (validUser == null) {
            return null;
        }

        String findFileIdByPath = FileCacheDb.findFileIdByPath("Baidu_NetDisk", validUser.userId, realPath);
        if (findFileIdByPath == null) {
            return null;
        }

        String str2 = validUser.accessToken;
        String str4 = UrlBuilder.getFileMetasUrl$default(str2, new String[]{findFileIdByPath}, false, true, 4);
        String thumbnailUrl;
        try {
            Response sendRequest$default = sendRequest(this, str4, 0L, null, null, 14);
            if (!sendRequest$default.isSuccessful()) {
                return null;
            }
            ResponseBody body = sendRequest$default.body();
            String string = body == null ? null : body.string();
            if (string == null || string.length() == 0) {
                return null;
            }
            JSONObject jSONObject = new JSONObject(string);
            if (jSONObject.optLong("errno") != 0L) {
                return null;
            }
            JSONArray optJSONArray = jSONObject.optJSONArray("list");
            if (optJSONArray == null) {
                return null;
            }
            if (optJSONArray.length() != 1) {
                return null;
            }
            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
            JSONObject optJSONObject2 = optJSONObject == null ? null : optJSONObject.optJSONObject("thumbs");
            if (optJSONObject2 == null) {
                return null;
            }
            if (optJSONObject2.has("url2")) {
                thumbnailUrl = optJSONObject2.optString("url2");
            } else if (optJSONObject2.has("url1")) {
                thumbnailUrl = optJSONObject2.optString("url1");
            } else if (optJSONObject2.has("url3")) {
                thumbnailUrl = optJSONObject2.optString("url3");
            } else if (optJSONObject2.has("icon")) {
                thumbnailUrl = optJSONObject2.optString("icon");
            } else {
                return null;
            }
        } catch (IOException | JSONException unused) {
            return null;
        }
        try {
            Response sendRequest$default2 = sendRequest(this, thumbnailUrl, 0L, null, null, 14);
            if (!sendRequest$default2.isSuccessful()) {
                return null;
            }
            ResponseBody body2 = sendRequest$default2.body();
            if (body2 != null) {
                InputStream byteStream = body2.byteStream();
                if (byteStream != null) {
                    ThumbnailResult thumbnailResult = new ThumbnailResult();
                    thumbnailResult.stream = byteStream;
                    thumbnailResult.size = 1L;
                    return thumbnailResult;
                }
            }
        } catch (Exception unused2) {
        }
        return null;
    }

    /**
     * Returns a URL whose reply is an HLS playlist. A 4xx with code 31341 is retried every second.
     * A JSON reply with an adToken means an ad phase: the method sleeps and asks again with that
     * token. Null means no valid user, any other reply or an I/O error; checked exceptions such as
     * an interrupted sleep are rethrown unchecked.
     */
    public final String getVideoUrl(CloudUser cloudUser, String str) throws IOException {
        try {
            CloudUser fUser = getValidUser(cloudUser);
            if (fUser == null) {
                return null;
            }
            String fPath = FilePathUtils.withLeadingSlash(str);
            String adToken = null;
            int retry = 0;
            try {
                while (true) {
                    String url = UrlBuilder.getStreamingUrl(fUser.accessToken, fPath, adToken);
                    // The agent joins fixed fields with the app name and the device SDK level;
                    // sendRequest URL-encodes it before sending.
                    String ua = "xpanvideo;" + FileApp.instance.getString(R.string.app_name) + ";118;Android;"
                            + Build.VERSION.SDK_INT + ";ts";
                    Map headers = Collections.singletonMap("Host", "pan.baidu.com");
                    Response sendRequest = sendRequest(this, url, 0L, ua, headers, 2);
                    if (!sendRequest.isSuccessful()) {
                        ResponseBody responseBody2 = sendRequest.body();
                        String string2 = responseBody2 == null ? null : responseBody2.string();
                        int code = sendRequest.code();
                        // Only 4xx replies are inspected further; 404 continues, while 500 or 302
                        // returns null.
                        if (400 > code || code >= 500) {
                            return null;
                        }
                        if (string2 == null) {
                            return null;
                        }
                        JSONObject jSONObject2 = new JSONObject(string2);
                        // 31341: the stream is still being prepared, try again shortly
                        if (jSONObject2.optInt("errno") != 31341 && jSONObject2.optInt("error_code") != 31341) {
                            return null;
                        }
                        // retry counts the waits already made, so at most 15 one-second waits and
                        // 16 requests happen before giving up.
                        if (retry == 15) {
                            return null;
                        }
                        Thread.sleep(1000L);
                        retry++;
                        continue;
                    }
                    ResponseBody responseBody = sendRequest.body();
                    MediaType contentType;
                    String mediaType;
                    if (responseBody != null && (contentType = responseBody.contentType()) != null) {
                        mediaType = contentType.toString();
                    } else {
                        mediaType = null;
                    }
                    // The URL itself, not the playlist body, is returned once the reply has the
                    // HLS media type; a reply of another type goes on to the ad-token parsing.
                    if (Intrinsics.areEqual(mediaType, "application/x-mpegURL")) {
                        return url;
                    }
                    ResponseBody responseBody3 = sendRequest.body();
                    if (responseBody3 == null) {
                        return null;
                    }
                    String string = responseBody3.string();
                    if (string == null) {
                        return null;
                    }
                    JSONObject jSONObject = new JSONObject(string);
                    // optString never returns null, so a missing adToken shows up as blank and
                    // ends the attempt; with ltime 5 the wait below is 5500 ms.
                    adToken = jSONObject.optString("adToken");
                    if (adToken == null || StringsKt.isBlank(adToken)) {
                        return null;
                    }
                    // wait out the ad time before asking again with the ad token
                    Thread.sleep(jSONObject.optInt("ltime") * 1000L + 500L);
                }
            } catch (IOException unused) {
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Runs one filemanager operation named by str on sourcePath, with str2 as the destination
     * path, or null for delete. The source must have a cached fs_id and the destination's parent
     * folder must be cached, otherwise it returns false without a request. True only when the
     * reply's errno is 0.
     */
    public final boolean requestFileOperation(CloudUser cloudUser, String str, String sourcePath, String str2) {
        if (FileCacheDb.findFileIdByPath("Baidu_NetDisk", cloudUser.userId, sourcePath) == null) {
            return false;
        }

        CloudUser user = getValidUser(cloudUser);
        if (user == null) {
            return false;
        }

        String realSourcePath = FilePathUtils.withLeadingSlash(sourcePath);
        String responseBodyAsString = null;
        String realDestPath;
        // A null str2 leaves dest and newname out of the request.
        if (str2 == null) {
            realDestPath = null;
        } else {
            realDestPath = FilePathUtils.withLeadingSlash(str2);
        }

        String realParentPath;
        if (realDestPath == null) {
            realParentPath = null;
        } else {
            realParentPath = FilePathUtils.getParentPath(realDestPath);
        }

        // A destination whose parent folder is not cached fails here, before any request; for
        // delete realParentPath stays null and the check is skipped.
        if (realParentPath != null && FileCacheDb.findInfoByPath("Baidu_NetDisk", user.userId, realParentPath) == null) {
            return false;
        }

        long errno;
        try {
            JSONArray array = new JSONArray();
            JSONObject secondJsonObject = new JSONObject();
            // Each value is URL-encoded before going into the JSON, e.g. moving /a/b.txt to /c/d
            // x.txt puts path %2Fa%2Fb.txt, dest %2Fc and newname d%20x.txt; ondup fail makes an
            // existing target fail the call.
            String encodedPath = URLEncoder.encode(realSourcePath, "utf-8");
            secondJsonObject.put("path", StringsKt.replace(encodedPath, "+", "%20", false));

            if (realDestPath != null) {
                Intrinsics.checkNotNull(realParentPath);
                String encodedParentPath = URLEncoder.encode(realParentPath, "utf-8");
                secondJsonObject.put("dest", StringsKt.replace(encodedParentPath, "+", "%20", false));

                String fileName = FilePathUtils.getFileName(realDestPath);
                String encodedFileName = URLEncoder.encode(fileName, "utf-8");
                secondJsonObject.put("newname", StringsKt.replace(encodedFileName, "+", "%20", false));
                secondJsonObject.put("ondup", "fail");
            }

            array.put(secondJsonObject);
            String fileList = array.toString();

            String userAccessToken = user.accessToken;
            String url = UrlBuilder.getFileManagerUrl(userAccessToken, str);
            // The JSON list is appended to the form body as is, after async=0 and a request-wide
            // ondup=fail.
            String body = "async=0&ondup=fail&filelist=" + fileList;
            Response response = sendPostRequest(url, RequestBody.Companion.create(body, null));
            if (!response.isSuccessful()) {
                return false;
            }

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBodyAsString = responseBody.string();
            }
            if (responseBodyAsString == null || responseBodyAsString.length() == 0) {
                return false;
            }

            errno = new JSONObject(responseBodyAsString).optLong("errno");
        } catch (IOException | JSONException unused) {
            return false;
        }

        return errno == 0L;
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it, because T is inferred
     * as an unchecked type at each call. It never returns; the RuntimeException return type only
     * lets callers write throw sneakyThrow(th) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
