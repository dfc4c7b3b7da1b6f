/*
 * Copies a local file into a document Uri, reporting progress and failure to the main thread
 * through a Handler. It reads in 512 KiB chunks and asks the listener about cancellation before
 * each write. Any failure deletes the partly written document and posts a failure task, while a
 * finished copy returns without posting it.
 */
package com.velvonor.lib.appinfo;

import appinfo.AppInfoCallbackTask;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.scheduler.DispatchRunnable;

import external.ExternalAppUtils;

public final class FileCopyTask implements Runnable {
	public final AppInfoShareHandler.CopyListener callback;
	public long copiedBytes;
	public final AppInfoShareHandler owner;
	public final String sourcePath;
	public final Uri targetUri;
	public long totalBytes;

	public FileCopyTask(Uri uri, AppInfoShareHandler.CopyListener listener, AppInfoShareHandler shareHandler, String str) {
		this.owner = shareHandler;
		this.sourcePath = str;
		this.targetUri = uri;
		this.callback = listener;
	}

	@Override
	public final void run() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		File sourceFile = new File(this.sourcePath);
		// A missing source file or a null resolver skips straight to the failure post at the end
		// of run().
		if (sourceFile.exists()) {
			this.totalBytes = sourceFile.length();
			ContentResolver resolver = this.owner.context.getContentResolver();
			if (resolver != null) {
				BufferedInputStream inputStream = null;
				BufferedOutputStream bufferedOutput = null;
				OutputStream outputStream = null;
				boolean copied = false;
				try {
					outputStream = resolver.openOutputStream(this.targetUri);
					inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
					bufferedOutput = new BufferedOutputStream(outputStream);
					byte[] buffer = new byte[524288];
					long lastReportTime = System.currentTimeMillis();
					while (true) {
						int bytesRead = inputStream.read(buffer);
						if (bytesRead == -1) {
							break;
						}
						// This check runs after a read but before the write, so a cancelled copy
						// never writes that chunk. The thrown IOException then takes the same
						// cleanup path as any I/O error.
						if (((ExportProgressListener) this.callback).isCancelled()) {
							throw new IOException("task stopped");
						}
						bufferedOutput.write(buffer, 0, bytesRead);
						this.copiedBytes += bytesRead;
						long currentTime = System.currentTimeMillis();
						// Reports are throttled to about one per second, plus whenever copiedBytes
						// reaches totalBytes. For example, a 3,145,728-byte file read as six
						// chunks within one second gets a single report, at 3,145,728.
						if (currentTime - lastReportTime >= 1000 || this.copiedBytes == this.totalBytes) {
							mainHandler.post(new DispatchRunnable(17, this, this.callback));
							lastReportTime = currentTime;
						}
					}
					bufferedOutput.flush();
					copied = true;
				} catch (IOException e) {
					// a failed or stopped copy removes the partial document below
				} finally {
					ExternalAppUtils.closeAll(inputStream, bufferedOutput, outputStream);
				}
				if (copied) {
					return;
				}
				try {
					DocumentsContract.deleteDocument(resolver, this.targetUri);
				} catch (Exception e) {
				}
			}
		}
		mainHandler.post(new AppInfoCallbackTask(this.callback, 2));
	}
}
