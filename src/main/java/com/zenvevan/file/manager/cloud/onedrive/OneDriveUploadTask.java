package com.zenvevan.file.manager.cloud.onedrive;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.FileCacheDb;

import http.HttpClientHolder;
import http.PartSource;

import java.io.IOException;

import upload.UploadPipe;

import mm.a0_2;
import mm.c0;
import mm.v_2;
import mm.x_2;

import org.json.JSONException;
import org.json.JSONObject;

import qm.e_2;

/**
 * PUTs the whole body to an upload URL with the account's bearer token. The outcome goes to
 * result.status: 2 on success, 1 on failure.
 */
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
            v_2 client = HttpClientHolder.client;

            x_2.a_2 builder = new x_2.a_2();
            builder.g(url);

            builder.e("PUT", requestBody);

            builder.d("Authorization", "Bearer " + cloudUser.accessToken);

            a0_2 httpResponse = new e_2(client, builder.b(), false).f();
            c0 body = httpResponse.g;
            if (!httpResponse.r()) {
                if (body != null) {
                    body.B();
                }
                // Any non-success HTTP response marks the upload as failed.
                response.status = 1;
            } else {
                JSONObject jsonObject;
                if (body != null) {
                    jsonObject = new JSONObject(body.B());
                    // A success response can still carry an "error" object. That counts as
                    // failure, and the cache is left untouched.
                    if (jsonObject.has("error")) {
                        response.status = 1;
                        return;
                    }
                    // The returned item replaces the cached entry found by its path, so the local
                    // listing matches the server.
                    CloudFileObject info = oneDriveClient.toFileObject(cloudUser, fileFullName, jsonObject);
                    String fileId = FileCacheDb.findFileIdByPath("OneDrive", cloudUser.userId, fileFullName);
                    FileCacheDb.updateFile("OneDrive", cloudUser.userId, fileId, info, null);
                }
                // With no body the upload still counts as done, but the cache is not refreshed.
                response.status = 2;
            }
        } catch (IOException | JSONException e) {
            response.status = 1;
        }
    }
}
