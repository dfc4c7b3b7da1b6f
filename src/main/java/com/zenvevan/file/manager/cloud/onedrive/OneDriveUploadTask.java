/*
 * Sends a prepared body with PUT to a OneDrive upload URL, authorized with the account's bearer
 * token, and records the result in the UploadPipe's status: 2 on success and 1 on failure. A
 * successful JSON reply becomes a CloudFileObject, which replaces the cached entry found by remote
 * path under "OneDrive" and the account's user id. HTTP errors, a JSON reply containing "error",
 * and I/O or JSON parse failures all set status 1.
 */
package com.zenvevan.file.manager.cloud.onedrive;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileCacheDb;

import http.HttpClientHolder;
import http.PartSource;

import java.io.IOException;

import upload.UploadPipe;


import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public final class OneDriveUploadTask implements Runnable {
    public final OneDriveClient oneDrive;
    public final String uploadUrl;
    public final PartSource body;
    public final CloudUser account;
    public final UploadPipe result;
    public final String remotePath;

    public OneDriveUploadTask(OneDriveClient oneDrive, String uploadUrl, PartSource body, CloudUser account, UploadPipe result, String remotePath) {
        this.oneDrive = oneDrive;
        this.uploadUrl = uploadUrl;
        this.body = body;
        this.account = account;
        this.result = result;
        this.remotePath = remotePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OneDriveClient oneDriveClient = oneDrive;
        String url = uploadUrl;
        PartSource requestBody = body;
        CloudUser cloudUser = account;
        UploadPipe response = result;
        String fileFullName = remotePath;

        try {
            OkHttpClient client = HttpClientHolder.client;

            Request.Builder builder = new Request.Builder();
            builder.url(url);

            builder.method("PUT", requestBody);

            builder.header("Authorization", "Bearer " + cloudUser.accessToken);

            // The call runs synchronously and blocks this thread until the reply arrives.
            Response httpResponse = new RealCall(client, builder.build(), false).execute();
            ResponseBody body = httpResponse.body();
            if (!httpResponse.isSuccessful()) {
                if (body != null) {
                    // string() reads the error body fully and closes it, which releases the
                    // connection; the content itself is ignored.
                    body.string();
                }
                response.status = 1;
            } else {
                JSONObject jsonObject;
                // A successful reply without a body still sets status 2 but leaves the cache
                // unchanged.
                if (body != null) {
                    jsonObject = new JSONObject(body.string());
                    if (jsonObject.has("error")) {
                        response.status = 1;
                        return;
                    }
                    CloudFileObject info = oneDriveClient.toFileObject(cloudUser, fileFullName, jsonObject);
                    // The cached file id is looked up by path, and that entry is then overwritten
                    // with the fields parsed from the reply.
                    String fileId = FileCacheDb.findFileIdByPath("OneDrive", cloudUser.userId, fileFullName);
                    FileCacheDb.updateFile("OneDrive", cloudUser.userId, fileId, info, null);
                }
                response.status = 2;
            }
        } catch (IOException | JSONException e) {
            response.status = 1;
        }
    }
}
