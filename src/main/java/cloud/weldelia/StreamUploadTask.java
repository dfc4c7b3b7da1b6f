/*
 * Sends the upload body in one POST with the account that getValidAccount returns, then records
 * the returned file in FileCacheDb under its parent folder's id. Every exit, early returns and
 * exceptions included, passes through the finally block, which sets pipe.status and closes the
 * body's source.
 */
package cloud.weldelia;

import app.filemanager.util.FilePathUtils;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileCacheDb;

import http.HttpClientHolder;
import http.PartSource;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import upload.UploadPipe;

/**
 * Background half of a single Dropbox upload (below 150 MiB): sends the piped data in one
 * files/upload request, caches the new entry and reports the outcome in pipe.status (2 ok, 1 failed).
 */
public final class StreamUploadTask implements Runnable {
    public final DropboxProvider provider;
    public final PartSource body;
    public final CloudUser user;
    public final String path;
    public final UploadPipe pipe;
    public final int attempt;

    public StreamUploadTask(DropboxProvider provider, PartSource body, CloudUser user, String path, UploadPipe pipe, int attempt) {
        this.provider = provider;
        this.body = body;
        this.user = user;
        this.path = path;
        this.pipe = pipe;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            CloudUser valid = provider.getValidAccount(user);
            // Without a valid account, no request is sent, and the finally block records status 1.
            if (valid == null) return;
            // In Dropbox-API-Arg, mode overwrite replaces a file already at path, and autorename
            // false keeps that exact name.
            Request request = new Request.Builder().url("https://content.dropboxapi.com/2/files/upload")
                    .post(body)
                    .addHeader("Authorization", "Bearer " + valid.accessToken)
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("Dropbox-API-Arg", "{\"path\": \"" + DropboxProvider.escapeUnicode(path)
                            + "\", \"mode\": \"overwrite\", \"autorename\": false, \"mute\": false}")
                    .build();
            // try-with-resources closes the response, and with it its body, on every way out of
            // this block.
            try (Response response = HttpClientHolder.DEFAULT_CLIENT.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) return;
                JSONObject jo = new JSONObject(responseBody.string());
                // A reply carrying an error field counts as a failure even with a success code.
                if (jo.has("error")) return;
                String parentPath = FilePathUtils.getParentPath(path);
                CloudFileObject fileInfo = DropboxProvider.toFileInfo(valid, parentPath, jo, false);
                // The new entry is filed under the parent folder's cached id, looked up by the
                // parent path.
                String parentId = FileCacheDb.findFileIdByPath("Dropbox", valid.userId, parentPath);
                FileCacheDb.updateFile("Dropbox", valid.userId, parentId, fileInfo, null);
                ok = true;
            }
        } catch (IOException | JSONException ignored) {
        } finally {
            // Status is set in every case, and it is 2 only when the cache update finished.
            pipe.status = ok ? 2 : 1;
            try {
                body.source.close();
            } catch (IOException ignored) {
            }
        }
    }
}
