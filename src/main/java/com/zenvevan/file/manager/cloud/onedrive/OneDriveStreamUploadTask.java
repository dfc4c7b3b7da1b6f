/*
 * Uploads a piped stream of known size to a OneDrive upload URL through
 * OneDriveClient.uploadStream. It reports the outcome in the shared UploadPipe's status, 2 after a
 * successful upload and 1 otherwise. On failure it sends a DELETE to the same URL and ignores any
 * I/O error from it before setting the status. The input stream is closed in every case once run
 * ends.
 */
package com.zenvevan.file.manager.cloud.onedrive;

import cloud.valvovik.cache.CloudFileObject;
import cloud.valvovik.cache.CloudUser;

import http.HttpClientHolder;

import ioutil.IoUtils;

import java.io.IOException;
import java.io.PipedInputStream;

import upload.UploadPipe;


import okhttp3.internal.Util;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public final class OneDriveStreamUploadTask implements Runnable {
    public final OneDriveClient oneDrive;
    public final CloudUser account;
    public final CloudFileObject file;
    public final String url;
    public final long size;
    public final PipedInputStream inputStream;
    public final UploadPipe result;

    public OneDriveStreamUploadTask(OneDriveClient oneDrive, CloudUser account, CloudFileObject file, String url, long size, PipedInputStream inputStream, UploadPipe result) {
        this.oneDrive = oneDrive;
        this.account = account;
        this.file = file;
        this.url = url;
        this.size = size;
        this.inputStream = inputStream;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OneDriveClient oneDriveClient = oneDrive;
        CloudUser cloudUser = account;
        CloudFileObject info = file;
        String url = this.url;
        long size = this.size;
        PipedInputStream is = inputStream;
        UploadPipe response = result;

        try {
            if (oneDriveClient.uploadStream(cloudUser, info.mFullPath, url, size, is)) {
                response.status = 2;
                return;
            } else {
                try {
                    OkHttpClient client = HttpClientHolder.client;
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    // The DELETE carries an empty body, and its outcome does not change the status
                    // set afterwards.
                    builder.method("DELETE", Util.EMPTY_REQUEST);
                    client.newCall(builder.build()).execute();
                } catch (IOException unused) { }
                response.status = 1;
                return;
            }
        } finally {
            // Closing the read end makes later writes on the connected PipedOutputStream fail
            // instead of blocking, so a producer thread is not left waiting.
            IoUtils.closeQuietly(is);
        }

    }
}
