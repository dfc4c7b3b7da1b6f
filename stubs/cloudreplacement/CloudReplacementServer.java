/*
 * Unlike the services it answers for, this server keeps tokens, entry ids and upload state only in
 * this process's memory. After a restart, earlier tokens are refused and paths may get new ids.
 * Nothing is paged, throttled or rate-limited.
 */
package cloudreplacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the three cloud services that the app's drives call: Microsoft Graph and its
 * sign-in (OneDrive: graph.microsoft.com, login.microsoftonline.com), the Dropbox API v2
 * (api.dropboxapi.com, content.dropboxapi.com, api.dropbox.com) and Baidu NetDisk's REST API
 * (pan.baidu.com, d.pcs.baidu.com, openapi.baidu.com). It listens on 127.0.0.1 only and serves one
 * account over one real folder: what it lists, returns and stores comes from that folder and from
 * the requests. The app's http.HttpClientHolder sends those hosts here over plain HTTP when the
 * system property cloud.replacement names this server's host:port, and tells the original host in
 * the X-Original-Host header. The services' sign-in pages are not served: any authorization code
 * handed to a token endpoint gets a token for the account.
 *
 * <p>Start: {@code java -cp <test classpath> cloudreplacement.CloudReplacementServer FOLDER [PORT]}.
 */
public final class CloudReplacementServer extends NanoHTTPD {
    public static final String ACCOUNT_NAME = "Replacement user";
    /** The account's number (Baidu's uk; the other services' ids are made from it). */
    public static final long ACCOUNT_NUMBER = 4242L;

    private final File root;
    private final Gson gson = new Gson();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    /** Entry ids by path ("/a/b"); Baidu's fs_id must be a number, so all services use these. */
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000L);
    /** Baidu upload parts by upload id, then by their md5. */
    private final Map<String, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();
    /** Upload sessions (OneDrive, Dropbox) by id: the path being written, or "" for Dropbox's. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public CloudReplacementServer(int port, File root) {
        super("127.0.0.1", port);
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        CloudReplacementServer server = new CloudReplacementServer(args.length > 1 ? Integer.parseInt(args[1]) : 8765,
                new File(args[0]));
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("-Dcloud.replacement=127.0.0.1:" + server.getListeningPort() + " serving " + server.root);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            byte[] body = readBody(session);
            String host = session.getHeaders().getOrDefault("x-original-host", "");
            if (host.endsWith("microsoft.com") || host.endsWith("microsoftonline.com")) {
                return oneDrive(session, session.getUri(), body);
            }
            if (host.contains("dropbox")) return dropbox(session, session.getUri(), body);
            if (host.endsWith("baidu.com")) return baidu(session, session.getUri(), body);
            return json(Response.Status.NOT_FOUND, map("error", "unknown service " + host));
        } catch (IOException | RuntimeException e) {
            return json(Response.Status.INTERNAL_ERROR, map("error", String.valueOf(e)));
        }
    }

    // ---- OneDrive (Microsoft Graph) ----

    private Response oneDrive(IHTTPSession session, String uri, byte[] body) throws IOException {
        if (uri.endsWith("/oauth2/v2.0/token")) return token(form(body), Response.Status.BAD_REQUEST);
        // Upload session URLs carry their own authorization, as Graph's do.
        if (uri.startsWith("/upload/")) return oneDriveFragment(session, uri.substring(8), body);
        if (!authorized(session)) return graphError(Response.Status.UNAUTHORIZED, "InvalidAuthenticationToken");
        String rest = uri.substring(Math.min(uri.length(), "/v1.0/me".length()));
        if (rest.isEmpty()) {
            return json(Response.Status.OK, map("id", "me" + ACCOUNT_NUMBER, "displayName", ACCOUNT_NAME,
                    "userPrincipalName", "user" + ACCOUNT_NUMBER + "@127.0.0.1"));
        }
        if (rest.equals("/drive")) return json(Response.Status.OK, map("id", "drive", "quota", quota()));
        if (rest.startsWith("/drive/root/search(q='") && rest.endsWith("')")) {
            String term = rest.substring(22, rest.length() - 2).replace("''", "'");
            List<Object> items = new ArrayList<>();
            for (String path : search("/", term)) items.add(graphItem(path));
            return json(Response.Status.OK, map("value", items));
        }
        String path = "/";
        String suffix;
        if (rest.startsWith("/drive/root:")) {
            path = rest.substring(12);
            int split = path.indexOf(":/");
            suffix = split < 0 ? "" : path.substring(split + 1);
            path = split < 0 ? path : path.substring(0, split);
        } else if (rest.startsWith("/drive/root")) {
            suffix = rest.substring(11);
        } else {
            return graphError(Response.Status.NOT_FOUND, "itemNotFound");
        }
        path = clean(path);
        File file = file(path);
        Method method = session.getMethod();
        if (suffix.equals("/content") && method == Method.PUT) {
            if (!file.getParentFile().isDirectory()) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
            Files.write(file.toPath(), body);
            return json(Response.Status.CREATED, graphItem(path));
        }
        if (suffix.equals("/createUploadSession") && method == Method.POST) {
            if (!file.getParentFile().isDirectory()) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
            String id = UUID.randomUUID().toString();
            sessions.put(id, path);
            // On Graph's host, so that the fragments reach this server the same way.
            return json(Response.Status.OK, map("uploadUrl", "https://graph.microsoft.com/upload/" + id));
        }
        if (!file.exists()) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
        if (suffix.isEmpty() && method == Method.GET) return json(Response.Status.OK, graphItem(path));
        if (suffix.isEmpty() && method == Method.DELETE) {
            delete(path);
            return newFixedLengthResponse(Response.Status.NO_CONTENT, null, "");
        }
        if (suffix.isEmpty() && method == Method.PATCH || suffix.equals("/copy") && method == Method.POST) {
            JsonObject change = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String parent = parent(path);
            if (change.has("parentReference")) {
                parent = clean(change.getAsJsonObject("parentReference").get("path").getAsString().replaceFirst("^/drive/root:", ""));
            }
            String target = join(parent, change.has("name") ? change.get("name").getAsString() : file.getName());
            if (file(target).exists()) return graphError(Response.Status.CONFLICT, "nameAlreadyExists");
            if (!file(parent).isDirectory()) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
            if (suffix.isEmpty()) {
                move(path, target);
                return json(Response.Status.OK, graphItem(target));
            }
            copy(file, file(target));
            // The copy has already finished when this 202 goes out, and no Location header is
            // added; Graph answers a copy with 202 and a Location URL to poll while the copy runs.
            return newFixedLengthResponse(Response.Status.ACCEPTED, null, "");
        }
        if (suffix.equals("/children") && method == Method.GET) {
            if (!file.isDirectory()) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
            List<Object> items = new ArrayList<>();
            for (String child : children(path)) items.add(graphItem(child));
            // Every child comes in one reply with no @odata.nextLink, whereas Graph may page a
            // long listing.
            return json(Response.Status.OK, map("value", items));
        }
        if (suffix.equals("/children") && method == Method.POST) {
            JsonObject folder = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String created = join(path, folder.get("name").getAsString());
            if (file(created).exists()) return graphError(Response.Status.CONFLICT, "nameAlreadyExists");
            if (!file(created).mkdir()) return graphError(Response.Status.INTERNAL_ERROR, "generalException");
            return json(Response.Status.CREATED, graphItem(created));
        }
        if (suffix.equals("/content") && method == Method.GET) return download(session, file);
        return graphError(Response.Status.NOT_FOUND, "itemNotFound");
    }

    private Response oneDriveFragment(IHTTPSession session, String id, byte[] body) throws IOException {
        // Each fragment names its place in the file; the first one starts the file afresh.
        String path = sessions.get(id);
        if (path == null) return graphError(Response.Status.NOT_FOUND, "itemNotFound");
        String[] range = session.getHeaders().getOrDefault("content-range", "bytes 0-0/0").substring(6).split("[-/]");
        long start = Long.parseLong(range[0]);
        long total = Long.parseLong(range[2]);
        try (RandomAccessFile out = new RandomAccessFile(file(path), "rw")) {
            if (start == 0) out.setLength(0);
            out.seek(start);
            out.write(body);
        }
        if (start + body.length < total) {
            return json(Response.Status.ACCEPTED, map("nextExpectedRanges", Arrays.asList((start + body.length) + "-")));
        }
        sessions.remove(id);
        return json(Response.Status.CREATED, graphItem(path));
    }

    private Map<String, Object> graphItem(String path) {
        File file = file(path);
        Map<String, Object> item = map("id", "item" + id(path), "name", "/".equals(path) ? "root" : file.getName(),
                "size", file.isDirectory() ? 0L : file.length(), "lastModifiedDateTime", time(file.lastModified()),
                "parentReference", map("path", "/drive/root:" + ("/".equals(parent(path)) ? "" : parent(path))));
        if (file.isDirectory()) {
            item.put("folder", map("childCount", children(path).size()));
        } else {
            item.put("file", map());
        }
        return item;
    }

    private Response graphError(Response.Status status, String code) {
        return json(status, map("error", map("code", code, "message", code)));
    }

    // ---- Dropbox (API v2) ----

    private Response dropbox(IHTTPSession session, String uri, byte[] body) throws IOException {
        if (uri.equals("/oauth2/token")) return token(form(body), Response.Status.BAD_REQUEST);
        if (!authorized(session)) return json(Response.Status.UNAUTHORIZED, map("error_summary", "invalid_access_token/"));
        boolean content = uri.startsWith("/2/files/upload") || uri.equals("/2/files/download");
        String argument = content ? session.getHeaders().get("dropbox-api-arg") : new String(body, StandardCharsets.UTF_8);
        JsonObject arg = argument == null || argument.isEmpty() ? new JsonObject() : JsonParser.parseString(argument).getAsJsonObject();
        switch (uri) {
            case "/2/users/get_current_account":
                return json(Response.Status.OK, map("account_id", "dbid:" + ACCOUNT_NUMBER, "name", map("display_name", ACCOUNT_NAME)));
            case "/2/users/get_space_usage":
                Map<String, Object> quota = quota();
                return json(Response.Status.OK, map("used", quota.get("used"), "allocation", map(".tag", "individual", "allocated", quota.get("total"))));
            case "/2/files/list_folder": {
                // Dropbox names its root "" and refuses "/"; clean makes both mean the root here.
                String path = clean(arg.get("path").getAsString());
                if (!file(path).isDirectory()) return dropboxError("path", "not_found");
                List<Object> entries = new ArrayList<>();
                for (String child : children(path)) entries.add(dropboxEntry(child));
                // has_more is always false and the cursor empty, and list_folder/continue falls to
                // the default not_found, so a listing is never paged as Dropbox may do.
                return json(Response.Status.OK, map("entries", entries, "cursor", "", "has_more", false));
            }
            case "/2/files/get_metadata": {
                String path = clean(arg.get("path").getAsString());
                return file(path).exists() ? json(Response.Status.OK, dropboxEntry(path)) : dropboxError("path", "not_found");
            }
            case "/2/files/search_v2": {
                JsonObject options = arg.getAsJsonObject("options");
                String base = clean(options != null && options.has("path") ? options.get("path").getAsString() : "/");
                if (!file(base).isDirectory()) return dropboxError("path", "not_found");
                List<Object> matches = new ArrayList<>();
                for (String path : search(base, arg.get("query").getAsString())) {
                    matches.add(map("metadata", map(".tag", "metadata", "metadata", dropboxEntry(path))));
                }
                return json(Response.Status.OK, map("matches", matches, "has_more", false));
            }
            case "/2/files/create_folder_v2": {
                String path = clean(arg.get("path").getAsString());
                if (file(path).exists()) return dropboxError("path", "conflict");
                if (!file(path).mkdir()) return dropboxError("path", "not_found");
                return json(Response.Status.OK, map("metadata", dropboxEntry(path)));
            }
            case "/2/files/upload": {
                String path = clean(arg.get("path").getAsString());
                if (!file(path).getParentFile().isDirectory()) return dropboxError("path", "not_found");
                // The arg's mode is not read, so an existing file is always overwritten, while
                // Dropbox's default add mode reports a conflict.
                Files.write(file(path).toPath(), body);
                return json(Response.Status.OK, dropboxEntry(path));
            }
            case "/2/files/download": {
                String path = clean(arg.get("path").getAsString());
                if (!file(path).isFile()) return dropboxError("path", "not_found");
                Response response = download(session, file(path));
                response.addHeader("Dropbox-API-Result", gson.toJson(dropboxEntry(path)));
                return response;
            }
            case "/2/files/move_v2":
            case "/2/files/copy_v2": {
                String from = clean(arg.get("from_path").getAsString());
                String to = clean(arg.get("to_path").getAsString());
                if (!file(from).exists()) return dropboxError("from_lookup", "not_found");
                if (file(to).exists()) return dropboxError("to", "conflict");
                if (!file(parent(to)).isDirectory()) return dropboxError("to", "not_found");
                if (uri.equals("/2/files/move_v2")) {
                    move(from, to);
                } else {
                    copy(file(from), file(to));
                }
                return json(Response.Status.OK, map("metadata", dropboxEntry(to)));
            }
            case "/2/files/delete_v2": {
                String path = clean(arg.get("path").getAsString());
                if (!file(path).exists()) return dropboxError("path_lookup", "not_found");
                Map<String, Object> entry = dropboxEntry(path);
                delete(path);
                return json(Response.Status.OK, map("metadata", entry));
            }
            case "/2/files/upload_session/start": {
                String id = UUID.randomUUID().toString();
                sessions.put(id, "");
                Files.write(sessionFile(id).toPath(), body);
                return json(Response.Status.OK, map("session_id", id));
            }
            case "/2/files/upload_session/append_v2":
            case "/2/files/upload_session/finish": {
                JsonObject cursor = arg.getAsJsonObject("cursor");
                String id = cursor.get("session_id").getAsString();
                if (!sessions.containsKey(id)) return dropboxError("lookup_failed", "not_found");
                try (RandomAccessFile out = new RandomAccessFile(sessionFile(id), "rw")) {
                    // The cursor's offset is written at as given and never compared with the bytes
                    // already held; Dropbox refuses an append or finish at the wrong offset with
                    // an incorrect_offset error.
                    out.seek(cursor.get("offset").getAsLong());
                    out.write(body);
                }
                if (uri.endsWith("append_v2")) return json(Response.Status.OK, null);
                String path = clean(arg.getAsJsonObject("commit").get("path").getAsString());
                if (!file(parent(path)).isDirectory()) return dropboxError("path", "not_found");
                sessions.remove(id);
                // As with upload, the commit's mode is not read and an existing file is replaced.
                Files.move(sessionFile(id).toPath(), file(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return json(Response.Status.OK, dropboxEntry(path));
            }
            default:
                return dropboxError("path", "not_found");
        }
    }

    private Map<String, Object> dropboxEntry(String path) {
        File file = file(path);
        Map<String, Object> entry = map(".tag", file.isDirectory() ? "folder" : "file", "name", file.getName(),
                "path_display", path, "path_lower", path.toLowerCase(Locale.ROOT), "id", "id:" + id(path));
        if (file.isFile()) {
            entry.put("size", file.length());
            entry.put("server_modified", time(file.lastModified()));
            entry.put("client_modified", time(file.lastModified()));
        }
        return entry;
    }

    private Response dropboxError(String tag, String reason) {
        return json(Response.Status.CONFLICT, map("error_summary", tag + "/" + reason + "/",
                "error", map(".tag", tag, tag, map(".tag", reason))));
    }

    /** A Dropbox upload session's data waits in the temp folder, not in the served one, until it is finished. */
    private static File sessionFile(String id) {
        return new File(System.getProperty("java.io.tmpdir"), "cloud-replacement-" + id);
    }

    // ---- Baidu NetDisk ----

    private Response baidu(IHTTPSession session, String uri, byte[] body) throws IOException {
        Map<String, String> query = session.getParms();
        if (uri.equals("/oauth/2.0/token")) return token(query, Response.Status.BAD_REQUEST);
        if (!accessTokens.contains(query.get("access_token"))) {
            return json(Response.Status.UNAUTHORIZED, map("errno", -6, "error_code", 111));
        }
        String method = query.getOrDefault("method", "");
        if (uri.equals("/rest/2.0/xpan/nas") && method.equals("uinfo")) {
            return json(Response.Status.OK, map("errno", 0, "uk", ACCOUNT_NUMBER, "baidu_name", ACCOUNT_NAME,
                    "netdisk_name", ACCOUNT_NAME));
        }
        if (uri.equals("/api/quota")) {
            Map<String, Object> quota = quota();
            return json(Response.Status.OK, map("errno", 0, "total", quota.get("total"), "used", quota.get("used")));
        }
        if (uri.equals("/rest/2.0/xpan/file") && method.equals("list")) {
            String dir = clean(query.get("dir"));
            if (!file(dir).isDirectory()) return json(Response.Status.OK, map("errno", -9));
            List<String> children = children(dir);
            int start = Math.min(children.size(), Integer.parseInt(query.getOrDefault("start", "0")));
            int limit = Integer.parseInt(query.getOrDefault("limit", "1000"));
            List<Object> list = new ArrayList<>();
            // The order and desc parameters Baidu accepts are not read: children always come in
            // name order.
            for (String child : children.subList(start, limit > 0 ? Math.min(children.size(), start + limit) : children.size())) {
                list.add(baiduEntry(child));
            }
            return json(Response.Status.OK, map("errno", 0, "list", list));
        }
        if (uri.equals("/rest/2.0/xpan/file") && method.equals("search")) {
            String dir = clean(query.getOrDefault("dir", "/"));
            if (!file(dir).isDirectory()) return json(Response.Status.OK, map("errno", -9));
            List<Object> list = new ArrayList<>();
            for (String path : search(dir, query.getOrDefault("key", ""))) {
                if ("1".equals(query.get("recursion")) || parent(path).equals(dir)) list.add(baiduEntry(path));
            }
            return json(Response.Status.OK, map("errno", 0, "list", list));
        }
        if (uri.equals("/rest/2.0/xpan/multimedia") && method.equals("filemetas")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(query.get("fsids")).getAsJsonArray()) {
                String path = pathOf(element.getAsLong());
                if (path == null || !file(path).exists()) return json(Response.Status.OK, map("errno", 12));
                Map<String, Object> entry = baiduEntry(path);
                if ("1".equals(query.get("dlink"))) {
                    entry.put("dlink", "https://d.pcs.baidu.com/rest/2.0/pcs/file?method=download&fsid=" + element.getAsLong());
                }
                list.add(entry);
            }
            return json(Response.Status.OK, map("errno", 0, "list", list));
        }
        if (uri.equals("/rest/2.0/pcs/file") && method.equals("download")) {
            String path = pathOf(Long.parseLong(query.get("fsid")));
            if (path == null || !file(path).isFile()) return json(Response.Status.NOT_FOUND, map("errno", -9));
            return download(session, file(path));
        }
        if (uri.equals("/rest/2.0/xpan/file") && method.equals("filemanager")) return baiduFileManager(query.get("opera"), form(body));
        if (uri.equals("/rest/2.0/xpan/file") && method.equals("precreate")) {
            Map<String, String> form = form(body);
            String path = clean(form.get("path"));
            if (!file(parent(path)).isDirectory()) return json(Response.Status.OK, map("errno", -9));
            int blocks = JsonParser.parseString(form.get("block_list")).getAsJsonArray().size();
            List<Integer> wanted = new ArrayList<>();
            for (int i = 0; i < blocks; i++) wanted.add(i);
            String uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new ConcurrentHashMap<>());
            return json(Response.Status.OK, map("errno", 0, "return_type", 1, "uploadid", uploadId, "block_list", wanted));
        }
        if (uri.equals("/rest/2.0/pcs/superfile2") && method.equals("upload")) {
            Map<String, byte[]> parts = uploads.get(query.get("uploadid"));
            if (parts == null) return json(Response.Status.OK, map("errno", 31363, "error_code", 31363));
            byte[] data = multipartData(session, body);
            String md5 = md5(data);
            parts.put(md5, data);
            return json(Response.Status.OK, map("md5", md5));
        }
        if (uri.equals("/rest/2.0/xpan/file") && method.equals("create")) {
            Map<String, String> form = form(body);
            String path = clean(form.get("path"));
            if (!file(parent(path)).isDirectory()) return json(Response.Status.OK, map("errno", -9));
            if ("1".equals(form.get("isdir"))) {
                if (!file(path).isDirectory() && !file(path).mkdir()) return json(Response.Status.OK, map("errno", -8));
            } else {
                Map<String, byte[]> parts = uploads.remove(form.getOrDefault("uploadid", ""));
                if (parts == null) return json(Response.Status.OK, map("errno", 10));
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (JsonElement md5 : JsonParser.parseString(form.get("block_list")).getAsJsonArray()) {
                    byte[] part = parts.get(md5.getAsString());
                    if (part == null) return json(Response.Status.OK, map("errno", 10));
                    joined.write(part);
                }
                // The rtype parameter is not read, so an existing file at the path is always
                // overwritten, where Baidu's create can rename or refuse instead.
                Files.write(file(path).toPath(), joined.toByteArray());
            }
            Map<String, Object> entry = baiduEntry(path);
            entry.put("mtime", entry.get("server_mtime"));
            return json(Response.Status.OK, entry);
        }
        return json(Response.Status.OK, map("errno", 2));
    }

    /** delete, rename, move and copy of the filelist's entries; ondup=fail refuses an existing target. */
    private Response baiduFileManager(String operation, Map<String, String> form) throws IOException {
        JsonArray list = JsonParser.parseString(form.getOrDefault("filelist", "[]")).getAsJsonArray();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String path = clean(item.get("path").getAsString());
            if (!file(path).exists() || "/".equals(path)) return json(Response.Status.OK, map("errno", -9));
            if ("delete".equals(operation)) {
                delete(path);
                continue;
            }
            String target = join(clean(item.get("dest").getAsString()), item.get("newname").getAsString());
            // ondup is never read: an existing target always gets errno 12, so Baidu's overwrite,
            // newcopy and skip choices have no effect. Items handled before a failing one stay
            // done.
            if (file(target).exists()) return json(Response.Status.OK, map("errno", 12));
            if (!file(parent(target)).isDirectory()) return json(Response.Status.OK, map("errno", -9));
            if ("copy".equals(operation)) {
                copy(file(path), file(target));
            } else if ("rename".equals(operation) || "move".equals(operation)) {
                move(path, target);
            } else {
                return json(Response.Status.OK, map("errno", 2));
            }
        }
        return json(Response.Status.OK, map("errno", 0, "info", new ArrayList<>()));
    }

    private Map<String, Object> baiduEntry(String path) {
        File file = file(path);
        return map("fs_id", id(path), "path", path, "server_filename", file.getName(), "size",
                file.isDirectory() ? 0L : file.length(), "isdir", file.isDirectory() ? 1 : 0,
                "server_mtime", file.lastModified() / 1000L, "local_mtime", file.lastModified() / 1000L);
    }

    /** The data of the one file part of a multipart/form-data body. */
    private static byte[] multipartData(IHTTPSession session, byte[] body) {
        String type = session.getHeaders().getOrDefault("content-type", "");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(body, boundary, start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- sign-in, shared by the services ----

    /**
     * The token endpoint: an authorization code gets a new token for the account, a refresh token
     * that this server gave out gets a new access token.
     */
    private Response token(Map<String, String> form, Response.Status refused) {
        String grant = form.getOrDefault("grant_type", "");
        boolean code = grant.equals("authorization_code") && !form.getOrDefault("code", "").isEmpty();
        boolean refresh = grant.equals("refresh_token") && refreshTokens.contains(form.get("refresh_token"));
        if (!code && !refresh) return json(refused, map("error", "invalid_grant"));
        String access = UUID.randomUUID().toString();
        accessTokens.add(access);
        // expires_in says 14400 seconds, but an access token here stays valid for the life of the
        // process; the real services refuse one once it expires.
        Map<String, Object> token = map("access_token", access, "token_type", "bearer", "expires_in", 14400,
                "account_id", "dbid:" + ACCOUNT_NUMBER);
        if (code) {
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.add(refreshToken);
            token.put("refresh_token", refreshToken);
        } else {
            token.put("refresh_token", form.get("refresh_token"));
        }
        return json(Response.Status.OK, token);
    }

    private boolean authorized(IHTTPSession session) {
        String header = session.getHeaders().getOrDefault("authorization", "");
        return header.startsWith("Bearer ") && accessTokens.contains(header.substring(7));
    }

    // ---- the folder ----

    private File file(String path) {
        return new File(root, path.substring(1));
    }

    /** "/a/b" form: one leading slash, no trailing one, "/" for the root. */
    private static String clean(String path) {
        String clean = path == null ? "/" : path.trim();
        if (!clean.startsWith("/")) clean = "/" + clean;
        while (clean.length() > 1 && clean.endsWith("/")) clean = clean.substring(0, clean.length() - 1);
        return clean;
    }

    private static String parent(String path) {
        int split = path.lastIndexOf('/');
        return split <= 0 ? "/" : path.substring(0, split);
    }

    private static String join(String parent, String name) {
        return "/".equals(parent) ? "/" + name : parent + "/" + name;
    }

    private long id(String path) {
        return ids.computeIfAbsent(path, key -> nextId.incrementAndGet());
    }

    private String pathOf(long id) {
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id) return entry.getKey();
        }
        return null;
    }

    private List<String> children(String path) {
        List<String> children = new ArrayList<>();
        String[] names = file(path).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) children.add(join(path, name));
        }
        return children;
    }

    /** Paths under base whose names contain term, ignoring case. */
    private List<String> search(String base, String term) {
        List<String> found = new ArrayList<>();
        for (String child : children(base)) {
            if (file(child).getName().toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) found.add(child);
            if (file(child).isDirectory()) found.addAll(search(child, term));
        }
        return found;
    }

    /** Renames the entry; the ids of it and of what it holds go with it. */
    private void move(String from, String to) throws IOException {
        Files.move(file(from).toPath(), file(to).toPath());
        for (String path : new ArrayList<>(ids.keySet())) {
            if (path.equals(from) || path.startsWith(from + "/")) ids.put(to + path.substring(from.length()), ids.remove(path));
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.mkdir()) throw new IOException("can't make " + to);
            String[] names = from.list();
            for (String name : names == null ? new String[0] : names) copy(new File(from, name), new File(to, name));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private void delete(String path) {
        File file = file(path);
        for (String child : file.isDirectory() ? children(path) : new ArrayList<String>()) delete(child);
        file.delete();
        ids.remove(path);
    }

    private Map<String, Object> quota() {
        // Graph's quota also carries remaining, deleted and state, and here total is the size of
        // the whole disk the folder is on, not an account allowance.
        return map("used", used(root), "total", root.getTotalSpace());
    }

    private static long used(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long total = 0;
        for (File child : children) total += used(child);
        return total;
    }

    /** The file's bytes from a "Range: bytes=N-" offset on. */
    private static Response download(IHTTPSession session, File file) throws IOException {
        String range = session.getHeaders().get("range");
        // Only the start of a range is read, so "bytes=100-199" still returns every byte from 100
        // to the end, where an HTTP range response stops at 199.
        long offset = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0L;
        InputStream in = new FileInputStream(file);
        long skipped = in.skip(offset);
        Response response = newFixedLengthResponse(offset > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "application/octet-stream", in, file.length() - skipped);
        if (offset > 0) response.addHeader("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        return response;
    }

    // ---- HTTP plumbing ----

    /** The whole request body; OkHttp sends a body of unknown length chunked, which NanoHTTPD doesn't read. */
    private static byte[] readBody(IHTTPSession session) throws IOException {
        InputStream in = session.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(session.getHeaders().get("transfer-encoding"))) {
            while (true) {
                String line = readLine(in);
                int size = Integer.parseInt(line.split(";")[0].trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    return out.toByteArray();
                }
                out.write(readFully(in, size));
                readLine(in);
            }
        }
        long length = Long.parseLong(session.getHeaders().getOrDefault("content-length", "0"));
        return readFully(in, (int) length);
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] data = new byte[size];
        for (int read = 0; read < size; ) {
            int count = in.read(data, read, size - read);
            if (count < 0) throw new IOException("body ended early");
            read += count;
        }
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("body ended early");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** An application/x-www-form-urlencoded body. */
    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) form.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
        }
        return form;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private Response json(Response.Status status, Object value) {
        byte[] data = gson.toJson(value).getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(status, "application/json", new ByteArrayInputStream(data), data.length);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
